package app.callback;

import java.util.ArrayList;

/**
 * Events of the X unit's BLE link, delivered by the connection manager, the controller and the
 * init sequence to the screen or service that owns the link.
 */
public interface CommandCallback {
    /** A message for the user or the log (errors included). */
    void onText(String text);

    /** The handshake is done: the link is encrypted and commands can be sent. */
    void onHandshakeComplete();

    void onInfo(String category, String action, String detail);

    /** A decoded reply: command code, command name and the parse text. */
    void onResponse(int command, String name, String message);

    /** Units found by a scan (BluetoothDevice items). */
    void onDevicesFound(ArrayList list);

    /** The notification descriptor is written: the link is ready for the first command. */
    void onSuccess();

    /** The init sequence has finished. */
    void onInitComplete();

    /** The unit disconnected. */
    void onDisconnected();

    void onRetry();

    /** The init sequence failed or timed out. */
    void onInitFailed();
}
