package app.audio.sync;

/**
 * Raised while BleDeviceController rebuilds the encrypted channel (a new handshake) between two
 * attempts of command 69.
 */
public final class EncryptionReset {
    public static volatile boolean active = false;

    private EncryptionReset() {
    }
}
