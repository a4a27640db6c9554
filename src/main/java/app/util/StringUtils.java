package app.util;

/**
 * String checks of the server client.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** Not null and not blank. */
    public static boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
