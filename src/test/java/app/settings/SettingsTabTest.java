/*
 * Exercises the Settings tab on a connected HomeActivity and on a SettingsFragment hosted alone:
 * the two switches sent to the XUnit and saved in preferences, formatting the unit, the language
 * list, the app update check and the notice badge. Each test's server data comes from
 * TabHarness.serve, and several checks build the expected text through LanguageManager so they
 * hold in the current language. New dialogs are spotted by comparing ShadowDialog.getLatestDialog
 * with the one shown before a tap.
 */
package app.settings;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.connectedHome;
import static com.app.alphax.activity.HomeRig.settle;
import static com.app.alphax.activity.HomeRig.standardUnit;
import static com.app.alphax.activity.HomeRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.home.HomeActionTask;
import app.l10n.LanguageManager;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.NoticeActivity;
import com.app.alphax.activity.SplashActivity;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.manager.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.device.XUnit;

/** The Settings tab: switches, format, language, update check, notice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest extends TabHarness {
    /**
     * JUnit makes a new test object for each test method, so every test gets a fresh unit whose
     * settings, installed packs and formatCount are read back afterwards.
     */
    final XUnit unit = standardUnit();

    /**
     * Taps the tab_profile_text label and returns the whole window's root view.
     */
    View settingsTab(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        tap(root.findViewById(R.id.tab_profile_text));
        return root;
    }

    @Test
    public void switchesAreSavedAndWrittenToTheUnitWithTheTwoSpeakerLevel() throws Exception {
        serve(d -> { });
        HomeActivity home = connectedHome(unit);
        View root = settingsTab(home);
        tap(root.findViewById(R.id.driveSwitch));
        // Each write reaches the unit only later, so the test waits for the slot to turn 1; after
        // both switches slot 3 also reads 1 without any tap of its own.
        await(() -> unit.settings.get(1) == 1);
        tap(root.findViewById(R.id.nativeControlSwitch));
        await(() -> unit.settings.get(2) == 1);
        assertEquals(1, (int) unit.settings.get(3));
        assertTrue(home.bleService.prefs.getBoolean("drive_select_enabled", false));
        assertTrue(home.bleService.prefs.getBoolean("native_control_enabled", false));
    }

    Dialog tapFormat(View root) {
        // A stored car_info lets each format test see whether the car choice was cleared or kept.
        app.getSharedPreferences("car_selection", 0).edit().putString("car_info", "Toyota Camry XV70 2.5L").commit();
        tap(root.findViewById(R.id.formatDeviceView));
        Dialog options = ShadowDialog.getLatestDialog();
        // The options dialog is returned so callers can tell when a later dialog takes its place.
        tap(options.findViewById(R.id.btn_new));
        return options;
    }

    @Test
    public void formatWithTheUnitConnectedClearsTheCarAndRestartsAfterTheCountdown() throws Exception {
        serve(d -> { });
        // Puts pack 101 on the unit so the test can see the format empty its installed list.
        unit.preinstall(101, 1, 3);
        HomeActivity home = connectedHome(unit);
        Dialog options = tapFormat(settingsTab(home));
        // The countdown dialog replaces the options dialog only after the format has gone through.
        await(() -> ShadowDialog.getLatestDialog() != options);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertEquals(1, unit.formatCount);
        assertTrue(unit.installed.isEmpty());
        assertFalse(app.getSharedPreferences("car_selection", 0).contains("car_info"));
        // Three seconds in the counter shows 7; after 10.5 s in total the dialog is closed and
        // SplashActivity has been started.
        idle(3000);
        assertEquals("7", text(countdown.getWindow().getDecorView(), R.id.countdown_text));
        idle(7500);
        assertFalse(countdown.isShowing());
        assertNotNull(started(SplashActivity.class));
    }

    @Test
    public void formatWithoutAReplyKeepsTheCarAndReportsTheFailure() throws Exception {
        serve(d -> { });
        // The unit gives no reply for this command id; after 3.6 s the options dialog is still the
        // latest one, the failure toast is shown and nothing was formatted.
        unit.silent.add(19);
        HomeActivity home = connectedHome(unit);
        Dialog options = tapFormat(settingsTab(home));
        settle(3600);
        assertSame(options, ShadowDialog.getLatestDialog());
        assertEquals(LanguageManager.getInstance(app).translate(L10nKey.formatCommandFailed),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, unit.formatCount);
        assertTrue(app.getSharedPreferences("car_selection", 0).contains("car_info"));
    }

    @Test
    public void choosingEnglishRelabelsTabsAndSettingsAndIsKept() throws Exception {
        serve(d -> { });
        HomeActivity home = connectedHome(unit);
        View root = settingsTab(home);
        tap(root.findViewById(R.id.languageValueView));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Seven languages are offered with English at index 3; clicking that item relabels the
        // visible views at once.
        assertEquals(7, list.getCount());
        assertEquals("English", list.getItemAtPosition(3));
        list.performItemClick(null, 3, 3);
        assertEquals("My X", text(root, R.id.tab_sound_text));
        assertEquals("Settings", text(root, R.id.tab_profile_text));
        assertEquals("Format Device", text(root, R.id.formatDeviceView));
        assertEquals("Check App Update", text(root, R.id.checkUpdateView));
        // A newly built LanguageManager reads EN, so the choice was stored and not only set on the
        // shared instance.
        assertEquals(Language.EN, new LanguageManager(app).language);
    }

    /** Runs the update check against the server data changed by edit; returns the dialog shown. */
    AlertDialog checkUpdate(SettingsFragment settings, Edit edit) throws Exception {
        // serve copies data.json anew each time, so every call within one test sees only its own
        // edit of app_update.
        serve(d -> edit.apply(d.getJSONObject("app_update")));
        Dialog before = ShadowDialog.getLatestDialog();
        // Tapping the fragment's logoutRow starts the update check.
        tap(settings.logoutRow);
        // The answer arrives later, so the test waits for any dialog other than the one shown
        // before the tap.
        await(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the dialog body from the platform's android.R.id.message view.
     */
    static String message(AlertDialog d) {
        return text(d.getWindow().getDecorView(), android.R.id.message);
    }

    @Test
    public void updateCheckShowsTheNewerVersionAndOpensItsDownload() throws Exception {
        SettingsFragment settings = hosted(new SettingsFragment());
        AlertDialog d = checkUpdate(settings, u -> { });
        LanguageManager l = settings.languageManager;
        // The body is the localized update text for 1.0.0 to 1.1.0, then a blank line and the
        // release notes served for that version.
        assertEquals(l.format(L10nKey.appUpdateAvailableMessage, "1.0.0", "1.1.0")
                + "\n\n1.1.0: new sound packs, faster CANBIN burning.", message(d));
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(app).getNextStartedActivity();
        // The positive button opens the served download link in a view intent.
        assertEquals("https://downloads.example/app/alphax-1.1.0.apk", view.getDataString());
    }

    @Test
    public void updateCheckRulesUpToDateForcedByNameAndFailure() throws Exception {
        SettingsFragment settings = hosted(new SettingsFragment());
        LanguageManager l = settings.languageManager;
        // With latest_version_code set to 1 the already-latest message shows, naming the current
        // version 1.0.0.
        AlertDialog d = checkUpdate(settings, u -> u.getJSONObject("android").put("latest_version_code", 1));
        assertEquals(l.format(L10nKey.appAlreadyLatest, "1.0.0"), message(d));
        d.dismiss();

        // A forced update gets its own title, hides the negative button and can't be dismissed by
        // Back or by a touch outside.
        d = checkUpdate(settings, u -> u.getJSONObject("android").put("force_update", true));
        assertEquals(l.translate(L10nKey.appForceUpdateTitle), shadowOf(d).getTitle().toString());
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        assertFalse(shadowOf(d).isCancelable());
        d.dismiss();

        // no version code: the names decide, 1.0.10 is after 1.0.0 (the server says no update)
        d = checkUpdate(settings, u -> u.getJSONObject("android").put("latest_version_code", 0).put("latest_version", "1.0.10"));
        assertTrue(message(d), message(d).startsWith(l.format(L10nKey.appUpdateAvailableMessage, "1.0.0", "1.0.10")));
        d.dismiss();

        // With no android entry the check fails and the server's error text is put into the
        // failure template.
        d = checkUpdate(settings, u -> u.remove("android"));
        assertEquals(l.format(L10nKey.appUpdateCheckFailed, "no release for device_type android"), message(d));
    }

    @Test
    public void aNewNoticeIsFlaggedOnHomeAndOpensWithTheServersText() throws Exception {
        serve(d -> { });
        HomeActivity home = connectedHome(unit);
        View root = home.getWindow().getDecorView();
        View dot = root.findViewById(R.id.header_overlay);
        // The header dot appears once the served notice counts as new.
        await(() -> dot.getVisibility() == View.VISIBLE);
        tap(settingsTab(home).findViewById(R.id.appVersionView));
        Intent open = started(NoticeActivity.class);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, open).setup().get();
        View page = notice.getWindow().getDecorView();
        assertEquals("Welcome to AlphaX", text(page, R.id.tvTitle));
        assertTrue(text(page, R.id.tvContent).startsWith("Sound packs Aurora (EV)"));
        tap(page.findViewById(R.id.btnBack));
        assertTrue(notice.isFinishing());
        // After the notice has been read, a HomeActionTask with 5 plus a short idle leaves the dot
        // hidden.
        new HomeActionTask(home, 5).run();
        idle(100);
        assertEquals(View.GONE, dot.getVisibility());
    }
}
