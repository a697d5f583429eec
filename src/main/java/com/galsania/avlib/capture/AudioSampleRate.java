/*
 * Capture sampling rates in hertz: PUSH 44100, Intercom 8000, Intercom_16 16000. AudioRecorder
 * passes the value to AudioRecord and uses PUSH when given null.
 */
package com.galsania.avlib.capture;

public enum AudioSampleRate {

    /**
     * 音频采集频率
     */
    PUSH(44100),
    /**
     * 音频采集频率
     */
    Intercom(8000),
    /**
     * 音频采集频率
     */
    Intercom_16(16000);

    private int samplingFrequencyType;

    AudioSampleRate(int samplingFrequencyType) {
        this.samplingFrequencyType = samplingFrequencyType;
    }

    public int getSamplingFrequencyType() {
        return samplingFrequencyType;
    }
}
