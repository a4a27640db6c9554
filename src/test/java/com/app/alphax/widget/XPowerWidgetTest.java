package com.app.alphax.widget;

import com.app.alphax.R;

import static app.home.PackFixture.connectAsHomeDoes;
import static com.app.alphax.activity.HomeRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.sync.BleBridge;

import com.app.alphax.activity.HomeRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.device.XUnit;
import stub.device.XUnitBluetooth;

/** The widget placed and tapped as a launcher does; its service runs against the X unit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XPowerWidgetTest {
    Application app;
    XUnit unit;
    XUnitBluetooth air;

    @Before
    public void placeWidget() throws Exception {
        // Runs the reset before anything is built, so state left over from before this class's
        // first test does not carry in.
        resetController();
        app = RuntimeEnvironment.getApplication();
        unit = HomeRig.standardUnit();
        // preinstall adds presets in call order, so pack 101 is slot 1 and pack 201 is slot 2,
        // which is the slot the first test expects.
        unit.preinstall(101, 1, 3);
        unit.preinstall(201, 1, 3);
        air = XUnitBluetooth.install(unit);
        ComponentName provider = new ComponentName(app, XPowerWidgetProvider.class);
        // The id must be bound before the update broadcast, and every helper reads the view for id
        // 1.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1}));
        // Idling the main looper delivers the broadcast, so the provider has set the widget's
        // views before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's process-wide singletons start afresh, as in a new process. */
    @After
    public void resetController() throws Exception {
        HomeRig.reset();
    }

    @Test
    public void powerButtonPlaysTheSavedSoundOnTheUnitThenStopsIt() throws Exception {
        grant();
        connectAsHomeDoes(app, 30000);
        BleBridge.saveWidgetSound(app, 2, 201, 3, "V8 Rumble"); // as HomeItemListener does on a pick
        XPowerControlService service = tapPower();
        assertTrue(shadowOf(service).isForegroundStopped()); // was in the foreground, on its channel:
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("x_power_widget"));
        assertEquals(2, unit.activeSlot);
        assertTrue(unit.playing(201));
        assertEquals("已啟動", text(R.id.widget_status));
        assertEquals("V8 Rumble", text(R.id.widget_sound));
        assertEquals(R.drawable.widget_power_on, image(R.id.widget_button_image));

        // A second tap on a playing unit stops it, and activeSlot 0 is the unit's stopped state.
        tapPower();
        assertEquals(0, unit.activeSlot);
        assertEquals("已關閉", text(R.id.widget_status));
        assertEquals(R.drawable.widget_power_off, image(R.id.widget_button_image));
        assertEquals("", text(R.id.widget_error));
    }

    @Test
    public void aSecondTapWhileTheFirstRunsIsDroppedAndTheFirstCompletes() throws Exception {
        grant();
        connectAsHomeDoes(app, 30000);
        BleBridge.saveWidgetSound(app, 2, 201, 3, "V8 Rumble");
        ServiceController<XPowerControlService> service =
                Robolectric.buildService(XPowerControlService.class, clickPower());
        // The first start is given start id 1 and the second start id 2, so the second arrives
        // while the first command is still running.
        service.create().startCommand(0, 1);
        service.withIntent(clickPower()).startCommand(0, 2);
        // Checked right after the second start: if the second command were handled rather than
        // dropped, the service could already have stopped here.
        assertFalse("stopped under the running command", shadowOf(service.get()).isStoppedBySelf());
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // Pack 201 playing shows that the first command finished its work.
        assertTrue(unit.playing(201));
    }

    @Test
    public void errorsShowWithoutSoundPermissionOrUnit() throws Exception {
        grant();
        // No sound has been saved yet, so this tap fails on the sound check even though the
        // permissions are granted.
        tapPower();
        assertEquals("請先選擇音效", text(R.id.widget_error));

        BleBridge.saveWidgetSound(app, 1, 101, 3, "Aurora EV");
        // The sound is saved first, so the missing Bluetooth permissions are what fail this tap.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        tapPower();
        assertEquals("缺少藍牙權限", text(R.id.widget_error));

        grant();
        connectAsHomeDoes(app, 30000);
        // Taking the unit out of range drops the live connection. A new connect attempt then never
        // completes, so the tap below fails with the connection error.
        air.setPresent(false);
        // Waits until the app has seen the drop, so the tap does not reuse the old handshake.
        await(() -> !BleBridge.getController(app, null).connectionManager.handshakeDone);
        tapPower();
        assertEquals("設備連接逾時", text(R.id.widget_error));
        assertEquals("已關閉", text(R.id.widget_status));
        assertEquals(0, unit.activeSlot);
        assertEquals(R.drawable.widget_power_off, image(R.id.widget_button_image));
    }

    void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The power button tapped; the system runs the service it starts until the service stops itself. */
    XPowerControlService tapPower() throws Exception {
        ServiceController<XPowerControlService> service = Robolectric.buildService(XPowerControlService.class, clickPower());
        service.create().startCommand(0, 1);
        // Each tap builds a fresh service, so start id 1 is always the first command it gets.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    /** The launcher's tap on the power button; returns the service start its PendingIntent asked for. */
    Intent clickPower() {
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1).findViewById(R.id.widget_power).performClick();
        // getNextStartedService removes the intent it returns, so each click's service start is
        // read only once.
        return shadowOf(app).getNextStartedService();
    }

    String text(int id) {
        return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1).findViewById(id)).getText().toString();
    }

    int image(int id) {
        ImageView v = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1).findViewById(id);
        // The widget's image is compared by the drawable resource it was created from, which is
        // matched against the R.drawable ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
