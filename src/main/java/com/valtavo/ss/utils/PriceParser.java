/*
 * Extracts the numeric amount from a formatted store price string.
 */
package com.valtavo.ss.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PriceParser {
    /**
     * The first number in a store price, e.g. "$36.00" gives 36.0; 0 when there is none.
     */
    public static double parsePrice(String text) {
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        // Only the first match counts, e.g. "US$4.99/month" yields 4.99.
        return matcher.find() ? Double.parseDouble(matcher.group()) : 0;
    }
}
