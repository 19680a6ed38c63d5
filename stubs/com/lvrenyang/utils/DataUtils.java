// Stand-in for com.lvrenyang.utils.DataUtils of the lvrenyang Bluetooth printer SDK, which no
// registry serves. Only byteArraysToBytes, the one member the app calls.
package com.lvrenyang.utils;

public class DataUtils {

    /** Joins the arrays in order into one; a null array adds nothing. */
    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (byte[] part : data) {
            if (part != null) length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : data) {
            if (part == null) continue;
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }
}
