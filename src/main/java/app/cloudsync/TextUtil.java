/*
 * Small text helpers: blank and empty checks used across the sync code, a
 * seconds-to-years-and-months formatter and a fixed title-case conversion.
 */
package app.cloudsync;

import java.text.BreakIterator;
import java.util.List;

public final class TextUtil {

    // Formats a number of seconds as whole years and months
    public static String formatYearsMonths(final long n) {
        // Years are 365-day blocks and months are 30-day blocks of the remainder, both cut by
        // integer division. For example, 40000000 seconds gives 1yr & 3mths; a plural s is added
        // only above 1.
        double years = Math.floor(n / 31536000L);
        double months = Math.floor(n % 31536000L / 2592000L);
        String suffix1 = (Double.valueOf(years).intValue() > 1) ? "s" : "";
        String suffix2 = (Double.valueOf(months).intValue() > 1) ? "s" : "";

        return Double.valueOf(years).intValue() + "yr" + suffix1 + " & " +
                Double.valueOf(months).intValue() + "mth" + suffix2;
    }

    public static String toTitleCase() {
        // The input is fixed, so the result is always Lite. Each word-break segment gets its first
        // letter upper-cased and the rest lower-cased.
        final String input = "lite";
        final BreakIterator breakIterator = BreakIterator.getWordInstance();

        breakIterator.setText(input);

        int start = breakIterator.first();
        String output = "";
        for (int end = breakIterator.next(); end != BreakIterator.DONE; start = end, end = breakIterator.next()) {
            final String word = input.substring(start, end);
            final String capWord = word.substring(0, 1);

            output += capWord.toUpperCase() + word.substring(1, word.length()).toLowerCase();
        }

        return output;
    }

    public static boolean isBlank(String token) {
        // Besides null, empty and whitespace-only strings, the text null in any case and with
        // surrounding spaces also counts as blank.
        if (token == null || token.trim().toLowerCase().equals("null") || token.trim().isEmpty()) {
             return true;
        }
        return false;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
