package com.app.alphax.activity;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.tap;
import static com.app.alphax.activity.HomeRig.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import app.model.SoundPackInfo;
import app.task.WidgetState;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.device.XUnit;

/** Home's installed sounds: listed by server name, played, their rules set, stopped. */
@RunWith(RobolectricTestRunner.class)
public class HomeSoundTest extends ServedByStandIns {
    @AfterClass
    public static void resetApp() throws Exception {
        HomeRig.reset();
    }

    /**
     * Returns the value the unit stores for a rule id of a pack, read under the unit's monitor.
     */
    static int rule(XUnit unit, int pack, int rule) {
        synchronized (unit) {
            return unit.installed.get(pack).rules.get(rule);
        }
    }

    /** Opens the dropdown (unless open) and taps the pack's row, as a finger would. */
    static void tapPack(HomeActivity home, String name) throws InterruptedException {
        // The list only shows once the dropdown is open, and tapping the selected title opens it.
        if (!home.soundRecyclerView.isShown()) tap(home.selectedSoundTitle);
        tap(text(home.soundRecyclerView, name));
    }

    /**
     * Replays a finger's listener calls in order: start, change, stop. setProgress alone reports
     * fromUser false, so the test calls onProgressChanged itself with true.
     */
    static void drag(SeekBar bar, int value) {
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(value);
        l.onProgressChanged(bar, value, true);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void tapPlaysThePackWithItsRulesASliderSetsOneAndASecondTapStops() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101, 201).connect();
        HomeActivity home = rig.home;
        XUnit unit = rig.unit.unit;
        List<String> names = new ArrayList<>();
        for (SoundPackInfo p : home.soundAdapter.getData()) names.add(p.getDisplayName());
        // Names come from the server, and the two rows are packs 101 and 201.
        assertEquals(List.of("Aurora EV", "V8 Rumble"), names);
        synchronized (unit) {
            // Rule 33 is set on the unit before selection, so the checked switch proves the app
            // reads rules from the unit.
            unit.installed.get(201).rules.put(33, 1);
        }

        tapPack(home, "V8 Rumble");
        await(() -> unit.playing(201) && home.effectUpdatePending);
        assertEquals(View.VISIBLE, home.detailPanel.getVisibility());
        assertTrue("the unit's backfire rule is shown", home.effectSwitch.isChecked());
        SharedPreferences widget = rig.app.getSharedPreferences(WidgetState.PREFS, 0);
        // The widget's prefs record the selected pack 201 and the slot 2 it plays from.
        assertEquals(201, widget.getInt(WidgetState.KEY_PACKAGE_ID, 0));
        assertEquals(2, widget.getInt(WidgetState.KEY_SLOT, 0));

        // The first slider writes rule 0, the third writes rule 25, and the mode switch sets rule
        // 1 to 4.
        drag(home.firstSlider, 70);
        await(() -> rule(unit, 201, 0) == 70);
        assertEquals("70%", home.firstSliderLabel.getText().toString());
        drag(home.thirdSlider, 20);
        await(() -> rule(unit, 201, 25) == 20);
        home.modeSwitch.performClick();
        await(() -> rule(unit, 201, 1) == 4);

        tapPack(home, "V8 Rumble");
        // A second tap stops playback: slot 0 and the panel hidden.
        await(() -> unit.activeSlot == 0);
        assertEquals(View.GONE, home.detailPanel.getVisibility());
    }

    @Test
    public void centreTabStopsAndPlaysTheSelectedPackAgainWithOneActivation() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101, 201).connect();
        HomeActivity home = rig.home;
        XUnit unit = rig.unit.unit;
        tapPack(home, "Aurora EV");
        await(() -> unit.playing(101) && home.effectUpdatePending);
        View centre = home.findViewById(com.app.alphax.R.id.tab_center);
        // The centre tab stays shown even though the detail panel hides the tab bar.
        assertTrue("the play button stays while the detail panel hides the tab bar", centre.isShown());

        tap(centre);
        await(() -> unit.activeSlot == 0);
        tap(centre);
        await(() -> unit.playing(101));
        // The 2500 ms pause gives any extra activation time to show up in the log before counting.
        HomeRig.settle(2500);
        // Counts log lines marking the start of an activation sequence: one for the first
        // selection and one for the replay, so 2.
        long starts = ShadowLog.getLogsForTag("XBluetooth").stream().filter(l -> l.msg.contains("开始原子激活序列")).count();
        assertEquals("select, then one replay", 2, starts);
        assertTrue(ShadowLog.getLogsForTag("XBluetooth").stream().noneMatch(l -> l.msg.contains("命令69失败")));
    }

    @Test
    public void aPresetTableThatMissesAnInstalledPackIsRewrittenWithCommand48() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101, 201);
        XUnit unit = rig.unit.unit;
        synchronized (unit) {
            // Dropping the first preset leaves the table without one installed pack.
            unit.presets.remove(0);
        }
        rig.connect();
        await(() -> rig.home.soundAdapter.getItemCount() == 2);
        synchronized (unit) {
            // The first element of each preset row is the pack id; after the rewrite, both
            // installed packs are present, 201 first.
            assertEquals(2, unit.presets.size());
            assertEquals(201, unit.presets.get(0)[0]);
            assertEquals(101, unit.presets.get(1)[0]);
        }
    }

    @Test
    public void aUnitThatDoesNotAnswerThePresetReadListsItsPacksButPlaysNoneWithoutTheirSlots() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101, 201);
        XUnit unit = rig.unit.unit;
        unit.silent.add(49);
        rig.connect();
        assertEquals(2, rig.home.soundAdapter.getItemCount());
        tapPack(rig.home, "V8 Rumble");
        // Two seconds after the tap, the unit still reports slot 0, so nothing was played.
        HomeRig.settle(2000);
        assertEquals(0, unit.activeSlot);
    }
}
