package keys;

/**
 * Builds per-package preference keys ("sound_mode_" + id).
 */
public final class PrefKeys {
    private PrefKeys() {
    }

    public static String of(int id, String prefix) {
        return prefix + id;
    }
}
