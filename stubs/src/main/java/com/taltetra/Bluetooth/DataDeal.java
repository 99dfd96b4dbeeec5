package com.taltetra.Bluetooth;

/**
 * Stand-in for the ZF Bluetooth card reader library's (com.taltetra.Bluetooth) byte helpers used
 * by TalteTraCmd's frames.
 */
public class DataDeal {

    /** XOR of len bytes of data starting at off. */
    public static byte xorbyte(byte[] data, int off, int len) {
        byte x = 0;
        for (int i = off; i < off + len; i++) {
            x ^= data[i];
        }
        return x;
    }

    /** Writes value big-endian into all of out (2 bytes: 300 gives {0x01, 0x2C}). */
    public static void intToBytes(int value, byte[] out) {
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((value >> ((out.length - 1 - i) * 8)) & 0xFF);
        }
    }

    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            String hv = Integer.toHexString(b & 0xFF);
            if (hv.length() < 2) {
                sb.append('0');
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
