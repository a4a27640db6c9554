/*
 * Base activity for screens that receive device callbacks. It gets the shared controller in
 * onCreate, registers itself as listener again in onResume, and hands text, handshake and
 * disconnect events to the UI thread through small Runnables. Most other callbacks are final and
 * empty; the callbacks a subclass can override are onHandshakeComplete, onInitComplete,
 * onDisconnected and the onBackgroundTask hook.
 */
package app.home;

import android.os.Bundle;

import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.callback.CommandCallback;
import app.ui.message.TaskRunnable;

import java.util.ArrayList;

/**
 * 基础Activity，处理X设备的连接回调
 */
public abstract class BaseSoundActivity extends androidx.appcompat.app.AppCompatActivity implements CommandCallback {

    /**
     * Set in onCreate from BleBridge.getController; onResume tolerates it being null.
     */
    public BleDeviceController deviceManager;

    @Override
    public final void onText(String text) {
        runOnUiThread(new TaskRunnable(11, text));
    }

    @Override
    public void onHandshakeComplete() {
        runOnUiThread(new ActivityTask(this, 1));
    }

    @Override
    public final void onInfo(String extra, String error, String intent) {

    }

    @Override
    public final void onResponse(int state, String deviceName, String message) {

    }

    @Override
    public final void onDevicesFound(ArrayList names) {

    }

    @Override
    public final void onSuccess() {

    }

    @Override
    public void onInitComplete() {

    }

    // 设备断开连接时跳转回连接页面
    @Override
    public void onDisconnected() {
        // Mode 0 returns to HomeActivity with auto-scan, unless BleBridge is flagged to ignore
        // this disconnect.
        runOnUiThread(new ActivityTask(this, 0));
    }

    @Override
    public final void onRetry() {
        runOnUiThread(new ActivityTask(this, 2));
    }

    @Override
    public final void onInitFailed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceManager = BleBridge.getController(this, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        BleDeviceController manager = deviceManager;
        if (manager != null) {
            // Registers this activity again on every resume, not only once in onCreate.
            manager.setListener(this);
        }
    }

    /**
     * Hook for subclasses. It runs on the UI thread after onHandshakeComplete.
     */
    public void onBackgroundTask() {}
}
