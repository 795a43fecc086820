package util;

/**
 * Number checks for text read from files and sheets.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * True when the text is a whole number: an optional minus sign followed by digits only.
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }
}
