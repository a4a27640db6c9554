package app.audio.sync;

import java.util.UUID;

/**
 * One GATT layout the X unit may offer: its name ("5DA", "legacy"), the service and its write
 * and notify characteristics. XConnectionManager tries its profiles in order.
 */
public final class GattProfile {
    public final String name;
    public final UUID serviceUuid;
    public final UUID writeUuid;
    public final UUID notifyUuid;

    public GattProfile(String name, UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.name = name;
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }
}
