/*
 * Runs the steps of fetching a sound package from the server and uploading it to the device,
 * driven by SoundDownloadActivity, with kind choosing the step. Kind 6 blocks on network calls and
 * a two-second sleep. It reads the sound list, picks the package whose id equals soundId,
 * downloads its three files into an app-specific folder, then starts the BLE upload with a
 * PackUploadListener, posting status changes as other kinds through runOnUiThread. Failures along
 * the way end in resetState. The remaining kinds set status texts, finish the screen or start a
 * reconnect scan, and some chain to the next kind after a delay on the main looper.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.alphax.activity.SoundDownloadActivity;
import com.app.alphax.manager.L10nKey;

import app.burn.PackUploadListener;
import app.core.ApiResponse;
import app.core.DownloadResult;
import app.support.MultiActionListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SoundDownloadTask implements Runnable {
    public final int kind;
    public final SoundDownloadActivity activity;

    public SoundDownloadTask(SoundDownloadActivity ac, int i) {
        this.kind = i;
        this.activity = ac;
    }

    @Override
    public final void run() {
        SoundDownloadActivity downloadActivity = this.activity;
        switch (this.kind) {
            case 0:
                downloadActivity.statusText.setText(downloadActivity.languageManager.translate(L10nKey.operationFailed));
                downloadActivity.progressText.setText(downloadActivity.languageManager.translate(L10nKey.failed));
                // The failure text stays for 3 s, then kind 1 finishes the screen.
                new Handler(Looper.getMainLooper()).postDelayed(new SoundDownloadTask(downloadActivity, 1), 3000L);
                return;
            case 1:
                downloadActivity.finish();
                return;
            case 2:
                downloadActivity.statusText.setText(downloadActivity.languageManager.translate(L10nKey.syncComplete));
                // After 800 ms, kind 3 returns the result and closes the screen.
                new Handler(Looper.getMainLooper()).postDelayed(new SoundDownloadTask(downloadActivity, 3), 800L);
                return;
            case 3: {
                Intent result = new Intent();
                result.putExtra("success", true);
                // The caller receives RESULT_OK with success true and refresh_after_burn false.
                result.putExtra("refresh_after_burn", false);
                downloadActivity.setResult(Activity.RESULT_OK, result);
                downloadActivity.finish();
                return;
            }
            case 4:
                downloadActivity.statusText.setText(downloadActivity.languageManager.translate(L10nKey.deviceRestarting));
                // After 2 s, kind 7 starts the reconnect scan.
                new Handler(Looper.getMainLooper()).postDelayed(new SoundDownloadTask(downloadActivity, 7), 2000L);
                return;
            case 5:
                downloadActivity.statusText.setText(downloadActivity.languageManager.translate(L10nKey.connectionSuccess));
                return;
            case 6: {
                try {
                    long blId = downloadActivity.sessionStore.getBlId();
                    String token = downloadActivity.sessionStore.getSessionToken();
                    // The folder path ends with a slash so file names can be appended directly.
                    // For example, soundId "12" gives <external files>/sounds/CAR/12/.
                    downloadActivity.category = downloadActivity.getExternalFilesDir(null) + "/sounds/CAR/" + downloadActivity.soundId + "/";
                    new File(downloadActivity.category).mkdirs();
                    downloadActivity.runOnUiThread(new SoundDownloadTask(downloadActivity, 8));
                    ApiResponse response = downloadActivity.serviceHelper.fetchSounds(token, blId, null);
                    // No download happens, and the state is reset, when the response fails, lacks
                    // JSON, has no data or items array, or has an empty items array.
                    if (response.success && response.json != null) {
                        JSONObject body = response.json;
                        JSONObject data = body.optJSONObject("data");
                        JSONArray itemsArray = data != null ? data.optJSONArray("items") : null;
                        if (itemsArray != null && itemsArray.length() != 0) {
                            // Only the first entry of items is searched for packages.
                            JSONArray packages = itemsArray.getJSONObject(0).optJSONArray("packages");
                            if (packages == null) {
                                downloadActivity.languageManager.translate(L10nKey.noSoundAvailable);
                                downloadActivity.resetState();
                                return;
                            }
                            Map<String, String> fileMap = new HashMap<String, String>();
                            for (int i = 0; i < packages.length(); i++) {
                                JSONObject pkg = packages.optJSONObject(i);
                                // Packages are matched by numeric id. A soundId that is not a
                                // number makes parseInt throw, which the catch below turns into
                                // resetState.
                                if (pkg != null && pkg.optInt("id", 0) == Integer.parseInt(downloadActivity.soundId)) {
                                    JSONArray files = pkg.optJSONArray("files");
                                    if (files != null) {
                                        for (int j = 0; j < files.length(); j++) {
                                            JSONObject item = files.optJSONObject(j);
                                            if (item != null) {
                                                // One leading dot is stripped from ext, so ".sample"
                                                // with soundId "12" gives the key "12.sample".
                                                // Entries with an empty extension or URL are
                                                // skipped, and a repeated extension overwrites the
                                                // earlier URL.
                                                String fixed = item.optString("ext", "").replaceFirst("^\\.", "");
                                                String url = item.optString("download_url", "");
                                                if (!fixed.isEmpty() && !url.isEmpty()) {
                                                    fileMap.put(downloadActivity.soundId + "." + fixed, url);
                                                }
                                            }
                                        }
                                    }
                                    // The search stops at the first package with a matching id.
                                    break;
                                }
                            }
                            String[] sfiles = {downloadActivity.soundId + ".pkgrl", downloadActivity.soundId + ".sample", downloadActivity.soundId + ".smprl"};
                            // The map must hold exactly as many entries as the three expected
                            // names; for example, two found against three expected resets the
                            // state.
                            if (fileMap.size() != sfiles.length) {
                                downloadActivity.languageManager.format(L10nKey.soundFileIncomplete, fileMap.size(), sfiles.length);
                                downloadActivity.resetState();
                                return;
                            }
                            DownloadResult downloadResult = null;
                            for (int n = 0; n < sfiles.length; n++) {
                                String name = sfiles[n];
                                String fileUrl = fileMap.get(name);
                                // Appends "&bl_id=" plus blId unless the URL already contains
                                // "bl_id=", so "…?x=1" becomes "…?x=1&bl_id=42" for blId 42.
                                if (!fileUrl.contains("bl_id=")) {
                                    fileUrl = fileUrl + "&bl_id=" + blId;
                                }
                                File file = new File(downloadActivity.category + name);
                                // Files download in order with progress listeners numbered 1 to 3,
                                // and the loop stops at the first failed download.
                                downloadResult = downloadActivity.serviceHelper.downloadFile(fileUrl, file, new MultiActionListener(n + 1, downloadActivity), token);
                                if (!downloadResult.success) {
                                    break;
                                }
                            }
                            // Only the last attempted result is checked, which is the failed one
                            // when the loop broke early.
                            if (downloadResult != null && !downloadResult.success) {
                                downloadActivity.languageManager.format(L10nKey.downloadExceptionFormat, (String) downloadResult.message);
                                downloadActivity.resetState();
                                return;
                            }
                            downloadActivity.runOnUiThread(new SoundDownloadTask(downloadActivity, 9));
                            // Keeps the "download complete" status visible for 2 s by blocking
                            // this thread before the upload phase is shown.
                            Thread.sleep(2000L);
                            downloadActivity.runOnUiThread(new SoundDownloadTask(downloadActivity, 10));
                            int pid = Integer.parseInt(downloadActivity.soundId);
                            // The upload reads the files from the folder they were just saved to,
                            // and its callbacks go to a PackUploadListener built with the same
                            // package id.
                            downloadActivity.bluetoothManager.uploadSoundPackage(pid, downloadActivity.category, 4, 5, 6, 1, 1, 1, new PackUploadListener(pid, 3, downloadActivity));
                            return;
                        }
                        downloadActivity.languageManager.translate(L10nKey.parseResourceFailed);
                        downloadActivity.resetState();
                        return;
                    }
                    downloadActivity.languageManager.translate(L10nKey.getSoundListFailed);
                    downloadActivity.resetState();
                } catch (Exception ex) {
                    Log.e("SoundDownload", "\u4e0b\u8f7d\u5e76\u5b89\u88c5\u5f02\u5e38", ex);
                    downloadActivity.languageManager.translate(L10nKey.operationFailed);
                    ex.getMessage();
                    downloadActivity.resetState();
                }
                return;
            }
            case 7:
                if (downloadActivity.bluetoothManager != null) {
                    Log.i("SoundDownload", "\ud83d\udd0c \u70e7\u5f55\u540e\u65ad\u5f00\uff0c\u4e3b\u52a8\u89e6\u53d1\u957f\u8d85\u65f6\u9759\u9ed8\u91cd\u8fde\u626b\u63cf");
                    // Starts a reconnect scan with a 30000 ms (30 s) timeout, and only if a
                    // bluetoothManager exists.
                    downloadActivity.bluetoothManager.scanAndReconnect(30000L);
                }
                return;
            case 8:
                downloadActivity.statusText.setText(downloadActivity.languageManager.translate(L10nKey.downloadingSoundResource));
                // The progress text starts from 0 for the download phase.
                downloadActivity.progressText.setText(downloadActivity.formatProgress(0));
                return;
            case 9:
                downloadActivity.statusText.setText(downloadActivity.languageManager.translate(L10nKey.downloadComplete));
                downloadActivity.progressText.setText(downloadActivity.formatProgress(100));
                return;
            case 10:
                downloadActivity.statusText.setText(downloadActivity.languageManager.translate(L10nKey.uploadingToDevice));
                downloadActivity.progressText.setText(downloadActivity.formatProgress(0));
                // Unlike the download phase, the upload phase also resets the progress bar to 0.
                downloadActivity.progressBar.setProgress(0);
                return;
            default: {
                Log.w("SoundDownload", "\u26a0\ufe0f \u4e0b\u8f7d/\u4e0a\u4f20\u6d41\u7a0b\u8d85\u65f6\uff0c\u5f3a\u5236\u9000\u51fa");
                // The timeout path only resets the state and shows no message.
                downloadActivity.resetState();
                return;
            }
        }
    }
}
