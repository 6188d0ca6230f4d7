/*
 * Decodes hex text into bytes, two digits per byte with the high nibble first. It accepts either
 * letter case. It throws IllegalArgumentException on an odd length or on a non-hex character,
 * giving that character's index.
 */
package com.zaltatro.common.crypto;

/**
 * Hex text to bytes.
 */
public final class HexCodec {

    private HexCodec() {
    }

    public static byte[] decode(String hex) {
        // An empty string passes this check and yields an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits.");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit at " + 2 * i + ".");
            }
            // Example: "7f" gives high 7 and low 15, so (7 << 4) | 15 = 127.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
