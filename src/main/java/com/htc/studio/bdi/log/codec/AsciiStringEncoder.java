package com.htc.studio.bdi.log.codec;

public class AsciiStringEncoder {

    /**
     * The number of input bytes packed into one group; the high bits of a group
     * share one extra output char.
     */
    private static final int HALF_BYTE_DECODED_BITS = 7;

    /**
     *  Calculates the number of chars needed to encode a certain number of bytes
     *  as 7 bit values.
     * @param bytes The number of bytes to encode.
     * @return Encoded size in chars
     */
    public static int encodeSize(int bytes) {
        // Zero or negative lengths need no output chars.
        if (bytes <= 0) {
            return 0;
        }

        // Adding 6 up front makes the integer division by 7 round up;
        // one extra char is used for each group of up to 7 bytes.
        return bytes + (6 + bytes) / 7;
    }

    /**
     *  Encodes a given byte array into a 7 bit ASCII equivalent.
     */
    public static void encode(char[] outHalfWords, int startingOutIndex, byte[] inBytes, int startingInIndex, int inBytesLength) {
        int inIndex = startingInIndex;
        int outIndex = startingOutIndex;
        // The caller must leave encodeSize(inBytesLength) chars free from startingOutIndex onward.
        // A short last group still writes its spare char.
        final int end = startingInIndex + inBytesLength;

        while (inIndex < end) {

            // Process up to the next HALF_BYTE_DECODED_BITS bytes accumulating the spare bits
            int spareBits = 0;
            // The last group may hold fewer than 7 bytes; unused low bits of its spare char stay
            // zero.
            final int maxJ = Math.min(end - inIndex, HALF_BYTE_DECODED_BITS);
            for (int j = 0; j < maxJ; j++, inIndex++, outIndex++) {
                // Byte j's high bit goes to bit 7-j, and the shift below moves it to 6-j. So every
                // output char stays below 0x80.
                spareBits |= (inBytes[inIndex] & 0x80) >> j;
                outHalfWords[outIndex] = (char) (inBytes[inIndex] & 0x7f);
            }

            // Process the spare byte
            outHalfWords[outIndex] = (char) (spareBits >> 1);

            ++outIndex;
        }
    }

    public static String encode(byte[] bytes)
    {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes");
        }
        // For example, 8 bytes form a group of 7 and a group of 1: 7+1 + 1+1 = 10 chars, which is
        // 8 + (6+8)/7.
        char[] charData = new char[encodeSize(bytes.length)];
        encode(charData, 0, bytes, 0, bytes.length);
        return String.valueOf(charData);
    }
}
