package app.audio.sync;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.awaitUnitCommandsEnded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import app.callback.CommandCallback;
import app.callback.PackageEntry;
import app.callback.PresetSlot;
import app.callback.ResultListener;

import com.app.alphax.activity.HomeRig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.device.XUnit;
import stub.device.XUnitBluetooth;

/** The app's own BLE classes, started as HomeActivity starts them, against the X unit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    /**
     * The fields are volatile because the controller's callbacks set them off the test thread
     * while await polls them from it; devices stays null until the first scan result list arrives.
     */
    static final class Events implements CommandCallback {
        volatile ArrayList devices;
        volatile boolean handshake, initDone, initFailed;
        final List<String> texts = new ArrayList<>();

        public void onText(String text) { texts.add(text); }
        public void onHandshakeComplete() { handshake = true; }
        public void onInfo(String category, String action, String detail) { }
        public void onResponse(int command, String name, String message) { }
        public void onDevicesFound(ArrayList list) { devices = list; }
        public void onSuccess() { }
        public void onInitComplete() { initDone = true; }
        public void onDisconnected() { }
        public void onRetry() { }
        public void onInitFailed() { initFailed = true; }
    }

    @After
    public void endUnitCommands() throws InterruptedException {
        awaitUnitCommandsEnded();
    }

    /** The controller as Home gets it, the unit with packs 101 and 201 found and connected. */
    static BleDeviceController connected(XUnit unit, Events events) throws Exception {
        HomeRig.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        unit.preinstall(101, 1, 3);
        unit.preinstall(201, 2, 3);
        XUnitBluetooth.install(unit);
        BleDeviceController controller = BleBridge.getController(app, events);
        controller.startConnection(true);
        // Polls for up to 20 s; connectDevice below reads element 0, so the wait must end with a
        // non-null list.
        await(20000, () -> events.devices != null);
        controller.connectDevice((BluetoothDevice) events.devices.get(0));
        await(20000, () -> events.handshake);
        return controller;
    }

    @Test
    public void scansConnectsHandshakesRunsInitAndReadsTheInstalledPacks() throws Exception {
        XUnit unit = HomeRig.standardUnit();
        Events events = new Events();
        BleDeviceController controller = connected(unit, events);
        assertEquals("C4:4F:33:12:00:42", ((BluetoothDevice) events.devices.get(0)).getAddress());
        assertTrue(controller.connectionManager.handshakeDone);
        // The firmware version 512 shows that the handshake read the unit's hardware info, not
        // only that the callback fired.
        assertEquals(512, controller.connectionManager.hardwareInfo.firmwareVersion);

        controller.startInitSequence();
        // Either flag ends the wait; the texts list is the assertion message, so a failed init
        // shows what the controller reported.
        await(20000, () -> events.initDone || events.initFailed);
        assertTrue(events.texts.toString(), events.initDone);

        List<Integer> ids = new ArrayList<>();
        controller.commandOrchestrator.beginSync(null, new ResultListener() {
            public void onPresetList(ArrayList<PresetSlot> presets, int activeId) {
                for (Object entry : presets) ids.add(((PackageEntry) entry).presetId);
            }

            // Adding -1 ends the wait below and makes the list comparison fail visibly instead of
            // timing out.
            public void onError(String msg) {
                ids.add(-1);
            }
        });
        await(20000, () -> !ids.isEmpty());
        assertEquals(List.of(101, 201), ids);
    }

    @Test
    public void aStatusFrameWhileACommandWaitsForItsReplyIsNoReply() throws Exception {
        XUnit unit = HomeRig.standardUnit();
        Events events = new Events();
        BleDeviceController controller = connected(unit, events);
        XConnectionManager link = controller.connectionManager;
        // Command 58 is listed as silent, so the unit never answers the read and the request can
        // only end by its 1500 ms timeout.
        unit.silent.add(58); // the settings read goes unanswered
        FutureTask<String> read = new FutureTask<>(() -> link.sendAndWaitResponse(
                controller.codec.encode(new byte[] {0, 58}, 1), 58, "READ_SETTINGS", 1500L));
        Thread waiting = new Thread(read);
        waiting.start();
        // TIMED_WAITING means sendAndWaitResponse is blocked in its timed wait, so the frame
        // injected next arrives while the reply is still outstanding.
        await(() -> waiting.getState() == Thread.State.TIMED_WAITING);
        BluetoothGattCharacteristic notify = link.notifyCharacteristic;
        notify.setValue(new byte[] {0, 0x13, 0, 1}); // the unit's 4-byte status message
        link.gattCallback.onCharacteristicChanged(link.bluetoothGatt, notify);
        // A null result means the status frame was not taken as the reply to 58, and the call ran
        // out its timeout.
        assertNull(read.get());
    }
}
