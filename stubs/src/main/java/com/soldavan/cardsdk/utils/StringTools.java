package com.soldavan.cardsdk.utils;

/**
 * Stand-in for the vendor card SDK's (com.soldavan.cardsdk) string tools: hex text to packed BCD
 * bytes and back ("1A2B" <-> {0x1A, 0x2B}).
 */
public class StringTools {

    public static byte[] ASCII_To_BCD(byte[] ascii, int asc_len) {
        byte[] bcd = new byte[(asc_len + 1) / 2];
        for (int i = 0; i < asc_len; i++) {
            int v = Character.digit((char) ascii[i], 16);
            if (v < 0) {
                v = 0;
            }
            if (i % 2 == 0) {
                bcd[i / 2] = (byte) (v << 4);
            } else {
                bcd[i / 2] |= (byte) v;
            }
        }
        return bcd;
    }

    public static String bcd2Str(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
            sb.append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString().toUpperCase();
    }
}
