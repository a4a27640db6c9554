package com.app.alphax.activity;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.tap;
import static com.app.alphax.activity.HomeRig.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.app.alphax.manager.L10nKey;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home finds the unit, connects and signs it in with the server, and keeps that session. */
@RunWith(RobolectricTestRunner.class)
public class HomeConnectTest extends ServedByStandIns {
    @AfterClass
    public static void resetApp() throws Exception {
        // Leaves the app's statics fresh for whichever class runs next.
        HomeRig.reset();
    }

    static int verify(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.alphax.example:18080/api/app/verify_session").openConnection();
        c.setRequestProperty("Session-Token", token);
        return c.getResponseCode();
    }

    /**
     * Expected texts come from the same translation the app uses, so the assertions hold in any
     * app language.
     */
    private static String shown(HomeActivity home, L10nKey key) {
        return home.languageManager.translate(key);
    }

    @Test
    public void tapOnTheFoundUnitConnectsSignsItInAndStoresTheSession() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101, 201).connect();
        assertTrue(rig.home.bleService.connectionManager.handshakeDone);
        String token = rig.session.getString("session_token", null);
        assertEquals(200, verify(token));
        // The stored id 42 is the one passed to XUnit in HomeRig, and the stored name 00042 is
        // taken from the unit name " X -00042"; the other values come from the server's answer for
        // that unit.
        assertEquals(42L, rig.session.getLong("bl_id", 0));
        assertEquals("00042", rig.session.getString("device_name", null));
        assertEquals("Demo X unit 42", rig.session.getString("nickname", null));
        assertEquals(1893456000L, rig.session.getLong("warranty_expiry", 0));
    }

    @Test
    public void absentUnitShowsDeviceNotFoundAndAUnitTheServerDoesNotKnowIsNotAuthorised() throws Exception {
        // Unit 00099 is one the server does not know; setPresent(false) keeps it out of range for
        // the first scan.
        HomeRig rig = new HomeRig(" X -00099", 101);
        rig.unit.setPresent(false);
        HomeActivity home = rig.open(null);
        await(() -> shown(home, L10nKey.deviceNotFound).contentEquals(home.scanSubtitle.getText()));

        rig.unit.setPresent(true);
        // A rescan after the unit returns lists it, and tapping it starts a sign-in the server
        // refuses.
        tap(home.rescanButton);
        tap(text(home.scanContent, "X-00099"));
        await(() -> shown(home, L10nKey.authFailed).contentEquals(home.scanSubtitle.getText()));
        // The title is compared with a fixed string rather than a translation, so it only holds
        // for that language.
        assertEquals("设备未授权，请联系管理员", home.scanTitle.getText().toString());
        // A refused sign-in stores no token.
        assertNull(rig.session.getString("session_token", null));
    }

    @Test
    public void aDeviceLoginTheServerDoesNotAnswerInFiveSecondsShowsTheTimeout() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101);
        HomeActivity home = rig.open(null);
        // The server is stopped and its port is bound on loopback by a socket that accepts
        // connections but never replies, so the login request hangs until the app gives up.
        server.stop();
        try (java.net.ServerSocket silent = new java.net.ServerSocket(18080, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            tap(text(home.scanContent, "X-00042"));
            await(() -> shown(home, L10nKey.retryVerify).contentEquals(home.scanTitle.getText()));
            assertEquals(shown(home, L10nKey.authFailed), home.scanSubtitle.getText().toString());
            assertNull(rig.session.getString("session_token", null));
        } finally {
            // startServer is the inherited one; it runs in finally so later tests have a server
            // even if an assertion above fails.
            startServer();
        }
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsIsDroppedOnResumeAtMostEveryFiveSeconds() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101).connect();
        // A token the server does not accept.
        rig.session.edit().putString("session_token", "stale").commit();
        // A check counted as just done: the resume falls inside the 5 s window and skips the
        // session check.
        HomeActivity.lastResumeSyncTime = System.currentTimeMillis();
        rig.controller.pause().resume();
        HomeRig.settle(1500);
        assertEquals("checked less than 5 s ago: no new check", "stale", rig.session.getString("session_token", null));

        // 6000 ms ago is past the 5 s window, so this resume checks the token.
        HomeActivity.lastResumeSyncTime = System.currentTimeMillis() - 6000;
        rig.controller.pause().resume();
        // expired: the session is cleared, and the unit, still linked, is signed in again
        await(() -> !"stale".equals(rig.session.getString("session_token", "stale")));
        assertEquals(200, verify(rig.session.getString("session_token", null)));
        // The expiring flag is cleared once the unit is signed in again.
        assertTrue(!HomeActivity.sessionExpiring);
    }

    @Test
    public void unitGoneShowsDisconnectedAndHomeReopenedWithAutoScanReconnectsToIt() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101).connect();
        HomeActivity old = rig.home;
        rig.unit.setPresent(false);
        await(() -> shown(old, L10nKey.deviceDisconnectedReconnecting).contentEquals(old.scanTitle.getText()));

        // a sub-screen's disconnect handler opens Home with auto_scan (NEW_TASK | CLEAR_TOP): the old
        // instance goes and a new one gets the extra, so Home must not be single-task
        Intent intent = new Intent(rig.app, HomeActivity.class).putExtra("auto_scan", true);
        // Resolves the launch mode declared for Home; LAUNCH_MULTIPLE lets a new instance receive
        // the auto_scan extra.
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, intent.resolveActivityInfo(rig.app.getPackageManager(), 0).launchMode);
        rig.unit.setPresent(true);
        // The old instance is destroyed before the new one opens, as CLEAR_TOP would do.
        rig.controller.pause().stop().destroy();
        HomeActivity home = rig.open(intent);
        // One item, because only pack 101 is installed on this unit.
        await(() -> home.bleService.connectionManager.handshakeDone && home.soundAdapter.getItemCount() == 1);
        assertTrue(rig.unit.connected());
    }
}
