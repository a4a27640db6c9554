package com.app.alphax.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.sync.BleBridge;
import app.carselect.CarSelectionDialog;
import app.frame.CarFrameCache;
import app.l10n.CanBinBurner;
import app.l10n.LanguageManager;
import app.l10n.PackageCache;
import app.l10n.ResourceCatalog;
import app.l10n.SessionManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.device.XUnit;
import stub.device.XUnitBluetooth;

/**
 * Home as a signed-in user opens it: a fresh app process (the app's statics reset, as a new
 * process has them), Bluetooth permissions granted, the X unit stand-in in range.
 */
public final class HomeRig {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences session = app.getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);
    final XUnitBluetooth unit;
    HomeActivity home;
    ActivityController<HomeActivity> controller;

    HomeRig(String name, int... packs) throws Exception {
        reset();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        session.edit().putString("google_email", "me@example.com").commit();
        XUnit x = new XUnit(name, "C4:4F:33:12:00:42", 42, 512, 3);
        for (int id : packs) x.preinstall(id, 1, 3);
        unit = XUnitBluetooth.install(x);
    }

    /** The app's process-wide state back to a fresh start (Robolectric keeps statics between tests). */
    public static void reset() throws ReflectiveOperationException, InterruptedException {
        awaitUnitCommandsEnded();
        java.lang.reflect.Field controller = BleBridge.class.getDeclaredField("controller");
        controller.setAccessible(true);
        controller.set(null, null);
        BleBridge.initialized = false;
        BleBridge.ignoreNextDisconnect = false;
        BleBridge.reconnectedAfterBurn = false;
        HomeActivity.autoScanStarted = false;
        HomeActivity.lastAutoScanTime = 0;
        HomeActivity.sessionExpiring = false;
        HomeActivity.lastResumeSyncTime = 0;
        LanguageManager.instance = null;
        SessionManager.instance = null;
        PackageCache.instance = null;
        CanBinBurner.instance = null;
        ResourceCatalog.instance = null;
        CarFrameCache.loading.clear();
        CarFrameCache.cache.clear();
        CarSelectionDialog.cacheLoaded = false;
        CarSelectionDialog.cacheLoading = false;
        CarSelectionDialog.cachedBrands = null;
        CarSelectionDialog.cachedBlId = -1;
    }

    /** The X unit the tests use unless they need another name or firmware. */
    public static XUnit standardUnit() {
        return new XUnit(" X -00042", "C4:4F:33:12:00:42", 42, 512, 3);
    }

    /** Home after Google sign-in, with the unit tapped in the scan list, connected and signed in. */
    public static HomeActivity connectedHome(XUnit unit) throws Exception {
        return connectedHome(unit, home -> { });
    }

    /** The same, with the user's steps on Home before the unit is tapped. */
    public static HomeActivity connectedHome(XUnit unit, Consumer<HomeActivity> before) throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSharedPreferences("alphax_session_prefs", 0).edit().putString("google_email", "me@example.com").commit();
        XUnitBluetooth.install(unit);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        before.accept(home);
        tap(text(home.getWindow().getDecorView(), "X-00042"));
        await(() -> home.authManager.hasValidSession() && home.bleService.connectionManager.handshakeDone);
        return home;
    }

    HomeActivity open(Intent intent) {
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        return home;
    }

    /** Opens Home, taps the unit in the scan list and waits for the installed packs. */
    HomeRig connect() throws InterruptedException {
        open(null);
        tap(text(home.scanContent, "X-00042"));
        await(() -> home.soundAdapter.getItemCount() > 0);
        return this;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(30000, condition);
    }

    public static void await(long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Waits until no thread runs the app's unit commands (a play sequence, a sync round): one left
     * running would go on against the next test's unit, and its SystemClock.sleep moves that test's clock.
     */
    public static void awaitUnitCommandsEnded() throws InterruptedException {
        Thread self = Thread.currentThread();
        await(() -> Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey() != self)
                .flatMap(t -> Arrays.stream(t.getValue())).noneMatch(frame -> frame.getClassName().startsWith("app.audio.sync.")));
    }

    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() >= end);
    }

    /** The shown view with this text inside root (waits until one shows up). */
    public static View text(View root, String text) throws InterruptedException {
        View[] hit = new View[1];
        await(() -> (hit[0] = byText(root, text)) != null);
        return hit[0];
    }

    /** The shown view with this text inside v, or null. */
    public static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = byText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** A finger on the view: the touch goes to the first ancestor that takes clicks. */
    public static void tap(View v) {
        while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
