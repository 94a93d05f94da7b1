/*
 * Static string helpers: a null-or-empty check and a joiner for int arrays.
 */
package com.peltabex.mediation.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Joins the values with the separator: {1, 2, 3} and "," give "1,2,3".
     */
    public static String join(int[] values, String separator) {
        StringBuilder builder = new StringBuilder();
        // The separator goes before every element but the first, so an empty array gives "" and a
        // single element gives no separator.
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }
}
