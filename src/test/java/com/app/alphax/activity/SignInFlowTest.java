package com.app.alphax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.l10n.SessionManager;
import app.settings.SettingsFragment;

import com.app.alphax.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.material.internal.SessionCrcHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Splash routing, Google and guest sign-in, and both sign-out paths, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    /**
     * Every sign-in and sign-out opens its target as a new task that clears the old one, so no
     * screen is left to go back to.
     */
    private static final int NEW_CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences session = app.getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);

    @Before
    public void freshProcess() {
        // Only this singleton is reset here; the Home statics that HomeRig.reset clears play no
        // part in these screens.
        SessionManager.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next recorded start and checks its target class; the call fails with an exception
     * if nothing was started.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A ready SIM makes the country, operator and roaming values visible to the region check.
     */
    private void setSim(String iso, String operator, boolean roaming) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimCountryIso(iso);
        shadowOf(tm).setSimOperator(operator);
        shadowOf(tm).setIsNetworkRoaming(roaming);
    }

    @Test
    public void splashOpensLoginForANewInstallAndHomeWhenSignedIn() {
        // The first pass has no stored email and the second has one; the splash must route to
        // Login and then to Home.
        for (boolean signedIn : new boolean[] {false, true}) {
            if (signedIn) session.edit().putString("google_email", "me@example.com").commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Nothing is started at 1900 ms, but something is by 2100 ms, which pins the splash
            // delay between those two times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertNull(shadowOf(splash).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next(splash, signedIn ? HomeActivity.class : LoginActivity.class);
            assertTrue("splash leaves the back stack", splash.isFinishing());
        }
    }

    @Test
    public void googleSignInStoresTheEmailAndOpensHome() {
        SignInHubActivity.store(app).edit().putString(SignInHubActivity.EXTRA_EMAIL, "old@example.com").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertEquals(View.VISIBLE, login.primaryLoginButton.getVisibility());
        assertEquals(View.GONE, login.secondaryLoginButton.getVisibility());

        login.primaryLoginButton.performClick();
        idle();
        assertNull("the button signs the old account out first", GoogleSignIn.getLastSignedInAccount(app));
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // The picker is started for a result with request code 9001.
        assertEquals(9001, picker.requestCode);
        // The hub is built from the picker intent, answers with an account, and its result is
        // handed back to Login as an activity result.
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, picker.intent).setup().get();
        hub.answer("me@example.com");
        shadowOf(login).receiveResult(picker.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());

        assertEquals("me@example.com", session.getString("google_email", null));
        assertEquals(NEW_CLEAR_TASK, next(login, HomeActivity.class).getFlags());
        assertTrue(login.isFinishing());
    }

    @Test
    public void cancelledSignInStaysOnLoginAndASignedInAccountSkipsThePicker() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.primaryLoginButton.performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // A cancel arrives as RESULT_CANCELED with no data.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        assertFalse(login.loginInProgress);
        assertTrue(login.primaryLoginButton.isEnabled());
        assertEquals(View.GONE, login.progressBar.getVisibility());
        // The cancelled result is logged with code 12501.
        assertTrue(ShadowLog.getLogsForTag("LoginActivity").stream().anyMatch(l -> l.msg.contains("code=12501")));
        assertNull(session.getString("google_email", null));

        SignInHubActivity.store(app).edit().putString(SignInHubActivity.EXTRA_EMAIL, "me@example.com").commit();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next(again, HomeActivity.class);
        assertEquals("me@example.com", session.getString("google_email", null));
    }

    @Test
    public void guestSignInOnlyInTheChinaRegionWhenNotRoaming() {
        // The same operator code is used in both cases; only the SIM country and roaming flag
        // change the region result.
        setSim("us", "46000", true);
        LoginActivity roaming = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertFalse(roaming.isChinaRegion);
        assertEquals(View.VISIBLE, roaming.primaryLoginButton.getVisibility());
        assertEquals(View.GONE, roaming.secondaryLoginButton.getVisibility());

        setSim("cn", "46000", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertEquals(View.GONE, login.primaryLoginButton.getVisibility());
        assertEquals(View.VISIBLE, login.secondaryLoginButton.getVisibility());
        // In the China region, no Google client is built.
        assertNull(login.googleSignInClient);
        login.secondaryLoginButton.performClick();
        assertTrue(session.getBoolean("guest_login", false));
        assertEquals(NEW_CLEAR_TASK, next(login, HomeActivity.class).getFlags());
    }

    private SettingsFragment signedInSettings(AppCompatActivity host) {
        // Both the Google email and the guest flag are set, so sign-out has to clear both kinds of
        // session.
        session.edit().putString("google_email", "me@example.com").putBoolean("guest_login", true).commit();
        SignInHubActivity.store(app).edit().putString(SignInHubActivity.EXTRA_EMAIL, "me@example.com").commit();
        SettingsFragment settings = new SettingsFragment();
        // commitNow attaches the fragment at once, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        return settings;
    }

    private void assertSignedOut() {
        assertFalse(new SessionCrcHelper(app).isSignedIn());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    @Test
    public void settingsLogoutDialogCancelKeepsAndConfirmSignsOut() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = signedInSettings(host);
        // The first pass cancels and must keep the session; the second confirms and signs out. The
        // languageRow click opens the dialog that holds both buttons.
        for (String button : new String[] {"cancel_btn", "logout_btn"}) {
            settings.getView().findViewById(R.id.languageRow).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The button ids are resolved by resource name at run time.
            dialog.findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName())).performClick();
            idle();
            assertFalse(dialog.isShowing());
            if (button.equals("cancel_btn")) {
                assertTrue(new SessionCrcHelper(app).isSignedIn());
                // Cancel starts no screen.
                assertNull(shadowOf(host).getNextStartedActivity());
            }
        }
        assertSignedOut();
        // Confirm opens Login as a new task, and the host finishes.
        assertEquals(NEW_CLEAR_TASK, next(host, LoginActivity.class).getFlags());
        assertTrue(host.isFinishing());
    }

    @Test
    public void accountRowOpensProfileWhoseLogoutSignsOut() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = signedInSettings(host);
        // The account row opens the profile screen.
        settings.getView().findViewById(R.id.loginRow).performClick();
        Intent open = next(host, ProfileActivity.class);

        // The logout icon only closes the profile and leaves the session in place.
        ProfileActivity closed = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        closed.logoutIcon.performClick();
        assertTrue(closed.isFinishing());
        assertTrue(new SessionCrcHelper(app).isSignedIn());

        // A second profile is built from the same intent, and its logout button does the actual
        // sign-out.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        profile.logoutButton.performClick();
        idle();
        assertSignedOut();
        assertEquals(NEW_CLEAR_TASK, next(profile, LoginActivity.class).getFlags());
        assertTrue(profile.isFinishing());
    }
}
