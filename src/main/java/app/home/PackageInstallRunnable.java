/*
 * Runs one step of installing a sound package, chosen by the action code. Action 0 fetches the
 * sounds list again to get current download URLs for this package. It downloads the pkgrl, sample
 * and smprl files into a per-package folder. It posts each outcome back through runOnUiThread,
 * including new instances of this class with action 1, 2 or 3. Actions 1 and 2 show an error and
 * clear the entry's isDownloading flag, and any other action marks the download finished at 100.
 * After a successful download it waits two seconds and hands the URL map and folder path to
 * TaskRunnable action 0, which starts the upload to the device.
 */
package app.home;

import android.util.Log;
import android.widget.TextView;

import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;

import app.model.SoundPackEntry;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.core.DownloadResult;
import app.support.SoundPackageProgressListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PackageInstallRunnable implements Runnable {
    /**
     * 0 downloads the files, 1 reports a failed URL lookup, 2 reports a missing download link, and
     * any other value runs the completion branch.
     */
    public final int action;
    public final SoundPackageManagerActivity activity;
    public final SoundPackEntry entry;

    /**
     * The action code comes last, so follow-ups are written as new
     * PackageInstallRunnable(activity, entry, 3).
     */
    public PackageInstallRunnable(SoundPackageManagerActivity activity, SoundPackEntry entry, int i) {
        this.action = i;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void run() {
        SoundPackEntry entry = this.entry;
        SoundPackageManagerActivity activity = this.activity;
        switch (this.action) {
            case 0:
                try {
                    // The id and token are read once and reused for the list request, the bl_id
                    // query parameter and every file download.
                    long blId = activity.sessionStore.getBlId();
                    String token = activity.sessionStore.getSessionToken();
                    
                    // The entry's category names the folder, falling back to "CAR" as the list
                    // load does. The files land in sounds/<category>/<folder>/ under the external
                    // files directory.
                    String category = entry.category;
                    if (category == null || category.isEmpty()) category = "CAR";
                    
                    String folderName = entry.getSafeFolderName();
                    // With category CAR and folder name F, the path is <external files
                    // dir>/sounds/CAR/F/. It ends in a slash, so file names are appended to it
                    // directly.
                    String path = activity.getExternalFilesDir(null) + "/sounds/" + category + "/" + folderName + "/";
                    // Creates the folder and any missing parents; an existing folder is left as it
                    // is.
                    new File(path).mkdirs();
                    
                    // Maps a file extension, without its leading dot, to that file's URL, type
                    // value and version. A later file with the same extension replaces an earlier
                    // one.
                    HashMap<String, DownloadUrlInfo> map = new HashMap<>();
                    // Sends the same request as UiTaskRunnable step 19, so the URLs come from the
                    // current response rather than from the stored entry.
                    ApiResponse soundsResponse = activity.apiService.fetchSounds(token, blId, null);
                    
                    // collect fresh download URLs for the files of this package
                    if (soundsResponse.success && soundsResponse.json != null) {
                        JSONObject responseData = soundsResponse.json;
                        JSONObject dataObject = responseData.optJSONObject("data");
                        JSONArray items = dataObject != null ? dataObject.optJSONArray("items") : null;
                        if (items != null && items.length() > 0) {
                            // Only the first element of items is searched, matching how step 19
                            // builds the list.
                            JSONObject item = items.getJSONObject(0);
                            JSONArray audioPackages = item.optJSONArray("packages");
                            if (audioPackages != null) {
                                for(int i = 0; i < audioPackages.length(); ++i) {
                                    JSONObject pkg = audioPackages.optJSONObject(i);
                                    if (pkg != null) {
                                        int id = pkg.optInt("id", 0);
                                        // entry.id must hold the numeric id; anything else
                                        // throws NumberFormatException and ends in the catch. The
                                        // first package with a matching id ends the search.
                                        if (id == Integer.parseInt(entry.id)) {
                                            JSONArray files = pkg.optJSONArray("files");
                                            if (files != null) {
                                                for(int j = 0; j < files.length(); ++j) {
                                                    JSONObject file = files.optJSONObject(j);
                                                    if (file != null) {
                                                        // Removes one leading dot, so ".pkgrl" and "pkgrl"
                                                        // both give the key pkgrl.
                                                        String ext = file.optString("ext", "").replaceFirst("^\\.", "");
                                                        String downloadUrl = file.optString("download_url", "");
                                                        // Files with no extension or no URL are skipped, so
                                                        // they never count toward the three files checked
                                                        // below.
                                                        if (!ext.isEmpty() && !downloadUrl.isEmpty()) {
                                                            // pkgId is the same value as id, read again from the
                                                            // package object.
                                                            int pkgId = pkg.optInt("id", 0);
                                                            int volume = SoundPackageManagerActivity.resolveFileType(file, ext, pkgId);
                                                            int semanticVersion = SoundPackageManagerActivity.parseVersion(file);
                                                            // TaskRunnable reads the third value back as the
                                                            // pitch field and sends it as the file's version
                                                            // during upload.
                                                            map.put(ext, new DownloadUrlInfo(downloadUrl, volume, semanticVersion));
                                                        }
                                                    }
                                                }
                                            }
                                            // Stops at the matching package, so a later package
                                            // with the same id is never read.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    map.size();
                    
                    String[] requiredTypes = new String[]{"pkgrl", "sample", "smprl"};
                    // Fewer than three distinct extensions means the package cannot be complete,
                    // so step 1 is posted and nothing is downloaded. Three or more does not yet
                    // prove the right three are present; the loop below checks each one.
                    if (map.size() < requiredTypes.length) {
                        Log.e("SoundPackageManager",
                                "\u274c \u83b7\u53d6\u65b0\u9c9c\u4e0b\u8f7dURL\u5931\u8d25\uff0c\u6587\u4ef6\u6570=" + map.size());
                        activity.runOnUiThread(new PackageInstallRunnable(activity, entry, 1));
                        return;
                    }

                    // Downloads in the fixed order pkgrl, sample, smprl. The first missing URL or
                    // failed download ends the run, and files already written stay on disk.
                    for(int i = 0; i < requiredTypes.length; ++i) {
                        String fileType = requiredTypes[i];
                        DownloadUrlInfo urlInfo = (DownloadUrlInfo)map.get(fileType);
                        String downloadUrl = urlInfo != null ? urlInfo.url : null;
                        if (downloadUrl == null || downloadUrl.isEmpty()) {
                            Log.e("SoundPackageManager", "\u274c \u4e0b\u8f7dURL\u7f3a\u5931: " + fileType);
                            // Action 2 shows the missing-link message and clears isDownloading.
                            activity.runOnUiThread(new PackageInstallRunnable(activity, entry, 2));
                            return;
                        }
                        
                        // bl_id is added once, using the value from blId: "f" becomes
                        // "f?bl_id=N", and "f?a=1" becomes "f?a=1&bl_id=N".
                        if (!downloadUrl.contains("bl_id=")) {
                            String separator = downloadUrl.contains("?") ? "&" : "?";
                            downloadUrl = downloadUrl + separator + "bl_id=" + blId;
                        }
                        
                        // Files are named after the package id. For example, id 12 gives 12.pkgrl,
                        // 12.sample and 12.smprl in the package folder.
                        String fileName = entry.id + "." + fileType;
                        File target = new File(path + fileName);
                        // the listener gets the 1-based number of the file being downloaded
                        DownloadResult downloadResult = ApiServiceHelper.downloadFile(downloadUrl, target, new SoundPackageProgressListener(activity, i + 1, entry), token);
                        if (!downloadResult.success) {
                            Log.e("SoundPackageManager",
                                    "\u274c \u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25: " + fileType + ", msg=" + (String) downloadResult.message);
                            // A failed download is reported through ServerUiTask with code 3,
                            // along with the download result.
                            activity.runOnUiThread(new androidx.emoji2.text.ServerUiTask(activity, downloadResult, entry, 3));
                            return;
                        }
                        
                        target.length();
                    }
                    
                    // Action 3 falls to the default branch, which sets the entry's progress to 100
                    // and clears isDownloading before the upload step is posted.
                    activity.runOnUiThread(new PackageInstallRunnable(activity, entry, 3));
                    
                    // Blocks this thread for two seconds between posting the completion step and
                    // posting the upload step.
                    Thread.sleep(2000L);
                    
                    // The map carries the server's type and version values for the upload, and the
                    // path is the folder holding the three files.
                    activity.runOnUiThread(new TaskRunnable(activity, entry, map, path, 0));
                    return;
                } catch (Exception e) {
                    // Any exception ends here, including JSON errors, a non-numeric entry.id and
                    // an interrupted sleep. It is logged and passed to ServerUiTask with code 4.
                    Log.e("SoundPackageManager", "\u4e0b\u8f7d\u5e76\u5b89\u88c5\u5f02\u5e38", e);
                    activity.runOnUiThread(new androidx.emoji2.text.ServerUiTask(activity, e, entry, 4));
                    return;
                }
            case 1:
                // Clears isDownloading after showing the message, so the entry no longer reads as
                // downloading.
                activity.showMessage(activity.languageManager.translate(L10nKey.getSoundListFailed));
                entry.isDownloading = false;
                return;
            case 2:
                activity.showMessage(activity.languageManager.translate(L10nKey.missingDownloadLink));
                entry.isDownloading = false;
                return;
            default: {
                activity.refreshItemAt(100);
                
                TextView textView = activity.downloadingText;
                if (textView != null) {
                    // The text switches to the upload phase, because TaskRunnable action 0 is
                    // posted after this step.
                    textView.setText(activity.languageManager.translate(L10nKey.uploadingToDevice));
                }
                
                entry.isDownloading = false;
                entry.downloadProgress = 100;
                return;
            }
        }
    }
}
