/*
 * Downloads three files for one sample into a sounds directory under the app's files directory,
 * naming each by sampleId plus its extension. The downloads run one after another on the calling
 * thread. Both success and any exception end by posting UiNoOpRunnable code 0 to the UI thread.
 */
package app.home;

import com.app.alphax.R;
import com.app.alphax.activity.CouponCenterActivity;

import app.core.ApiServiceHelper;
import app.l10n.LanguageManager;

import java.io.File;

/**
 * 音效下载任务：把 .smprl / .pkgrl / .sample 三个文件下载到 sounds 目录
 */
public final class SoundFilesDownloadTask implements Runnable {
    public final CouponCenterActivity activity;
    public final int sampleId;
    public final String smprlUrl;
    public final String pkgrlUrl;
    public final String sampleUrl;

    public SoundFilesDownloadTask(CouponCenterActivity activity, int sampleId, String smprlUrl,
                      String pkgrlUrl, String sampleUrl) {
        this.activity = activity;
        this.sampleId = sampleId;
        this.smprlUrl = smprlUrl;
        this.pkgrlUrl = pkgrlUrl;
        this.sampleUrl = sampleUrl;
    }

    @Override
    public void run() {
        try {
            File soundDir = new File(activity.getFilesDir(), "sounds");
            if (!soundDir.exists()) {
                // mkdirs also creates any missing parent directories.
                soundDir.mkdirs();
            }

            String baseUrl = activity.getString(R.string.backend_search);
            if (baseUrl.endsWith("/"))
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            LanguageManager.getInstance(activity);

            // For sampleId 7 the files are 7.smprl, 7.pkgrl and 7.sample. An exception in one
            // download skips the downloads after it.
            ApiServiceHelper.downloadFile(smprlUrl, new File(soundDir, sampleId + ".smprl"), null, null);
            ApiServiceHelper.downloadFile(pkgrlUrl, new File(soundDir, sampleId + ".pkgrl"), null, null);
            ApiServiceHelper.downloadFile(sampleUrl, new File(soundDir, sampleId + ".sample"), null, null);

            activity.runOnUiThread(new UiNoOpRunnable(0));
        } catch (Exception e) {
            activity.runOnUiThread(new UiNoOpRunnable(0));
        }
    }
}
