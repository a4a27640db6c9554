package com.app.alphax.activity;

import static com.app.alphax.activity.HomeRig.await;
import static com.app.alphax.activity.HomeRig.tap;
import static com.app.alphax.activity.HomeRig.text;
import static com.app.alphax.activity.HomeSoundTest.tapPack;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.frame.CarFrameCache;
import app.frame.FrameSet;

import com.app.alphax.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.VendorServer;

/** The detail panel's car frames (downloaded tar) and the packs' thumbnails (cached, backed off). */
@RunWith(RobolectricTestRunner.class)
public class FramePreviewTest {
    /**
     * One server per class, shared by all its tests: it is started in startServer and stopped in
     * stopServer.
     */
    static VendorServer server;
    /**
     * Root of the served copy; tests resolve car_frames and car_thumbs paths under it to remove or
     * add what the server returns.
     */
    static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // a copy of the server's data, so that a test can take files away and put them back
        data = Files.createTempDirectory("server-data");
        // Files.walk yields each directory before its contents, so createDirectories always runs
        // before any file is copied into that directory.
        Path from = Paths.get("stubs/server-data");
        try (Stream<Path> all = Files.walk(from)) {
            // The cast turns the stream into an Iterable so it can be used in a for-each loop; the
            // try-with-resources closes the walk's directory handles.
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = data.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The same ports as ServedByStandIns, but over the mutable copy rather than
        // stubs/server-data itself.
        server = VendorServer.start(data, 18080, 443);
    }

    @After
    public void endUnitCommands() throws InterruptedException {
        // Waits until no other thread has an app.audio.sync frame on its stack, so a play or sync
        // round cannot run on into the next test's unit.
        HomeRig.awaitUnitCommandsEnded();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // Clears the app's statics, which Robolectric keeps between test classes.
        HomeRig.reset();
    }

    /**
     * Returns the file path Robolectric recorded for the shown bitmap, or null when the view shows
     * nothing or shows a non-bitmap drawable; tests compare this path with cache files to tell
     * which file is on screen.
     */
    static String picture(ImageView v) {
        Drawable d = v.getDrawable();
        return d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath() : null;
    }

    @Test
    public void selectedPackPlaysItsDownloadedFramesAndOnceCachedAtOnce() throws Exception {
        // Units with packs 101 and 201 preinstalled; connect() returns once Home lists at least
        // one pack.
        HomeRig rig = new HomeRig(" X -00042", 101, 201).connect();
        HomeActivity home = rig.home;
        tapPack(home, "V8 Rumble");
        await(() -> home.frameSequencePlayer.playing);
        // The tar has been unpacked by the time playing turns true; File.list gives no defined
        // order, hence the sort.
        String[] names = CarFrameCache.frameDir(rig.app, 201).list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"frame_000.png", "frame_001.png", "frame_002.png", "frame_003.png"}, names);
        Set<String> shown = new HashSet<>();
        // Polls every 20 ms for up to 30 s, gathering each distinct frame path shown; it only
        // reaches four if the animation cycles through every unpacked frame.
        await(() -> {
            String p = picture(home.detailFrameView);
            if (p != null) shown.add(p);
            return shown.size() == 4;
        });
        assertTrue(shown.toString(), shown.contains(new File(CarFrameCache.frameDir(rig.app, 201), "frame_003.png").getPath()));

        // A second tap on the playing pack stops it, and the unit reports slot 0.
        tapPack(home, "V8 Rumble");
        await(() -> rig.unit.unit.activeSlot == 0);
        // With the tar gone from the server, the next selection can only succeed from the unpacked
        // directory.
        Files.delete(data.resolve("car_frames/201.tar"));
        tapPack(home, "V8 Rumble");
        // Checked with no await: cached frames must start during the tap itself, with no loading
        // view.
        assertTrue("cached frames play at once", home.frameSequencePlayer.playing);
        assertEquals(View.GONE, home.loadingView.getVisibility());

        // another pack's frames: the first pack's frame set gives up its bitmaps
        tapPack(home, "Aurora EV");
        // The player's current frame set is keyed by pack id, so cache_101 means Aurora EV's
        // frames have replaced V8 Rumble's.
        await(() -> home.frameSequencePlayer.playing && home.frameSequencePlayer.frames.key.equals("cache_101"));
        // The old set stays in cacheMap, but its bitmaps are released.
        assertTrue(((FrameSet) home.frameSequencePlayer.cacheMap.get("cache_201")).bitmapCache.isEmpty());
    }

    @Test
    public void missingFramePackShowsTheRetryViewWhichDownloadsAgain() throws Exception {
        // The served copy has no car_frames/102.tar at this point, so selecting Pulse EV fails its
        // download.
        HomeRig rig = new HomeRig(" X -00042", 101, 102).connect();
        HomeActivity home = rig.home;
        tapPack(home, "Pulse EV");
        await(() -> home.errorView.getVisibility() == View.VISIBLE);
        // File.list returns null because nothing was unpacked and the directory does not exist.
        assertNull(CarFrameCache.frameDir(rig.app, 102).list());

        // Serving 101's tar as 102's gives the retry something to download; the finally block
        // removes it again so later tests see the original data.
        Files.copy(data.resolve("car_frames/101.tar"), data.resolve("car_frames/102.tar"));
        try {
            tap(home.errorView);
            await(() -> home.frameSequencePlayer.playing);
            assertEquals(View.GONE, home.errorView.getVisibility());
            // Four files, as many as the 101 tar holds.
            assertEquals(4, CarFrameCache.frameDir(rig.app, 102).list().length);
        } finally {
            Files.delete(data.resolve("car_frames/102.tar"));
        }
    }

    @Test
    public void thumbnailsAreDownloadedOnceThenReusedAndAFailedOneWaitsOutItsBackOff() throws Exception {
        HomeRig rig = new HomeRig(" X -00042", 101, 201).connect();
        Path thumb102 = data.resolve("car_thumbs/102.jpg");
        byte[] jpg102 = Files.readAllBytes(thumb102);
        // The bytes are kept so the thumbnail can be put back on the server later in the test.
        Files.delete(thumb102);
        // Home goes to the background as it would under the packs screen.
        rig.controller.pause().stop();
        ActivityController<SoundPackageManagerActivity> screen = Robolectric.buildActivity(SoundPackageManagerActivity.class).setup();
        SoundPackageManagerActivity packs = screen.get();
        View root = packs.getWindow().getDecorView();
        // Looks up the row by its title and waits until that row is shown.
        ImageView aurora = row(root, "Aurora EV");
        await(() -> picture(aurora) != null);
        assertEquals(CarFrameCache.thumbFile(rig.app, 101).getPath(), picture(aurora));
        ImageView pulse = row(root, "Pulse EV");
        // The entry for 102 shows the download was tried; with no file on the server, the row
        // stays empty.
        await(() -> CarFrameCache.loading.containsKey(102));
        assertNull("no thumbnail on the server", picture(pulse));

        // back again within 30 s: 101 comes from the cache (gone from the server), 102 is not retried
        Files.delete(data.resolve("car_thumbs/101.jpg"));
        Files.write(thumb102, jpg102);
        packs.adapter.notifyDataSetChanged();
        HomeRig.settle(1500);
        // 101 is still shown from its file on disk, so no new download was needed.
        assertEquals(CarFrameCache.thumbFile(rig.app, 101).getPath(), picture(row(root, "Aurora EV")));
        // 102's failure is under 30 s old, so it is not tried again even though the server has the
        // file.
        assertNull(picture(row(root, "Pulse EV")));

        // Back-dating the entry by 31000 ms puts it past the 30 s window (31 s > 30 s), so the
        // next bind fetches again.
        CarFrameCache.loading.put(102, System.currentTimeMillis() - 31000);
        packs.adapter.notifyDataSetChanged();
        // rowNow looks the row up again on each poll, since rebinding may hand the title to
        // another view; it also avoids a checked exception inside the lambda.
        await(() -> CarFrameCache.thumbFile(rig.app, 102).getPath().equals(picture(rowNow(root, "Pulse EV"))));

        // back on Home, its car icon shows the cached thumbnail of the selected pack
        screen.pause().stop().destroy();
        rig.controller.restart().resume();
        tapPack(rig.home, "V8 Rumble");
        ImageView carIcon = rig.home.detailPanel.findViewById(R.id.detail_car_icon);
        // The car icon must show pack 201's thumbnail file that is already on disk.
        await(() -> CarFrameCache.thumbFile(rig.app, 201).getPath().equals(picture(carIcon)));
    }

    /**
     * Relies on the row layout: the title's grandparent holds the R.id.thumbnail view.
     */
    static ImageView row(View root, String title) throws InterruptedException {
        return (ImageView) ((View) text(root, title).getParent().getParent()).findViewById(R.id.thumbnail);
    }

    /**
     * Same as row, with InterruptedException rethrown unchecked so the method can be called inside
     * a BooleanSupplier.
     */
    static ImageView rowNow(View root, String title) {
        try {
            return row(root, title);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
