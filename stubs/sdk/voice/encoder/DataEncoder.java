package voice.encoder;

/**
 * Stand-in for DataEncoder of the sonic-pairing SDK (voice.encoder, shipped with libvoiceRecog; no registry serves
 * it): turns bytes into the hex-digit text that VoicePlayer plays.
 */
public class DataEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Writes each byte of src as two lower-case hex digits, high half first, into dst from offset on.
     *
     * @return the number of bytes written, twice src.length
     */
    public static int encodeData(byte[] src, byte[] dst, int offset) {
        for (int i = 0; i < src.length; i++) {
            dst[offset + 2 * i] = (byte) DIGITS[(src[i] >> 4) & 0x0F];
            dst[offset + 2 * i + 1] = (byte) DIGITS[src[i] & 0x0F];
        }
        return src.length * 2;
    }
}
