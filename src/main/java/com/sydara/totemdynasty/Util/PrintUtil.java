package com.sydara.totemdynasty.Util;

/**
 * Text helpers for showing receipts.
 */
public class PrintUtil {

    /**
     * Full-width characters to half-width: the ideographic space becomes a space and the full-width
     * forms U+FF01..U+FF5E their ASCII counterparts, so fixed-width receipt text lines up.
     */
    public static String toDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
