package app.device;

/**
 * A small request token handed along with a device or account operation: the kind of request
 * (23 = the cmd-129 device-data read of the home refresh, 24 = the CAN config check after a
 * token refresh), or the value it carries (the bl_id of a device login).
 */
public final class DeviceCommand implements app.l10n.ResultCallback {
    public final int kind;
    public final long value;

    public DeviceCommand(int kind) {
        this.kind = kind;
        this.value = kind;
    }

    public DeviceCommand(long value) {
        this.kind = 0;
        this.value = value;
    }

    /** Kind 24 only asks for the entitlements to be fetched into the cache; the result is not used. */
    @Override
    public void onResult(app.model.CompatWrapper entitlements) {
    }

    @Override
    public void onError(String message) {
    }
}
