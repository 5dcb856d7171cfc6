/*
 * Has two static helpers that turn received text into UCS-2 big-endian. decode maps each unpacked
 * GSM code through a 128-character table, and swab reverses the byte order of little-endian UCS-2
 * in place.
 */
package com.sun.midp.io.j2me.sms;

/**
 * Converts received SMS text to UCS-2 big-endian.
 */
class TextEncoder {
    /**
     * The GSM 7-bit default alphabet of 3GPP TS 23.038, indexed by code.
     * Code 0x1b escapes to an extension table, which is not supported: it
     * shows as a space.
     */
    private static final String GSM_ALPHABET =
        "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5" +
        "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u00a0\u00c6\u00e6\u00df\u00c9" +
        " !\"#\u00a4%&'()*+,-./0123456789:;<=>?" +
        "\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7" +
        "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";

    /**
     * Decodes unpacked GSM 7-bit text, one character a byte.
     *
     * @return the text as UCS-2 big-endian, two bytes a character, or null
     * if a byte is not a 7-bit code
     */
    static byte[] decode(byte[] buf) {
        // Two output bytes for each input byte, one character per code.
        byte[] ucs = new byte[buf.length * 2];

        for (int i = 0; i < buf.length; i++) {
            // A byte of 0x80 or more is negative in Java and would index past the 128-entry table,
            // so the whole text is refused.
            if (buf[i] < 0) {
                return null;
            }

            // For example code 0x10 gives U+0394 (Δ), as the tests show.
            char c = GSM_ALPHABET.charAt(buf[i]);
            // High byte first: Δ becomes 0x03, 0x94.
            ucs[2 * i] = (byte) (c >> 8);
            ucs[2 * i + 1] = (byte) c;
        }

        return ucs;
    }

    /**
     * Swaps each byte pair in place: UCS-2 comes from the SMS stack
     * little-endian.
     */
    static void swab(byte[] buf) {
        // With an odd length the last byte stays as it is, since the loop needs a full pair.
        for (int i = 0; i + 1 < buf.length; i += 2) {
            byte b = buf[i];
            buf[i] = buf[i + 1];
            buf[i + 1] = b;
        }
    }
}
