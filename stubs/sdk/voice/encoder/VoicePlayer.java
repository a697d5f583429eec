package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Stand-in for VoicePlayer of the sonic-pairing SDK (voice.encoder, shipped with libvoiceRecog; no registry serves
 * it): plays a text of hex digits as tones through AudioTrack, on its own thread. freqs[0..15] are the digits,
 * freqs[16] repeats the digit before it (so that two equal digits stay two symbols), freqs[17] starts and
 * freqs[18] ends the text.
 */
public class VoicePlayer {
    private static final int TONE_MS = 50;

    private final int sampleRate;
    private int[] freqs = new int[0];
    private volatile Thread thread;

    public VoicePlayer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    /**
     * Plays the text playCount times with muteInterval ms of silence between, stopping what was playing first.
     */
    public synchronized void play(String text, int playCount, int muteInterval) {
        stop();
        short[] tones = toTones(text);
        short[] silence = new short[sampleRate * muteInterval / 1000];
        Thread player = new Thread(() -> {
            AudioTrack track = null;
            try {
                int size = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), tones.length * 2);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                track.play();
                for (int i = 0; i < playCount && thread == Thread.currentThread(); i++) {
                    if (i > 0) {
                        write(track, silence);
                    }
                    write(track, tones);
                }
                track.stop();
            } finally {
                if (track != null) {
                    track.release();
                }
                if (thread == Thread.currentThread()) {
                    thread = null;
                }
            }
        }, "VoicePlayer");
        thread = player;
        player.start();
    }

    public boolean isStopped() {
        return thread == null;
    }

    public void stop() {
        Thread player = thread;
        thread = null;
        if (player != null) {
            player.interrupt();
        }
    }

    /** Writes one tone's worth at a time, so that stop takes effect within a tone. */
    private void write(AudioTrack track, short[] samples) {
        int chunk = sampleRate * TONE_MS / 1000;
        for (int off = 0; off < samples.length && thread == Thread.currentThread(); off += chunk) {
            track.write(samples, off, Math.min(chunk, samples.length - off));
        }
    }

    private short[] toTones(String text) {
        int perTone = sampleRate * TONE_MS / 1000;
        short[] samples = new short[(text.length() + 2) * perTone];
        int n = 0;
        tone(samples, n++ * perTone, perTone, freqs[17]);
        int last = -1;
        for (char c : text.toCharArray()) {
            int digit = Character.digit(c, 16);
            if (digit < 0) {
                continue;
            }
            tone(samples, n++ * perTone, perTone, freqs[digit == last ? 16 : digit]);
            last = digit;
        }
        tone(samples, n++ * perTone, perTone, freqs[18]);
        short[] out = new short[n * perTone];
        System.arraycopy(samples, 0, out, 0, out.length);
        return out;
    }

    private void tone(short[] samples, int start, int count, int freq) {
        for (int i = 0; i < count; i++) {
            samples[start + i] = (short) (Short.MAX_VALUE / 2 * Math.sin(2 * Math.PI * freq * i / sampleRate));
        }
    }
}
