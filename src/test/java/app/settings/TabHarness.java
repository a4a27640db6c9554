package app.settings;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.byText;
import static com.app.alphax.activity.HomeRig.reset;
import static com.app.alphax.activity.HomeRig.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.app.alphax.activity.HomeActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.device.XUnit;
import stub.device.XUnitBluetooth;
import stub.server.VendorServer;

/** Shared set-up of the Settings and My X tab tests: server stand-in on its own data copy, unit, Home. */
abstract class TabHarness {
    VendorServer server;
    final Application app = RuntimeEnvironment.getApplication();

    interface Edit { void apply(JSONObject data) throws Exception; }

    /** Starts the server stand-in on a copy of stubs/server-data/data.json, changed by edit. */
    void serve(Edit edit) throws Exception {
        if (server != null) server.stop();
        JSONObject data = new JSONObject(Files.readString(Paths.get("stubs/server-data/data.json")));
        edit.apply(data);
        Path dir = Files.createTempDirectory(Paths.get("target"), "server-data");
        Files.writeString(dir.resolve("data.json"), data.toString());
        server = VendorServer.start(dir, 18080, 443);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Home after Google sign-in, with the unit tapped in the scan list, connected and signed in. */
    HomeActivity connectedHome(XUnit unit) throws Exception {
        reset();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("alphax_session_prefs", 0).edit().putString("google_email", "me@example.com").commit();
        XUnitBluetooth.install(unit);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        await(() -> byText(root, "X-00042") != null);
        tap(byText(root, "X-00042"));
        await(() -> home.authManager.m() && home.bleService.connectionManager.handshakeDone);
        return home;
    }

    /** A fragment alone in a plain activity (no HomeActivity: no BLE service, shown as offline). */
    static <F extends Fragment> F hosted(F fragment) throws Exception {
        reset();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
