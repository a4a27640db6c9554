package app.text;

/**
 * Builds the short texts (log lines, file names, URLs) that join a number with fixed parts.
 */
public final class ByteFormatter {
    private ByteFormatter() {
    }

    public static String withPrefix(int value, String prefix) {
        return prefix + value;
    }

    public static String withAffixes(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatTwoNumbers(long first, long second, String prefix, String middle) {
        return prefix + first + middle + second;
    }
}
