/*
 * Captures mono 16-bit PCM from the microphone on its own thread and passes it to MediaControl in
 * 2048-byte chunks tagged with the chosen agreement type. start() sets the volatile recording flag
 * and launches run(). stop() clears the flag, and the loop ends after its current read. Each read
 * also gives a decibel estimate for decibelCallback, and setSilent zeroes outgoing chunks without
 * stopping capture. If the recorder fails to start, -1 goes to errorCallback.
 */
package com.galsania.avlib.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.webkit.ValueCallback;

import com.galsania.avlib.basemedia.MediaControl;
import com.galsania.avlib.basemedia.MediaControl.AgreementType;

import java.util.Arrays;

/**
 * 音频采集类
 */
public class AudioRecorder implements Runnable {
    /**
     * Volatile because start() and stop() write it on the caller's thread while the capture loop
     * reads it on its own thread.
     */
    private volatile boolean recording;
    private boolean silent;
    private AudioSampleRate frequencyType;
    private ValueCallback<Double> decibelCallback;
    private ValueCallback<Integer> errorCallback;
    private AgreementType agreementType;

    public AudioRecorder(AudioSampleRate samplingFrequencyLevel) {
        recording = false;
        silent = false;
        // A null rate falls back to PUSH, 44100 Hz. This constructor always uses RTMP.
        this.frequencyType = null == samplingFrequencyLevel ? AudioSampleRate.PUSH : samplingFrequencyLevel;
        agreementType = AgreementType.RTMP;
    }


    public AudioRecorder(AudioSampleRate samplingFrequencyLevel, AgreementType agreementType) {
        recording = false;
        silent = false;
        this.frequencyType = (null == samplingFrequencyLevel) ? AudioSampleRate.PUSH : samplingFrequencyLevel;
        this.agreementType = agreementType;
    }

    /**
     * Captures on the thread that start() opens until stop() clears recording, then stops and
     * releases the recorder.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // The platform's minimum buffer for this rate sizes both the recorder and recordData, so
        // one read returns at most that many bytes.
        int mBufferSize = AudioRecord.getMinBufferSize(frequencyType.getSamplingFrequencyType(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequencyType.getSamplingFrequencyType(),
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
        byte[] recordData = new byte[mBufferSize];

        // A failed start (the recorder not initialized, or the microphone busy) reports -1 through
        // errorCallback and releases the recorder without capturing.
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            // reported by the state check below
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (errorCallback != null) {
                errorCallback.onReceiveValue(-1);
            }
            audioRecord.release();
            recording = false;
            return;
        }

        int bufferSize = 0;
        int sendSize = 2048;
        // Holds bytes not yet sent. The drain loop leaves at most 2048 bytes here, so each new
        // read is appended after that remainder.
        byte[] dcSendData = new byte[1024 * 200];
        byte[] dcSendBuffer = new byte[sendSize + 1];

        while (recording) {
            int size = audioRecord.read(recordData, 0, mBufferSize);
            if (size > 0) {
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < recordData.length; i++) {
                    v += recordData[i] * recordData[i];
                }
                // 平方和除以数据总长度，得到音量大小。
                double mean = v / (double) size;
                // Converts the mean square to decibels, so a mean of 100 gives 20. A read of
                // all-zero bytes gives a mean of 0 and negative infinity.
                double volume = 10 * Math.log10(mean);
                Logger.debug("声音大小" + mean + "分贝大小" + volume);
                // 声音分贝大小回调
                if (decibelCallback != null) {
                    decibelCallback.onReceiveValue(volume);
                }
                System.arraycopy(recordData, 0, dcSendData, bufferSize, size);
                bufferSize += size;
                // Example: with 0 bytes buffered, a read of 3000 sends one 2048-byte chunk and
                // shifts the other 952 to the front. Exactly 2048 bytes stay buffered until the
                // next read, because the test is strict.
                while (bufferSize > sendSize) {
                    System.arraycopy(dcSendData, 0, dcSendBuffer, 0, sendSize);
                    System.arraycopy(dcSendData, sendSize, dcSendData, 0, bufferSize - sendSize);
                    bufferSize -= sendSize;
                    // Only the outgoing copy is zeroed, and it is still pushed, so the stream
                    // keeps its pace while muted.
                    if (silent) {
                        Arrays.fill(dcSendBuffer, (byte) 0);
                    }
                    MediaControl.getInstance().pushAudioData(dcSendBuffer, sendSize, agreementType);
                }
            }
        }
        // Reports 0.0 after capture ends so a listener's level drops.
        if (decibelCallback != null) {
            decibelCallback.onReceiveValue(0.0);
        }
        try {
            audioRecord.stop();
            audioRecord.release();
        } catch (Exception e) {
            Logger.debugObject(e);
        }
        recording = false;
    }

    /**
     * Sets recording before the capture thread starts, so a stop() that comes before run() is kept.
     */
    public Thread start() {
        recording = true;
        Thread thread = new Thread(this);
        thread.start();
        return thread;
    }

    public void stop() {
        recording = false;
    }


    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setErrorCallback(ValueCallback<Integer> errorCallback) {
        this.errorCallback = errorCallback;
    }
}
