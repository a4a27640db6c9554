/*
 * Drives the My X tab of a HomeActivity connected to an XUnit, and a DeviceInfoFragment hosted on
 * its own, against the server data that TabHarness.serve writes and serves. Results are read from
 * three places: the tab's text views, the alphax_session_prefs preferences holding the session
 * token and warranty expiry, and fresh requests to the server through ApiServiceHelper. Each test
 * opens the tab by tapping its label and then reads views by id from the window root.
 */
package app.settings;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.connectedHome;
import static com.app.alphax.activity.HomeRig.standardUnit;
import static com.app.alphax.activity.HomeRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core.ApiResponse;
import app.core.ApiServiceHelper;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.LoginActivity;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.manager.Language;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.device.XUnit;

/** The My X tab: device information, warranty, delete account. */
@RunWith(RobolectricTestRunner.class)
public class MyXTabTest extends TabHarness {
    /**
     * Seconds since the epoch for noon UTC on the named day; noon keeps the local calendar date
     * the same in zones from UTC-12 up to just under UTC+12.
     */
    static final long NOON_2030_01_01 = 1893499200L;

    /**
     * Taps the tab_sound_text label and returns the window's decor view, where the tab's views are
     * then looked up by id.
     */
    View myXTab(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        tap(root.findViewById(R.id.tab_sound_text));
        return root;
    }

    SharedPreferences session() {
        return app.getSharedPreferences("alphax_session_prefs", 0);
    }

    /**
     * Logs in as device 00042 through a new ApiServiceHelper; its success flag shows whether the
     * server still holds that account.
     */
    ApiResponse login() {
        return new ApiServiceHelper(app, 0).sendJsonRequest("/api/app/user_login", "POST",
                new JSONObject(java.util.Map.of("blue_device_name", "00042")), null);
    }

    @Test
    public void showsTheUnitsSerialAndFirmwareAndTheServersWarrantyDate() throws Exception {
        // Sets the expiry on the first account in the served data, so the date shown after
        // connecting can only come from the server's reply.
        serve(d -> d.getJSONArray("accounts").getJSONObject(0).put("warranty_expiry", NOON_2030_01_01));
        // The callback sees the tab before the connection, with the offline status and -- for the
        // warranty; tapping Home there means the later myXTab call reopens the tab afresh.
        HomeActivity home = connectedHome(new XUnit(" X -00042", "C4:4F:33:12:00:42", 42, 0x0203, 3), h -> {
            View before = myXTab(h);
            assertEquals("未連線", text(before, R.id.tv_online_status));
            assertEquals("--", text(before, R.id.tv_author_expiration_date));
            tap(before.findViewById(R.id.tab_home_text));
        });
        View root = myXTab(home);
        assertEquals("已連線", text(root, R.id.tv_online_status));
        // The unit's name " X -00042" is shown with its spaces removed.
        assertEquals("X-00042", text(root, R.id.tv_ble_mac));
        assertEquals("v2.3-3", text(root, R.id.tv_ble_firmware_version));
        assertEquals("2030年1月1日", text(root, R.id.tv_author_expiration_date));
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndLandsOnLogin() throws Exception {
        serve(d -> { });
        HomeActivity home = connectedHome(standardUnit());
        // Kept so that, after deletion, the server can be asked about this exact token.
        String token = home.authManager.getSessionToken();
        tap(myXTab(home).findViewById(R.id.tv_delete_account));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
        // The confirm button stays disabled for at least 2.9 s and is enabled by 3.1 s; idling the
        // main looper in two steps pins that window.
        idle(2900);
        assertFalse(ok.isEnabled());
        idle(200);
        assertTrue(ok.isEnabled());
        ok.performClick();
        started(LoginActivity.class);
        // Besides moving to LoginActivity, deletion clears the stored session token and the Google
        // sign-in.
        assertNull(session().getString("session_token", null));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        ApiResponse old = new ApiServiceHelper(app, 0).sendJsonRequest("/api/app/verify_session", "GET", null, token);
        // The old token now gets 403 from verify_session and a new login fails, so the account is
        // gone on the server too.
        assertEquals(403, old.code);
        assertFalse(login().success);
    }

    @Test
    public void offlineTextsAndWarrantyByLanguageRedOnceExpired() throws Exception {
        // Written straight into preferences: a hosted fragment has no HomeActivity or BLE service,
        // so the warranty shown comes from this stored value.
        session().edit().putLong("warranty_expiry", NOON_2030_01_01).commit();
        DeviceInfoFragment info = hosted(new DeviceInfoFragment());
        assertEquals(info.localizer.translate(L10nKey.deviceDisconnected), info.statusView.getText().toString());
        assertEquals(info.localizer.translate(L10nKey.placeholderDash), info.firmwareView.getText().toString());
        TextView warranty = info.warrantyView;
        assertEquals("2030年1月1日", warranty.getText().toString());
        assertEquals(Color.WHITE, warranty.getCurrentTextColor());
        // Changing the localizer's language and calling refreshWarranty reformats the same stored
        // seconds in that language's date style.
        info.localizer.language = Language.EN;
        info.refreshWarranty();
        assertEquals("Jan 1, 2030", warranty.getText().toString());
        info.localizer.language = Language.VI;
        info.refreshWarranty();
        assertEquals("01/01/2030", warranty.getText().toString());

        // Now minus one day in seconds, an expiry already past.
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        session().edit().putLong("warranty_expiry", yesterday).commit();
        info.refreshWarranty();
        // A past expiry ends with the translated expired label in full-width parentheses and turns
        // the text #FF4444.
        assertTrue(warranty.getText().toString().endsWith("（" + info.localizer.translate(L10nKey.warrantyExpired) + "）"));
        assertEquals(Color.parseColor("#FF4444"), warranty.getCurrentTextColor());

        // With no stored expiry the view falls back to the dash placeholder.
        session().edit().remove("warranty_expiry").commit();
        info.refreshWarranty();
        assertEquals(info.localizer.translate(L10nKey.placeholderDash), warranty.getText().toString());
    }

    @Test
    public void deleteWithoutATokenOrRefusedByTheServerKeepsTheAccount() throws Exception {
        serve(d -> { });
        DeviceInfoFragment info = hosted(new DeviceInfoFragment());
        // Calling the dialog handler directly skips the confirm dialog; with no session token
        // stored, a toast reports the invalid session.
        new UnregisterClickListener(info).onClick(null, DialogInterface.BUTTON_POSITIVE);
        idle(100);
        assertEquals("会话无效或已过期，无法注销账号", ShadowToast.getTextOfLatestToast());

        // A token the server doesn't know plus a bl_id: the server's refusal comes back as an
        // English toast, the stored token is kept and the account can still log in.
        session().edit().putString("session_token", "not-a-session").putLong("bl_id", 42).commit();
        new UnregisterClickListener(info).onClick(null, DialogInterface.BUTTON_POSITIVE);
        await(() -> "session invalid or expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not-a-session", session().getString("session_token", null));
        assertTrue(login().success);
    }
}
