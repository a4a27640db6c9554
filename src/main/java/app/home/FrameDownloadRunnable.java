/*
 * Runs one of three jobs chosen by mode. Mode 0 downloads a car-frame tar for a package, unpacks
 * it into that package's frame directory and reports progress and the final result to HomeActivity
 * on the UI thread; it blocks on network and disk, so it needs a background thread. Mode 1 is the
 * progress step that mode 0 posts. Any other mode finishes a sound package deletion by dropping
 * the package from the shared PackageCache and from the manager screen's list. The packageId and
 * progress fields change meaning with the mode, so each branch reads them under its own local
 * names.
 */
package app.home;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.frame.CarFrameCache;
import app.l10n.PackageCache;
import app.model.InstalledSoundRules;
import app.model.PackageSummary;
import app.text.ByteFormatter;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.datepicker.PackItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FrameDownloadRunnable implements Runnable {

    public final int mode;
    public final Object owner;
    public final int packageId;
    public final int progress;

    public FrameDownloadRunnable(Object owner, int packageId, int progress, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.packageId = packageId;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                HomeActivity activity = (HomeActivity) this.owner;
                int packageId = this.packageId;
                // In mode 0 this field holds the frame-load token captured when the download
                // started, not a percentage; comparing it with activity.frameLoadToken drops stale
                // work.
                int progress = this.progress;
                String fileUrl = ByteFormatter.withAffixes(packageId, "https://downloads.example/car_frames/", ".tar");
                File frameDir = CarFrameCache.frameDir(activity, packageId);
                File tempFile = new File(activity.getCacheDir(), ByteFormatter.withAffixes(packageId, "temp_", ".tar"));
                boolean success = false;
                HttpURLConnection conn = null;

                try {
                    conn = (HttpURLConnection) new URL(fileUrl).openConnection();
                    // Connect waits up to 15 s and each read up to 60 s; a timeout throws and ends
                    // in the catch with success false.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(60000);
                    int responseCode = conn.getResponseCode();
                    // Any status other than 200 skips the download and leaves success false, but
                    // the result is still posted below.
                    if (responseCode != 200) {
                        Log.e("CarFrameCacheManager", "❌ 服务端返回 " + responseCode + "，packageId=" + packageId + " 的tar包可能不存在");
                    } else {
                        // This is -1 when the server sends no length; the loop below still copies
                        // the data but then posts no progress.
                        long fileSize = conn.getContentLengthLong();
                        try (InputStream input = conn.getInputStream()) {
                            try (FileOutputStream output = new FileOutputStream(tempFile)) {
                                byte[] buffer = new byte[8192];
                                long downloaded = 0L;

                                while (true) {
                                    int len = input.read(buffer);
                                    if (len == -1) {
                                        break;
                                    }
                                    output.write(buffer, 0, len);
                                    downloaded += (long) len;
                                    if (fileSize > 0L) {
                                        // Example: 4,096 of 8,192 bytes gives 0.5, posted as 50;
                                        // the int cast truncates, so 99.9 percent shows as 99.
                                        double percent = (double) downloaded / (double) fileSize;
                                        // A progress task is posted after every chunk, but only
                                        // while the token still matches, so a download superseded
                                        // by a newer selection stops touching the UI.
                                        if (progress == activity.frameLoadToken) {
                                            // Mode 1 reads its packageId field as the token and
                                            // its progress field as the percentage, hence this
                                            // argument order.
                                            activity.runOnUiThread(new FrameDownloadRunnable(activity, progress, (int) (percent * 100), 1));
                                        }
                                    }
                                }
                            }
                        }

                        // 清空旧的帧目录后解包
                        if (!frameDir.exists()) {
                            frameDir.mkdirs();
                        }
                        File[] files = frameDir.listFiles();
                        if (files != null) {
                            // Entries are removed before extraction, so if extractTar throws, the
                            // catch reports failure with the previous frames already deleted.
                            for (File old : files) {
                                old.delete();
                            }
                        }
                        CarFrameCache.extractTar(tempFile, frameDir);
                        frameDir.getAbsolutePath();
                        success = true;
                    }
                } catch (Exception ex) {
                    Log.e("CarFrameCacheManager", "❌ 下载/解包失败 packageId=" + packageId, ex);
                    success = false;
                } finally {
                    // Runs on every path, so the connection is released and the temporary tar is
                    // deleted whether or not the download worked.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }

                // Posted in every outcome, carrying the token, package id and success flag to
                // HomeFrameTask on the UI thread.
                activity.runOnUiThread(new HomeFrameTask(activity, progress, packageId, success));
            }
            case 1 -> {
                HomeActivity activity = (HomeActivity) this.owner;
                int packageId = this.packageId;
                int progress = this.progress;
                // Skips stale updates: once frameLoadToken moves on, for example when the open
                // detail page is closed, this download's percentages are ignored.
                if (packageId == activity.frameLoadToken) {
                    ProgressBar pb = activity.downloadProgress;
                    if (pb != null) {
                        pb.setProgress(progress);
                    }
                    TextView tv = activity.downloadText;
                    if (tv != null) {
                        tv.setText(activity.languageManager.translate(L10nKey.frameDownloading) + " " + activity.languageManager.format(L10nKey.progressPercent, Integer.valueOf(progress)));
                    }
                }
            }
            default -> {
                // Here owner is a PackItem wrapping the manager activity, packageId is the deleted
                // package and progress is its row index in activity.items.
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) ((PackItem) this.owner).pathOrHost;
                int packageId = this.packageId;

                try {
                    if (activity.deletingOverlay != null) {
                        activity.runOnUiThread(new UiTaskRunnable(activity, 8));
                    }

                    PackageCache pm = PackageCache.getInstance(activity);
                    // The installed list is scanned only when the map held the id, and every
                    // summary with that id is removed, not just the first.
                    if ((InstalledSoundRules) ((LinkedHashMap) pm.packageMap).remove(Integer.valueOf(packageId)) != null) {
                        Iterator iterator = ((ArrayList) pm.packageList).iterator();
                        // 从已安装列表中移除该音效包
                        while (iterator.hasNext()) {
                            if (((PackageSummary) iterator.next()).id == packageId) {
                                iterator.remove();
                            }
                        }
                    }
                    ((AtomicBoolean) PackageCache.getInstance(activity).dataChanged).set(true);
                } catch (Exception ex) {
                    Log.e("SoundPackageManager", "❌ 刪除成功回調處理異常", ex);
                    // A failure in the cache update returns before the row is touched, leaving the
                    // visible list unchanged.
                    return;
                }

                int index = this.progress;
                // A negative index means there is no row to remove; an index past the end is
                // ignored by the bound check below.
                if (index < 0) return;

                try {
                    if (index < activity.items.size()) {
                        activity.items.remove(index);
                        activity.adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Log.e("SoundPackageManager", "❌ 刪除成功回調處理異常", ex);
                }
            }
        }
    }
}
