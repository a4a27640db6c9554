/*
 * Plays a sequence of image frames in an ImageView, decoding them from a cache directory or from
 * assets on a single low-priority background thread. showFrameSequenceFromDir sets up a FrameSet,
 * shows frame 0, preloads the first frames and then posts a callback; scheduleNextFrame posts
 * advanceRunnable on the main handler. Bitmaps are cached per FrameSet under lock and trimmed to
 * 120 entries. The generation counter, raised by stop and by each new sequence, lets background
 * tasks see that their work is stale and drop it.
 */
package app.frame;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.support.FileExtensionFilter;
import app.home.BurnResponseHandler;
import app.util.BrandComparator;
import app.task.DispatchRunnable;
import app.text.ByteFormatter;
import app.ui.message.TaskRunnable;

/**
 * 图片序列帧播放器
 */
public final class FrameSequencePlayer {
    private static final String TAG = "FrameSequencePlayer";
    /**
     * 41 ms between frames gives about 24 frames per second (1000 / 41 ≈ 24.4).
     */
    private static final int FRAME_DELAY_MS = 41;

    public final AssetManager assets;
    public BurnResponseHandler host;

    /**
     * FrameSets keyed by the string built from the package id and "cache_"; an entry is reused
     * when the same package plays again.
     */
    public final HashMap cacheMap = new HashMap();

    public FrameSet frames;
    public ImageView imageView;

    public ExecutorService executor;

    /**
     * Only the first decoded bitmap of a set fills in width; later frames leave it unchanged.
     */
    public static void recordSize(FrameSet f, Bitmap result) {
        if (result != null && f.width == 0) {
            f.width = result.getWidth();
            result.getHeight();
        }
    }
    /**
     * Guards the bitmapCache of every FrameSet, which both the decode thread and the main thread
     * use.
     */
    public final Object lock = new Object();

    public boolean playing = false;
    public int currentIndex = 0;
    public float offsetX = 0;
    public float offsetY = 0;
    public int pendingCount = 0;

    public boolean paused = false;
    public boolean finished = false;

    /**
     * Incremented by stop and by showFrameSequenceFromDir; tasks capture it when submitted and
     * drop their results once it has changed.
     */
    public int generation = 0;

    /**
     * Decodes directory/frameName when the set has a directory, otherwise the asset at
     * key/frameName. RGB_565 at full size takes 2 bytes per pixel. Returns null for a missing or
     * empty file, on out-of-memory, or when decoding fails.
     */
    public final Bitmap decodeBitmap(FrameSet frames, String frameName) {
        Bitmap result = null;
        if (frames.directory != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inSampleSize = 1;
            File frameFile = new File(frames.directory, frameName);
            if (frameFile.isFile() && frameFile.length() != 0) {
                try {
                    result = BitmapFactory.decodeFile(frameFile.getAbsolutePath(), opts);
                    recordSize(frames, result);
                } catch (java.lang.IllegalArgumentException ignored) {
                    try {
                        result = BitmapFactory.decodeFile(frameFile.getAbsolutePath(), opts);
                        recordSize(frames, result);
                    } catch (java.lang.OutOfMemoryError e) {
                        Log.e(TAG, "❌ 内存不足(重试): " + frameFile.getAbsolutePath());
                    }
                } catch (java.lang.OutOfMemoryError e) {
                    Log.e(TAG, "❌ 内存不足: " + frameFile.getAbsolutePath());
                }
            } else {
                Log.w(TAG, "⚠️ 帧文件不存在或为空，跳过: " + frameFile.getName());
                result = null;
            }
        } else {
            AssetManager am = assets;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inSampleSize = 1;
            android.graphics.Bitmap decoded = null;
            String assetPath = frames.key + "/" + frameName;
            try {
                try (InputStream stream = am.open(assetPath)) {
                    decoded = BitmapFactory.decodeStream(stream, null, opts);
                    recordSize(frames, decoded);
                }
                result = decoded;
            } catch (java.lang.IllegalArgumentException ignored) {
                try {
                    try (InputStream stream = am.open(assetPath)) {
                        decoded = BitmapFactory.decodeStream(stream, null, opts);
                        recordSize(frames, decoded);
                    }
                    result = decoded;
                } catch (Exception ex) {
                    Log.e(TAG, "❌ 解码失败(重试): " + assetPath);
                }
            } catch (java.lang.OutOfMemoryError oom) {
                Log.e(TAG, "❌ 内存不足: " + assetPath);
            } catch (IOException e) {
                Log.e(TAG, "❌ 解码失败: " + assetPath);
            }
        }
        return result;
    }

    /**
     * A single-thread executor runs decode tasks one at a time in submission order; a new one is
     * created after stop has shut the old one down.
     */
    public final void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(new DecodeThreadFactory());
        }
    }

    public final void storeBitmap(FrameSet frames, int index, Bitmap bm) {
        synchronized (lock) {
            frames.bitmapCache.put(index, bm);
            // Trimming runs under the same lock as the insert, so readers never see the cache
            // above its limit.
            trimCache(frames);
        }
    }

    public final Bitmap cachedBitmap(FrameSet frames, int index) {
        Bitmap bitmap;
        synchronized (lock) {
            Bitmap bm = (Bitmap) frames.bitmapCache.get(index);
            // A recycled bitmap can no longer be drawn, so it is removed and reported as a miss,
            // and callers decode the frame again.
            if (bm != null && bm.isRecycled()) {
                frames.bitmapCache.remove(index);
                bm = null;
            }
            bitmap = bm;
        }
        return bitmap;
    }

    public final void trimCache(FrameSet frames) {
        synchronized (this.lock) {
            LinkedHashMap cache = frames.bitmapCache;
            // bitmapCache is access-ordered, so iteration starts at the least recently used frame.
            // With 122 entries whose eldest is the current frame, the second and third eldest are
            // removed and the current one stays.
            if (cache.size() > 120) {
                Iterator<Map.Entry<Integer, Bitmap>> iterator = cache.entrySet().iterator();
                while (cache.size() > 120 && iterator.hasNext()) {
                    Map.Entry<Integer, Bitmap> entry = iterator.next();
                    // 保留当前正在显示的帧
                    if (frames == this.frames && entry.getKey().intValue() == this.currentIndex) {
                        continue;
                    }
                    iterator.remove();
                }
            }
        }
    }

    public FrameSequencePlayer(AssetManager assets) {
        super();
        this.assets = assets;
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final DispatchRunnable advanceRunnable = new DispatchRunnable(13, this);

    public final void stop() {
        playing = false;
        paused = false;
        // Raising generation makes queued and running tasks drop their results; shutdownNow also
        // interrupts the decode thread and discards tasks still queued.
        generation++;
        handler.removeCallbacks(advanceRunnable);
        frames = null;
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
        }
    }

    public final void preload(FrameSet frames, int index) {
        // Negative or out-of-range indexes and frames already cached are ignored; otherwise a kind
        // 1 task decodes the frame and only caches it.
        if (frames != null && index >= 0) {
            ArrayList frameNames = frames.frameNames;
            if (index < frameNames.size() && cachedBitmap(frames, index) == null) {
                ensureExecutor();
                String fn = (String) frameNames.get(index);
                int gen = generation;
                executor.submit(new FrameDecodeTask(this, frames, fn, gen, index, 1));
            }
        }
    }

    public final void showFrame(FrameSet frames, int index, boolean force) {
        if (frames != null) {
            ArrayList frameNames = frames.frameNames;
            if (frameNames.isEmpty() || imageView == null) return;
            // Clamps the index: with 10 frames, 15 becomes 9 and -1 becomes 0.
            int target = Math.max(0, Math.min(index, frameNames.size() - 1));
            // Without force, asking for the frame already shown does nothing.
            if (force || target != currentIndex) {
                currentIndex = target;
                Bitmap bitmap = cachedBitmap(frames, currentIndex);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (playing) {
                        preload(frames, target + 1);
                        preload(frames, target - 1);
                    }
                } else {
                    // On a cache miss the view keeps its old image until the kind 0 task has
                    // decoded the frame and posted it.
                    ensureExecutor();
                    String frameName = (String) frameNames.get(currentIndex);
                    int currentGeneration = generation;
                    executor.submit(new FrameDecodeTask(this, frames, frameName, currentGeneration, currentIndex, 0));
                }
            }
        }
    }

    public final boolean showFrameSequenceFromDir(int packageId, File seqDir) {
        if (imageView == null || !seqDir.exists()) {
            Log.w(TAG, "⚠️ showFrameSequenceFromDir: targetImageView未设置或目录无效");
            return false;
        }

        handler.removeCallbacks(advanceRunnable);
        paused = false;
        // The new generation is also handed to the preload task, so that task stops if another
        // sequence starts.
        final int gen = ++generation;

        String sCachePayloadKey = ByteFormatter.withPrefix(packageId, "cache_");
        FrameSet frames = (FrameSet) cacheMap.get(sCachePayloadKey);
        if (frames == null) {
            frames = new FrameSet(sCachePayloadKey);
            frames.directory = seqDir;
            cacheMap.put(sCachePayloadKey, frames);
        }
        // The frame set of the package played before gives up its bitmaps.
        if (this.frames != null && this.frames != frames) {
            synchronized (this.lock) {
                this.frames.bitmapCache.clear();
            }
        }

        File[] files = seqDir.listFiles(new FileExtensionFilter(2));
        // Names and bitmaps are rebuilt from the directory on every call, even for a reused
        // FrameSet.
        frames.frameNames.clear();
        synchronized (this.lock) {
            frames.bitmapCache.clear();
        }
        frames.width = 0;
        frames.loaded = false;

        if (files != null && files.length > 0) {
            Arrays.sort(files, new BrandComparator(3));
            for (File f : files) {
                // Empty files and entries that are not files are left out, so frame indexes count
                // only usable frames.
                if (f.isFile() && f.length() > 0) {
                    frames.frameNames.add(f.getName());
                }
            }
            frames.frameNames.size();
        }

        if (frames.frameNames.isEmpty()) {
            Log.e(TAG, "❌ 缓存目录无有效帧 packageId=" + packageId);
            return false;
        }

        this.frames = frames;
        playing = true;
        currentIndex = 0;
        pendingCount = 0;
        imageView.setVisibility(View.VISIBLE);
        showFrame(frames, currentIndex, true);

        TaskRunnable onFramesReady = new TaskRunnable(22, this);
        // 后台预加载前30帧，完成后回调；已加载则直接回调
        int limit = Math.min(30, frames.frameNames.size());
        if (limit != 0 && !frames.loaded && frames.bitmapCache.size() < limit) {
            ensureExecutor();
            executor.submit(new FrameLoadTask(this, limit, frames, gen, onFramesReady));
        } else {
            // When nothing needs preloading the callback is still posted, so callers get it on
            // both paths.
            frames.loaded = true;
            handler.post(onFramesReady);
        }
        return true;
    }

    public final void scheduleNextFrame() {
        FrameSet frames = this.frames;
        // Any pending advance is replaced, so repeated calls never queue two advances.
        if (playing && frames != null && !frames.frameNames.isEmpty()) {
            paused = false;
            handler.removeCallbacks(advanceRunnable);
            handler.postDelayed(advanceRunnable, FRAME_DELAY_MS);
        }
    }
}
