/*
 * Tests CouponCenterActivity and the SoundDownloadActivity it starts: entitlement text and pack
 * rows loaded from the server, copying a pack link, installing a pack on the unit, the cached
 * fallback when the server is down, and a download of a pack the server doesn't list. PackFixture
 * connects a unit and signs in before each activity is built, and rows are read through row, which
 * forces a layout first.
 */
package com.app.alphax.activity;

import static com.app.alphax.activity.HomeRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.home.PackFixture;
import app.model.SoundPackInfo;
import app.ui.adapter.CouponViewHolder;
import com.app.alphax.manager.L10nKey;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The coupon centre and the sound download screen it starts, against the server and unit stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterTest extends ServedByStandIns {
    @After
    public void tearDown() throws Exception {
        // HomeRig's shared state is cleared after every test so it can't carry into the next one.
        HomeRig.reset();
    }

    /**
     * Measures and lays out the list at a fixed 1080x2400; without a layout pass no rows are bound
     * and findViewHolderForAdapterPosition returns null.
     */
    static CouponViewHolder row(CouponCenterActivity a, int position) {
        a.resourceList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        a.resourceList.layout(0, 0, 1080, 2400);
        return (CouponViewHolder) a.resourceList.findViewHolderForAdapterPosition(position);
    }

    static String clipboard(Context c) {
        ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing has been copied yet, otherwise the text of the first clip item.
        return cm.getPrimaryClip() == null ? null : cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsTheEntitlementsListsEvPacksCopiesALinkAndInstallsAPackOnTheUnit() throws Exception {
        PackFixture fx = new PackFixture().connect(201).signIn();
        CouponCenterActivity a = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        // Waits up to 10 s for the two EV pack rows to load.
        await(10000, () -> a.resourceAdapter.getItemCount() == 2);
        String shown = a.entitlementStatus.getText().toString();
        // Each entitlement shows its name, then its type, category and code in parentheses, joined
        // by bullets (U+2022).
        assertTrue(shown, shown.contains("EV sound pack Aurora (sounds \u2022 EV \u2022 sound_101)"));
        assertTrue(shown, shown.contains("CANBIN BMW 3 Series G20 (canbin \u2022 CANBIN \u2022 canbin_bmw_g20)"));
        assertEquals("Aurora EV", row(a, 0).titleText.getText().toString());
        assertEquals("sounds \u2022 EV \u2022 sound_101", row(a, 0).subtitleText.getText().toString());
        assertEquals("Pulse EV", row(a, 1).titleText.getText().toString());

        row(a, 0).secondaryButton.performClick();
        // The secondary button copies the pack's link, with bl_id=42 as the first query parameter.
        assertTrue(clipboard(a), clipboard(a).startsWith("https://content-host.example/files/sounds/101.pkgrl?bl_id=42&"));

        // the download button opens the download screen, which installs the pack on the unit
        row(a, 0).primaryButton.performClick();
        // The download button starts SoundDownloadActivity for a result, passing the pack id as
        // the string extra sound_id.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SoundDownloadActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("101", started.intent.getStringExtra("sound_id"));
        SoundDownloadActivity d = Robolectric.buildActivity(SoundDownloadActivity.class, started.intent).setup().get();
        // The download screen finishes itself when done; up to 80 s are allowed for the download
        // and install.
        await(80000, d::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertTrue(fx.unit.installed.containsKey(101));
        // Passing the download screen's result back sets the coupon centre's own result to
        // RESULT_OK as well.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aFailedEntitlementLoadShowsItsMessageAndTheCacheAndAMissingLinkIsNotCopied() throws Exception {
        HomeRig.reset();
        new PackFixture().signIn();
        CouponCenterActivity a = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        // Waits for a first successful load showing sound_201, so a cache exists before the server
        // is stopped.
        await(10000, () -> a.entitlementStatus.getText().toString().contains("sound_201"));
        // Expected start of the error: the load-failed template filled with the coupon system name
        // and an empty detail.
        String failed = a.localizer.format(L10nKey.loadFailedFormat,
                a.localizer.translate(L10nKey.couponSystem), "");
        // With the server stopped, refresh must show the failure and then the cached entitlements;
        // the finally block restarts the server so later tests still have one.
        server.stop();
        try {
            a.findViewById(com.app.alphax.R.id.btnRefresh).performClick();
            await(10000, () -> a.entitlementStatus.getText().toString().startsWith(failed));
            assertTrue(a.entitlementStatus.getText().toString()
                    .endsWith(a.localizer.translate(L10nKey.usingCachedEntitlements)));
        } finally {
            startServer();
        }

        // buildDownloadUrl returns null without a pkgrl_url and adds &bl_id=42 after an existing
        // query.
        SoundPackInfo noLink = new SoundPackInfo(new JSONObject("{\"id\":7,\"download_urls\":{}}"));
        assertNull(a.buildDownloadUrl(noLink));
        SoundPackInfo link = new SoundPackInfo(new JSONObject("{\"id\":7,\"download_urls\":{\"pkgrl_url\":\"https://h.example/7.pkgrl?x=1\"}}"));
        assertEquals("https://h.example/7.pkgrl?x=1&bl_id=42", a.buildDownloadUrl(link));
    }

    @Test
    public void aPackTheServerDoesNotListFailsTheDownloadScreenAndInstallsNothing() throws Exception {
        PackFixture fx = new PackFixture().connect(201).signIn();
        // The server doesn't list pack 202 for this account, so the screen shows the failed texts,
        // finishes without RESULT_OK and nothing is installed on the unit.
        Intent intent = new Intent(fx.app, SoundDownloadActivity.class).putExtra("sound_id", "202")
                .putExtra("package_name", "Flat-Six").putExtra("category", "ICE");
        SoundDownloadActivity d = Robolectric.buildActivity(SoundDownloadActivity.class, intent).setup().get();
        await(10000, () -> d.progressText.getText().toString()
                .equals(d.languageManager.translate(L10nKey.failed)));
        assertEquals(d.languageManager.translate(L10nKey.operationFailed), d.statusText.getText().toString());
        await(5000, d::isFinishing);
        assertFalse(shadowOf(d).getResultCode() == Activity.RESULT_OK);
        assertFalse(fx.unit.installed.containsKey(202));
    }
}
