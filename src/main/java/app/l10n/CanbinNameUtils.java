package app.l10n;

import java.util.Locale;

/**
 * Normal forms of the CANBIN file names and paths that entitlements name, so that they can be
 * compared with the catalogue's.
 */
public final class CanbinNameUtils {
    private CanbinNameUtils() {
    }

    /** Trimmed, lower-case, '\' as '/', no leading or trailing '/', never null. */
    public static String normalizeNameForSelection(String name) {
        if (name == null) {
            return "";
        }
        String s = name.trim().replace('\\', '/').toLowerCase(Locale.ROOT);
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.trim();
    }

    /** The part before the last '/', or "" when there is none. */
    public static String parentPath(String path) {
        String s = normalizeNameForSelection(path);
        int slash = s.lastIndexOf('/');
        return slash > 0 ? s.substring(0, slash) : "";
    }
}
