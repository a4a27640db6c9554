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
        String normalized = name.trim().replace('\\', '/').toLowerCase(Locale.ROOT);
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized.trim();
    }

    /** The part before the last '/', or "" when there is none. */
    public static String parentPath(String path) {
        String normalized = normalizeNameForSelection(path);
        int slash = normalized.lastIndexOf('/');
        return slash > 0 ? normalized.substring(0, slash) : "";
    }
}
