package app.home;

import static com.app.alphax.activity.HomeRig.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;

import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.callback.CommandCallback;
import app.callback.PackageEntry;
import app.callback.PresetSlot;
import app.callback.ResultListener;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.l10n.PackageCache;
import com.app.alphax.activity.HomeRig;
import com.google.android.material.internal.SessionCrcHelper;
import country.CountryManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stub.device.XUnit;
import stub.device.XUnitBluetooth;

/**
 * What the pack screens find when Home opens them: the unit stand-in connected and initialised by
 * the app's own controller, its installed list in the app's PackageCache (as Home saves it), and
 * the unit signed in with the server stand-in (the app's own login call). Not a test.
 */
public final class PackFixture {
    public final Application app = RuntimeEnvironment.getApplication();
    public final XUnit unit = HomeRig.standardUnit();
    public XUnitBluetooth air;
    public BleDeviceController controller;

    /** Puts the unit in range with these packs, connects, runs the init and saves its list. */
    public PackFixture connect(int... packs) throws Exception {
        HomeRig.reset();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        for (int id : packs) unit.preinstall(id, 1, 3);
        air = XUnitBluetooth.install(unit);
        controller = connectAsHomeDoes(app, 20000);
        List<PackageEntry> list = new ArrayList<>();
        boolean[] synced = new boolean[1];
        controller.commandOrchestrator.beginSync(null, new ResultListener() {
            public void onPresetList(ArrayList<PresetSlot> presets, int activeId) {
                for (Object e : presets) list.add((PackageEntry) e);
                synced[0] = true;
            }

            public void onError(String msg) { synced[0] = true; }
        });
        await(20000, () -> synced[0]);
        PackageCache.getInstance(app).savePackages(list);
        return this;
    }

    /**
     * The app's controller, as Home starts it, scans, connects to the first unit found, completes
     * the handshake and runs the init sequence; each step given ms to finish.
     */
    public static BleDeviceController connectAsHomeDoes(Application app, long ms) throws InterruptedException {
        ArrayList<?>[] found = new ArrayList<?>[1];
        boolean[] state = new boolean[2];
        BleDeviceController controller = BleBridge.getController(app, new CommandCallback() {
            public void onText(String t) { }
            public void onHandshakeComplete() { state[0] = true; } // the handshake is done
            public void onInfo(String a, String b, String c) { }
            public void onResponse(int c, String n, String m) { }
            public void onDevicesFound(ArrayList l) { found[0] = l; }
            public void onSuccess() { }
            public void onInitComplete() { state[1] = true; } // the init is done (OrchestratorStep 0)
            public void onDisconnected() { }
            public void onRetry() { }
            public void onInitFailed() { }
        });
        controller.startConnection(true);
        await(ms, () -> found[0] != null);
        controller.connectDevice((BluetoothDevice) found[0].get(0));
        await(ms, () -> state[0] && controller.connectionManager.handshakeDone);
        controller.startInitSequence();
        await(ms, () -> state[1]);
        return controller;
    }

    /** Signs the unit in with the server stand-in as Home does (DeviceLoginTask). */
    public PackFixture signIn() {
        ApiResponse r = new ApiServiceHelper(app, 0).loginUser("00042", "", "me@example.com", "1.0", CountryManager.detect(app), null);
        assertTrue(r.message, r.success);
        new SessionCrcHelper(app).saveSession(r.data.optString("session_token"), r.data.optLong("bl_id"), "00042", "", "", 0L, 0L);
        return this;
    }
}
