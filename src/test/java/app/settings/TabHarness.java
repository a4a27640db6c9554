package app.settings;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.awaitUnitCommandsEnded;
import static com.app.alphax.activity.HomeRig.reset;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.VendorServer;

/**
 * Shared set-up of the Settings and My X tab tests: server stand-in on its own data copy, a fragment
 * hosted alone, the activities started (Home with the unit connected is HomeRig.connectedHome).
 */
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
    public void stopServer() throws InterruptedException {
        awaitUnitCommandsEnded();
        if (server != null) server.stop();
    }

    /** The next started activity of this class (waits for it; others started before it are passed over). */
    Intent started(Class<?> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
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
