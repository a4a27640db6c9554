package app.home;

import static com.app.alphax.activity.HomeRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.callback.PackageEntry;
import app.l10n.PackageCache;
import app.model.SoundPackEntry;
import com.app.alphax.activity.HomeRig;
import com.app.alphax.activity.ServedByStandIns;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sound package manager as Home opens it, against the server and unit stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SoundPackManagerTest extends ServedByStandIns {
    @After
    public void tearDown() throws Exception {
        // Runs after each test so no rig state left by this test reaches the next.
        HomeRig.reset();
    }

    static SoundPackageManagerActivity open() throws InterruptedException {
        SoundPackageManagerActivity a = Robolectric.buildActivity(SoundPackageManagerActivity.class).setup().get();
        // The progress bar is hidden when the list load ends, whether it loaded or failed, so
        // callers can read items or the empty text.
        await(10000, () -> a.progressBar.getVisibility() != View.VISIBLE);
        return a;
    }

    static SoundPackViewHolder row(SoundPackageManagerActivity a, String id) {
        for (int i = 0; i < a.items.size(); i++) {
            if (((SoundPackEntry) a.items.get(i)).id.equals(id)) {
                // Measuring and laying out at 1080 by 2000 px binds the visible view holders
                // before one is looked up; an id with no item returns null.
                a.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                a.recyclerView.layout(0, 0, 1080, 2000);
                return (SoundPackViewHolder) a.recyclerView.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** A finger drags the row from its right edge to the left, as on the phone. */
    static void swipe(SoundPackageManagerActivity a, SoundPackViewHolder h) throws InterruptedException {
        View row = h.itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Twelve events: DOWN at step 0, MOVE for steps 1 to 10, UP at 11; x moves 80 px left per
        // step, from 10 px inside the right edge to 810 px, and UP stays there.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.getRight() - 10 - Math.min(step, 10) * 80, y, 0);
            a.recyclerView.dispatchTouchEvent(e);
            e.recycle();
            // Spaces the events about one frame apart in real time.
            Thread.sleep(16);
        }
        // swipedPosition stays negative until the screen records a swiped-open row.
        await(3000, () -> a.swipedPosition >= 0);
    }

    @Test
    public void listsTheServersPacksInstallsOneOntoTheUnitAndDeletesIt() throws Exception {
        PackFixture fx = new PackFixture().connect(101, 201).signIn();
        SoundPackageManagerActivity a = open();
        List<String> ids = new ArrayList<>();
        for (Object e : a.items) ids.add(((SoundPackEntry) e).id);
        // The list comes from the server, so 102 is listed though only 101 and 201 are installed;
        // installed rows hide their download icon.
        assertEquals(List.of("101", "102", "201"), ids);
        assertEquals(View.GONE, row(a, "101").downloadIcon.getVisibility());
        assertEquals(View.VISIBLE, row(a, "102").downloadIcon.getVisibility());

        // install: download icon, confirm; the screen closes once the unit is back and synced
        row(a, "102").downloadIcon.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Up to 60 s for download, upload and resync; the screen finishing marks the end of the
        // install.
        await(60000, a::isFinishing);
        assertTrue(fx.unit.installed.containsKey(102));
        assertNotNull(PackageCache.getInstance(fx.app).findInstalled(102));
        // A fresh screen reads the new installed state, so 102 no longer offers a download.
        SoundPackageManagerActivity b = open();
        assertEquals(View.GONE, row(b, "102").downloadIcon.getVisibility());

        // delete: swipe the row open, its delete button, confirm
        swipe(b, row(b, "102"));
        row(b, "102").deleteButton.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Two items left means the row is gone from the list as well as from the unit.
        await(20000, () -> b.items.size() == 2);
        assertFalse(fx.unit.installed.containsKey(102));
        assertNull(PackageCache.getInstance(fx.app).findInstalled(102));
        assertEquals(List.of(101, 201), List.copyOf(fx.unit.installed.keySet()));
    }

    @Test
    public void onlyInstalledRowsSwipeAndCancellingTheDeleteKeepsThePack() throws Exception {
        PackFixture fx = new PackFixture().connect(101, 201).signIn();
        SoundPackageManagerActivity a = open();
        SwipeCallback callback = new SwipeCallback(a);
        // ItemTouchHelper flags: 0 means the row cannot move; 4 | 4 << 8 puts LEFT (4) in the idle
        // and swipe bytes, so installed rows swipe left only and never drag.
        assertEquals(0, callback.getMovementFlags(a.recyclerView, row(a, "102")));
        assertEquals(4 | 4 << 8, callback.getMovementFlags(a.recyclerView, row(a, "201")));

        swipe(a, row(a, "201"));
        row(a, "201").deleteButton.performClick();
        // Cancelling must keep all three rows and the pack on the unit, and close the open row,
        // which swipedPosition -1 shows.
        press(DialogInterface.BUTTON_NEGATIVE);
        HomeRig.settle(2000);
        assertEquals(3, a.items.size());
        assertTrue(fx.unit.installed.containsKey(201));
        assertEquals(-1, a.swipedPosition);
    }

    @Test
    public void theThirtyPackLimitAndTheFiveSecondSpacingStopAnInstall() throws Exception {
        PackFixture fx = new PackFixture().connect(101).signIn();
        SoundPackageManagerActivity a = open();
        List<PackageEntry> thirty = new ArrayList<>();
        for (int id = 1; id <= 30; id++) thirty.add(new PackageEntry(id, 1, 3));
        PackageCache.getInstance(fx.app).savePackages(thirty);
        row(a, "102").downloadIcon.performClick();
        // With 30 packs cached the download tap stops at the limit dialog, before any confirm.
        assertEquals(a.languageManager.translate(L10nKey.packageLimitReached), dialogMessage());

        // 29 installed: the confirm opens, but an upload ended 1.2 s ago, so it asks to wait 4 s
        thirty.remove(29);
        PackageCache.getInstance(fx.app).savePackages(thirty);
        // An upload 1.2 s ago leaves 3.8 s of the 5 s spacing, which the message shows as 4s.
        a.lastDownloadTime = System.currentTimeMillis() - 1200;
        row(a, "102").downloadIcon.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogMessage(), dialogMessage().endsWith("Please wait 4s before next download"));
        // items.get(1) is pack 102 (order 101, 102, 201); the refused install leaves it not
        // downloading.
        assertFalse(((SoundPackEntry) a.items.get(1)).isDownloading);
    }

    @Test
    public void aDownloadOverlayWithoutProgressForSixtyFiveSecondsIsClosed() throws Exception {
        new PackFixture().connect(101).signIn();
        SoundPackageManagerActivity a = open();
        new UiTaskRunnable(a, 12).run(); // the install's step that opens the overlay and arms its timeout
        // settle lets the posted work run, so the overlay is visible before the check.
        HomeRig.settle(600);
        assertEquals(View.VISIBLE, a.downloadingOverlay.getVisibility());
        // With lastActiveTime moved back and the looper advanced 65 s, the armed timeout runs and
        // finds no progress for 65 s.
        a.lastActiveTime -= 65000; // the last progress was 65 s ago
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        HomeRig.settle(600);
        assertEquals(View.GONE, a.downloadingOverlay.getVisibility());
    }

    @Test
    public void loadErrorFailedDownloadAndFailedUploadShowTheirMessageAndInstallNothing() throws Exception {
        PackFixture fx = new PackFixture().connect(101, 201).signIn();
        SoundPackageManagerActivity a = open();
        // Index 1 is pack 102, the one installed below.
        SoundPackEntry pulse = (SoundPackEntry) a.items.get(1);

        // the server goes away between the list and the install
        server.stop();
        try {
            row(a, "102").downloadIcon.performClick();
            press(DialogInterface.BUTTON_POSITIVE);
            // The action button shows with the failure text once the install's fetch fails.
            await(10000, () -> a.actionButton.getVisibility() == View.VISIBLE);
            assertEquals(a.languageManager.translate(L10nKey.getSoundListFailed),
                    a.downloadingText.getText().toString());
            assertFalse(pulse.isDownloading);
            SoundPackageManagerActivity offline = open();
            // A screen opened with the server down shows the translated loadFailed text, then ": "
            // and the error.
            assertTrue(offline.emptyTextView.getText().toString()
                    .startsWith(offline.languageManager.translate(L10nKey.loadFailed) + ": "));
        } finally {
            // Restarted in finally so the server is back for the rest of this test even when an
            // assertion above fails.
            startServer();
        }

        // the upload finds no files in the pack's folder
        a.actionButton.performClick();
        // Runs the upload for pack 102 on the test thread, with an empty map, index 0 and a folder
        // under the cache dir that holds no files.
        new TaskRunnable(a, pulse, new HashMap<>(), a.getCacheDir() + "/none/", 0).run();
        await(10000, () -> a.downloadingText.getText().toString().contains("文件不存在"));
        // After the failure the pack is not writing, and neither the unit nor PackageCache holds
        // 102.
        assertFalse(pulse.isWriting);
        assertFalse(fx.unit.installed.containsKey(102));
        assertNull(PackageCache.getInstance(fx.app).findInstalled(102));
    }
}
