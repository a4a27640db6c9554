/*
 * Wraps one blocking request as a Callable so it can be handed to an executor or future.
 */
package app.audio.sync;

import java.util.concurrent.Callable;

/**
 * 命令响应同步调用: 经设备连接 sendAndWaitResponse (阻塞等 BLE 响应, 超时 3000ms) → Object
 */
public final class ResponseCall implements Callable {
    public final BleDeviceController device;
    public final byte[] payload;
    public final int commandId;
    public final String tag;

    public ResponseCall(BleDeviceController device, byte[] payload, int commandId, String tag) {
        this.device = device;
        this.payload = payload;
        this.commandId = commandId;
        this.tag = tag;
    }

    @Override
    public final Object call() {
        // connectionManager is read when call runs, not when the task is built, so the current
        // manager is used.
        XConnectionManager conn = device.connectionManager;
        return conn.sendAndWaitResponse(this.payload, this.commandId, this.tag, 3000L);
    }
}
