package util;

/**
 * Small text helpers of the home screen: blank checks, the per-device key of the stored
 * unique_device_id, and the built-in icon of a sound package.
 */
public class StringUtils {
    protected StringUtils() {
    }

    /** Not null and not empty. */
    public static boolean hasText(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * The key under which the unique_device_id of the device with this MAC is kept in
     * "alphax_device_unique_id" (the same key XConnectionManager writes), or null without a MAC.
     */
    public static String toDeviceKey(String mac) {
        return app.text.DeviceIdUtils.deviceIdKey(mac);
    }

    /**
     * The bundled icon of a sound package, or 0 when the app has none for it (the row then shows no
     * icon). The app's resources hold no per-package icons, so every id gives 0.
     */
    public static int iconFor(int packageId) {
        return 0;
    }
}
