package com.cntrust.securecore.utils;

/**
 * Stand-in for the SKF crypto device library's hex helper: hex text to bytes (either case) and
 * bytes to upper-case hex text.
 */
public class hexStringtoByte {

    public static byte[] hexStringtoBytes(String hex) {
        hex = hex.trim();
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length hex text");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex.substring(2 * i, 2 * i + 2));
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return sb.toString();
    }
}
