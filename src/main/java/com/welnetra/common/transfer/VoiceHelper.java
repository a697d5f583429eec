/*
 * Plays a network name, a password and a mac string as sound through the voiceRecog native
 * library's VoicePlayer. One shared player is created on the first play and kept until release();
 * stop() halts it but keeps it for reuse. buildPayload turns the three strings into hex digits:
 * two leading marker digits, a three-digit length header, then the data encoded by DataEncoder.
 */
package com.welnetra.common.transfer;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class VoiceHelper {

    public static final char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static VoicePlayer player;


    static {
        // Loaded when the class is first used, before any player exists.
        System.loadLibrary("voiceRecog");
    }

    private VoiceHelper() {
    }

    private static VoicePlayer createPlayer() {
        int[] freqs = new int[19];
        for (int i = 0; i < freqs.length; i++) {
            // Nineteen tones spaced 150 Hz apart, from 4000 Hz up to 4000 + 150 * 18 = 6700 Hz,
            // played at a 44100 Hz sample rate.
            freqs[i] = 4000 + 150 * i;
        }
        player = new VoicePlayer(44100);
        player.setFreqs(freqs);
        return player;
    }

    public static void play(String ssid, String pwd, String mac) {
        if (player == null) { player = createPlayer(); }
        player.play(buildPayload(ssid, pwd, mac + "Y"), 1, 500);
    }

    public static boolean isIdle() {
        return player == null || player.isStopped();
    }

    public static void stop() {
        if (player != null) { player.stop(); }
    }

    public static void release() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    @SuppressLint("Assert")
    private static String buildPayload(String ssid, String pwd, String mac) {
        try {
            byte[] ssidBytes = ssid.getBytes("GBK");
            byte[] pwdBytes =  pwd.getBytes("GBK");
            byte[] macBytes = mac.getBytes("GBK");
            assert ssidBytes.length <= 32 && pwdBytes.length <= 32;
            int dataLength = ssidBytes.length + pwdBytes.length + macBytes.length;
            byte[] data = new byte[dataLength * 2 + 7];
            int ssidLength = ssidBytes.length - 1;
            // The header stores the ssid length minus one: bit 4 chooses '2' or '3' and the low
            // four bits give the next digit. For example, a 12-byte ssid gives 11, so "2b". The
            // mac length minus one fills the third digit, using its low four bits only.
            data[0] = (byte) hexChars[2 | (ssidLength & 0x10) >> 4];
            data[1] = (byte) hexChars[ssidLength & 0x0F];
            data[2] = (byte) hexChars[(macBytes.length - 1) & 0x0F];

            int offset = 3;
            offset += DataEncoder.encodeData(macBytes, data, offset);
            offset += DataEncoder.encodeData(ssidBytes, data, offset);
            offset += DataEncoder.encodeData(pwdBytes, data, offset);

            // Two extra leading characters, 'e' then '0', come before the offset characters that
            // were written.
            byte[] result = new byte[offset + 2];
            result[0] = (byte) hexChars[14];
            result[1] = (byte) hexChars[0];
            System.arraycopy(data, 0, result, 2, offset);
            return new String(result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If the GBK charset isn't supported, the payload is empty.
        return "";
    }
}
