package app.text;

import java.util.Locale;

/**
 * Checks and keys for the device's unique id (the DeviceId block of settings.dat, as hex).
 */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    /** A hex id of at least 16 digits. */
    public static boolean isValidDeviceId(String id) {
        return id != null && id.length() >= 16 && id.matches("[0-9A-Fa-f]+");
    }

    /**
     * The prefs key ("alphax_device_unique_id") of the id saved for one MAC address:
     * "unique_device_id_" + the MAC upper-cased without colons; null without a MAC.
     */
    public static String deviceIdKey(String mac) {
        if (mac == null || mac.trim().isEmpty()) {
            return null;
        }
        return "unique_device_id_" + mac.trim().toUpperCase(Locale.US).replace(":", "");
    }
}
