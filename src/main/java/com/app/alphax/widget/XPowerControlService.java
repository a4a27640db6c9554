/*
 * A foreground service that handles taps on the widget power button. Every start first posts an
 * ongoing notification, then acts only on the toggle action. The tap that flips commandRunning
 * from false to true queues a ControlRunnable on a single-thread executor. Taps that arrive while
 * the flag is set queue only a stopSelf behind it. The static helpers block their caller on a
 * CountDownLatch with a timeout until a BLE sequence reports back. Of the callback methods, only
 * onText does anything; it logs.
 */
package com.app.alphax.widget;

import com.app.alphax.R;

import app.ui.message.NotificationBuilder;
import app.ui.message.NotificationHelper;
import app.ui.message.SystemServiceHelper;

import app.task.ControlRunnable;
import app.task.WidgetState;
import app.task.PresetSlotQuery;

import app.core.ApiServiceHelper;

import app.audio.sync.ActivationSequenceTask;
import app.audio.sync.BleDeviceController;

import app.callback.CommandCallback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class XPowerControlService extends Service implements CommandCallback {

    private static final String TAG = "XPowerControlService";
    /**
     * Each start reposts under this same id, replacing the earlier notification.
     */
    private static final int FOREGROUND_ID = 6901;

    /**
     * A single thread runs the command and any queued stopSelf calls strictly in order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AtomicBoolean commandRunning = new AtomicBoolean(false);

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before any branch, so even a start that is stopped at once has called
        // startForeground.
        promoteForeground();
        if (intent != null && "com.app.alphax.widget.ACTION_TOGGLE_POWER".equals(intent.getAction())) {
            // Only the caller that wins this compare-and-set queues a ControlRunnable.
            if (commandRunning.compareAndSet(false, true)) {
                executor.execute(new ControlRunnable(startId, 0, this));
                return START_NOT_STICKY;
            }
            // A tap while a command runs ends its start behind that command on the executor, so
            // the service is not stopped (and the command interrupted) under it.
            executor.execute(() -> stopSelf(startId));
            return START_NOT_STICKY;
        }
        // Requests with another action or a null intent end this start
        // here.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void promoteForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) SystemServiceHelper.getNotificationService(this);
            // The channel is created only when getChannel finds none.
            if (nm != null && NotificationHelper.getChannel(nm) == null) {
                nm.createNotificationChannel(NotificationHelper.createChannel());
            }
        }
        NotificationBuilder builder = new NotificationBuilder(this, "x_power_widget");
        builder.notification.icon = R.drawable.ic_notification;
        builder.contentTitle = NotificationBuilder.limitLength("Alphax");
        builder.contentText = NotificationBuilder.limitLength("正在连接 X 设备");
        builder.notification.flags |= Notification.FLAG_ONGOING_EVENT; // 常驻通知
        builder.priority = -1; // 低优先级
        startForeground(FOREGROUND_ID, builder.build());
    }

    @Override
    public final void onDestroy() {
        // shutdownNow interrupts a running command and drops any queued stopSelf tasks.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override public final void onSuccess() { }
    @Override public final void onInitComplete() { }
    @Override public final void onHandshakeComplete() { }
    @Override public final void onDisconnected() { }
    @Override public final void onRetry() { }
    @Override public final void onInitFailed() { }
    @Override public final void onDevicesFound(ArrayList list) { }
    @Override public final void onInfo(String category, String action, String detail) { }
    @Override public final void onResponse(int command, String name, String message) { }
    /**
     * Error text from the device is the only callback surfaced, and only as a log warning.
     */
    @Override public final void onText(String text) { Log.w(TAG, "BLE error: " + text); }

    /**
     * Returns true only when cb releases the latch within 12 s and success has been set; a timeout
     * returns false while the worker thread is left running.
     */
    public static boolean activateSlot(BleDeviceController controller, WidgetState widgetState,
                                              int slot) throws InterruptedException {
        // A non-positive activationPackageId sends directly on the calling thread, without the 12 s wait.
        if (widgetState.activationPackageId <= 0) {
            return controller.sendSelectSound(slot);
        }
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean success = new AtomicBoolean(false);
        ApiServiceHelper cb = new ApiServiceHelper(success, latch, 2);
        new Thread(new ActivationSequenceTask(controller, slot, widgetState.activationPackageId, widgetState.activationMode, cb)).start();
        // On timeout the && short-circuits to false without reading success.
        return latch.await(12L, TimeUnit.SECONDS) && success.get();
    }

    /**
     * Blocks up to 20 s for slotQuery to release the latch. The result is 0 both on timeout and
     * when no value was written into result.
     */
    public static int findPresetSlot(BleDeviceController controller, int packageId) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicInteger result = new AtomicInteger(0);
        PresetSlotQuery slotQuery = new PresetSlotQuery(packageId, result, latch);
        ApiServiceHelper syncListener = new ApiServiceHelper(controller, null, 21, false);
        ApiServiceHelper presetListener = new ApiServiceHelper(controller, slotQuery, 22, false);
        // Both listeners go to the orchestrator in one call; the preset listener carries
        // slotQuery, which supplies the result and the latch.
        controller.commandOrchestrator.beginSync(syncListener, presetListener);
        return latch.await(20L, TimeUnit.SECONDS) ? result.get() : 0;
    }

}
