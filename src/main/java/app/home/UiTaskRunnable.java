/*
 * Runs one step of the sound package screen's UI and device flows, chosen by a step number, and
 * chains steps by posting new instances with other numbers. One chain goes 16, 0, 1, 9: it calls
 * sendUploadStart, sends two raw commands a second apart, and then calls
 * sendReadInstalledPackages. Steps 10 and 15 slide the deleting and downloading overlays in from
 * the bottom, and steps 8 and the default slide them out, with steps 13 and 3 hiding them at the
 * end. Step 12 opens the downloading overlay and arms a 65 second timeout that step 17 checks.
 * Step 19 loads the sound list from the server and hands the result to step 4, 5 or 6 or to
 * BackgroundTask.
 */
package app.home;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.view.CircularProgressView;

import app.audio.sync.BleDeviceController;
import app.core.ApiResponse;
import app.model.SoundPackEntry;
import app.support.BackgroundTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiTaskRunnable implements Runnable {
    /**
     * Step number. Values with no case, such as 20, run the default slide-out of the downloading
     * overlay.
     */
    public final int action;
    public final SoundPackageManagerActivity activity;

    public UiTaskRunnable(SoundPackageManagerActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SoundPackageManagerActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                // sends command 0x81 with four zero bytes, then runs step 1 a second later
                BleDeviceController controller = activity.bleService;
                // Commands are sent only after the handshake, but the next step is scheduled
                // either way, so the chain still reaches step 9 when nothing is sent.
                if (controller.connectionManager.handshakeDone) {
                    byte[] args = {0, 0, 0, 0};
                    new ArrayList<>();
                    // Frame layout: byte 0 is 0, byte 1 is command 0x81, and bytes 2 to 5 hold the
                    // four arguments, six bytes in all. The cast of 129 stores -127 in the byte,
                    // which has the same bit pattern as 0x81.
                    byte[] payload = new byte[6];
                    payload[0] = 0;
                    payload[1] = (byte) 129;
                    System.arraycopy(args, 0, payload, 2, 4);
                    controller.sendRaw(controller.codec.encode(payload, 1));
                }
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(activity, 1), 1000L);
                return;
            }
            case 1: {
                // sends command 0x82, then runs step 9 a second later
                BleDeviceController controller = activity.bleService;
                if (controller.connectionManager.handshakeDone) {
                    // A two-byte frame with no arguments: 0, then command 0x82 (130, stored as
                    // -126).
                    byte[] payload = {0, (byte) 130};
                    controller.sendRaw(controller.codec.encode(payload, 1));
                }
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(activity, 9), 1000L);
                return;
            }
            case 2: {
                BleDeviceController controller = activity.bleService;
                // Needs a live GATT connection; without one this step does nothing.
                if (controller != null && controller.connectionManager.gattConnected) {
                    controller.startInitSequence();
                }
                return;
            }
            case 3:
                // 8 is View.GONE. This ends the slide-out started by the default step.
                activity.downloadingOverlay.setVisibility(8);
                return;
            case 4:
                // 0 is View.VISIBLE. Steps 4 and 5 both show the empty container and hide the list
                // and the text. Step 19 posts 4 for an empty items array and 5 for a missing
                // packages array.
                activity.progressBar.setVisibility(8);
                activity.emptyContainer.setVisibility(0);
                activity.recyclerView.setVisibility(8);
                activity.emptyTextView.setVisibility(8);
                return;
            case 5:
                activity.progressBar.setVisibility(8);
                activity.emptyContainer.setVisibility(0);
                activity.recyclerView.setVisibility(8);
                activity.emptyTextView.setVisibility(8);
                return;
            case 6: {
                // The adapter is told first, then visibility follows the list. With no entries,
                // the translated no-sound text shows and the container and list hide; otherwise
                // only the list shows.
                activity.adapter.notifyDataSetChanged();
                activity.progressBar.setVisibility(8);

                ArrayList<SoundPackEntry> soundPacks = activity.items;

                if (soundPacks.isEmpty()) {
                    activity.emptyTextView.setVisibility(0);
                    activity.emptyTextView.setText(activity.languageManager.translate(L10nKey.noSoundAvailable));
                    activity.emptyContainer.setVisibility(8);
                    activity.recyclerView.setVisibility(8);
                    return;
                }
                activity.recyclerView.setVisibility(0);
                activity.emptyContainer.setVisibility(8);
                activity.emptyTextView.setVisibility(8);
                return;
            }
            case 7: {
                // The slide-in runs as step 10 through the overlay's own message queue, while the
                // ring jumps to 50 at once.
                activity.deletingOverlay.post(new UiTaskRunnable(activity, 10));
                CircularProgressView circularProgressView = activity.deleteProgressView;
                if (circularProgressView != null) {
                    circularProgressView.setProgress(50.0f);
                }
                return;
            }
            case 8: {
                // The height reads 0 before layout, so the screen height is used instead, which
                // still moves the overlay fully below the bottom edge.
                float heightDelete = activity.deletingOverlay.getHeight();
                if (heightDelete == 0) {
                    heightDelete = activity.getResources().getDisplayMetrics().heightPixels;
                }
                // Slides down over 400 ms, speeding up, and step 13 hides the overlay when the
                // animation ends.
                activity.deletingOverlay.animate()
                        .translationY(heightDelete)
                        .setDuration(400)
                        .setInterpolator(new AccelerateInterpolator())
                        .withEndAction(new UiTaskRunnable(activity, 13))
                        .start();
                return;
            }
            case 9:
                // Reached one second after step 1. A SessionCrcHelper built with code 10 and this
                // activity is passed as the callback, with false as the second argument.
                activity.bleService.sendReadInstalledPackages(new com.google.android.material.internal.SessionCrcHelper(10, activity), false);
                return;
            case 10: {
                View overlay = activity.deletingOverlay;
                float heightDeleting = overlay.getHeight();
                if (heightDeleting == 0.0f) {
                    heightDeleting = activity.getResources().getDisplayMetrics().heightPixels;
                }
                // Starts one full height below its place, is made opaque, and animates back to 0
                // over 400 ms, slowing down as it arrives.
                overlay.setTranslationY(heightDeleting);
                overlay.setVisibility(0);
                overlay.setAlpha(1.0f);
                overlay.animate()
                        .translationY(0)
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                return;
            }
            case 11: {
                TextView textView = activity.downloadingText;
                if (textView != null) {
                    // Shows the sync-complete text for 800 ms before step 14 closes the screen.
                    textView.setText(activity.languageManager.translate(L10nKey.syncComplete));
                }
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(activity, 14), 800);
                return;
            }
            case 12: {
                // Step 15 slides the downloading overlay in through the overlay's queue, while the
                // ring, text and button are reset at once.
                activity.downloadingOverlay.post(new UiTaskRunnable(activity, 15));
                CircularProgressView progressView = activity.downloadProgressView;
                if (progressView != null) {
                    progressView.invalidate();
                    activity.downloadProgressView.setProgress(0);
                }
                TextView textView = activity.downloadingText;
                if (textView != null) {
                    textView.setText(activity.languageManager.translate(L10nKey.downloadingSound));
                }
                View button = activity.actionButton;
                if (button != null) {
                    button.setVisibility(8);
                }
                // Called before pendingRunnable is replaced by the new timeout task.
                activity.cancelPendingTask();
                // The handler is created once and kept on the activity, so step 17 can reschedule
                // on the same handler.
                if (activity.handler == null) {
                    activity.handler = new Handler(Looper.getMainLooper());
                }
                // the overlay is force-closed by step 17 if it is still open after 65 seconds
                activity.lastActiveTime = System.currentTimeMillis();
                // The timeout is stored in pendingRunnable, where cancelPendingTask and step 17
                // can reach it.
                UiTaskRunnable timeoutTask = activity.pendingRunnable = new UiTaskRunnable(activity, 17);
                activity.handler.postDelayed(timeoutTask, 65000);
                return;
            }
            case 13:
                activity.deletingOverlay.setVisibility(8);
                return;
            case 14:
                if (activity.downloadingOverlay != null) {
                    // Clears the pending timeout and starts the slide-out through step 20 before
                    // the activity finishes.
                    activity.cancelPendingTask();
                    activity.runOnUiThread(new UiTaskRunnable(activity, 20));
                }
                activity.finish();
                return;
            case 15: {
                View overlay = activity.downloadingOverlay;
                float heightShow = overlay.getHeight();
                if (heightShow == 0) {
                    heightShow = activity.getResources().getDisplayMetrics().heightPixels;
                }
                overlay.setTranslationY(heightShow);
                overlay.setVisibility(0);
                overlay.setAlpha(1.0f);
                overlay.animate()
                        .translationY(0)
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                return;
            }
            case 16: {
                BleDeviceController controller = activity.bleService;
                if (controller != null && controller.connectionManager.gattConnected) {
                    // sendUploadStart goes first, and the 0, 1, 9 chain follows a second later.
                    // The list is redrawn whether or not the device is connected.
                    controller.sendUploadStart();
                    new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(activity, 0), 1000);
                } else {
                    Log.w("SoundPackageManager",
                            "X\u8bbe\u5907\u672a\u8fde\u63a5\uff0c\u65e0\u6cd5\u5237\u65b0\u5df2\u5b89\u88c5\u5217\u8868");
                }
                activity.adapter.notifyDataSetChanged();
                return;
            }
            case 17: {
                // Reschedules for the time left in the 65 second window measured from
                // lastActiveTime, with a floor of one second. For example, 40000 ms elapsed leaves
                // 25000 ms, and 64500 ms elapsed leaves 500 ms, raised to 1000 ms.
                long deltaTime = System.currentTimeMillis() - activity.lastActiveTime;
                long delay = 65000 - deltaTime;
                if (deltaTime < 65000) {
                    long finalDelay = Math.max(1000, delay);
                    Handler handler = activity.handler;
                    // Rescheduling needs both the handler and pendingRunnable, so once
                    // pendingRunnable is null the timeout stops repeating.
                    if (handler != null && activity.pendingRunnable != null) {
                        handler.postDelayed(activity.pendingRunnable, finalDelay);
                    }
                } else {
                    Log.w("SoundPackageManager",
                            "\u26a0\ufe0f \u4e0b\u8f7d/\u4e0a\u4f20\u906e\u7f69\u5c42\u8d85\u65f6\uff0c\u5f3a\u5236\u5173\u95ed");
                    // The failure message is shown before the overlay is closed directly in this
                    // same call.
                    activity.showMessage(activity.languageManager.translate(L10nKey.operationFailed));
                    // the default step slides the overlay out and hides it
                    new UiTaskRunnable(activity, 20).run();
                }
                return;
            }
            case 18: {
                TextView downloadingText = activity.downloadingText;
                if (downloadingText != null) {
                    // Shows the connection text for 500 ms, then step 2 starts the init sequence
                    // if the device is still connected.
                    downloadingText.setText(activity.languageManager.translate(L10nKey.connectionSuccess));
                }
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(activity, 2), 500);
                return;
            }
            case 19:
                try {
                    // This step does blocking network work and hands every outcome back through
                    // runOnUiThread.
                    long blId = activity.sessionStore.getBlId();
                    String token = activity.sessionStore.getSessionToken();
                    ApiResponse apiResponse = activity.apiService.fetchSounds(token, blId, null);
                    JSONObject responseData;
                    if (!apiResponse.success || (responseData = apiResponse.json) == null) {
                        // A failed request or a missing JSON body goes to BackgroundTask with code
                        // 9, and exceptions go to it with code 10.
                        activity.runOnUiThread(new BackgroundTask(activity, apiResponse, 9));
                        return;
                    }

                    JSONObject dataObject = responseData.optJSONObject("data");
                    JSONArray array = dataObject != null ? dataObject.optJSONArray("items") : null;
                    if (array == null || array.length() == 0) {
                        activity.runOnUiThread(new UiTaskRunnable(activity, 4));
                        return;
                    }

                    JSONObject item = array.getJSONObject(0);
                    JSONArray audioPackages = item.optJSONArray("packages");
                    // The category comes from the first item and is shared by every entry,
                    // defaulting to CAR. PackageInstallRunnable uses it as the folder name.
                    String category = item.optString("category", "CAR");
                    if (audioPackages == null) {
                        activity.runOnUiThread(new UiTaskRunnable(activity, 5));
                        return;
                    }

                    ArrayList<SoundPackEntry> soundPacks = new ArrayList<>();
                    for (int k = 0; k < audioPackages.length(); k++) {
                        JSONObject audioPackage = audioPackages.optJSONObject(k);
                        if (audioPackage != null) {
                            int packageId = audioPackage.optInt("id", 0);
                            // A package without a name gets the translated prefix followed by its
                            // id, for example the prefix plus 42 for id 42.
                            String soundEffectName = audioPackage.optString("name", activity.languageManager.translate(L10nKey.soundPackageHash) + packageId);

                            JSONArray audioFiles = audioPackage.optJSONArray("files");
                            // The numeric id is stored as a string. The download and upload steps
                            // parse it back with Integer.parseInt.
                            SoundPackEntry entry = new SoundPackEntry(String.valueOf(packageId), soundEffectName, category);

                            if (audioFiles != null) {
                                for (int fileIndex = 0; fileIndex < audioFiles.length(); fileIndex++) {
                                    JSONObject audioFile = audioFiles.optJSONObject(fileIndex);
                                    if (audioFile != null) {
                                        // Removes one leading dot, as PackageInstallRunnable does.
                                        // Other extensions match no case and leave the entry
                                        // unchanged.
                                        String fileType = audioFile.optString("ext", "").replaceFirst("^\\.", "");
                                        int volume = SoundPackageManagerActivity.resolveFileType(audioFile, fileType, packageId);
                                        int semanticVersion = SoundPackageManagerActivity.parseVersion(audioFile);
                                        // pkgrl marks the entry installed and fills pkgrlVolume and
                                        // pkgrlVersion. smprl fills smprlVolume and smprlVersion, and
                                        // sample fills sampleVolume and sampleVersion. Each takes the
                                        // resolveFileType result as the first value and the
                                        // resolveFileVersion result as the second.
                                        switch (fileType) {
                                            case "pkgrl":
                                                entry.isInstalled = true;
                                                entry.pkgrlVolume = volume;
                                                entry.pkgrlVersion = semanticVersion;
                                                break;
                                            case "smprl":
                                                entry.smprlVolume = volume;
                                                entry.smprlVersion = semanticVersion;
                                                break;
                                            case "sample":
                                                entry.sampleVolume = volume;
                                                entry.sampleVersion = semanticVersion;
                                                break;
                                        }
                                    }
                                }
                            }

                            // Only packages with a pkgrl file are listed. A package with only
                            // sample and smprl files is logged and left out.
                            if (!entry.isInstalled) {
                                Log.w("SoundPackageManager",
                                        "\u97f3\u6548\u5305\u7f3a\u5c11pkgrl\u6587\u4ef6\uff0c\u5ffd\u7565: " + soundEffectName);
                            } else {
                                soundPacks.add(entry);
                            }
                        }
                    }
                    // The adapter's list takes the new entries on the main thread, where it is bound.
                    activity.runOnUiThread(() -> {
                        activity.items.clear();
                        activity.items.addAll(soundPacks);
                    });
                    // Posted after the list swap, and both go through the same UI queue in order,
                    // so step 6 sees the new entries when it picks which views to show.
                    activity.runOnUiThread(new UiTaskRunnable(activity, 6));
                    return;
                } catch (Exception e) {
                    Log.e("SoundPackageManager", "\u52a0\u8f7d\u97f3\u6548\u5305\u5f02\u5e38", e);
                    activity.runOnUiThread(new BackgroundTask(activity, e, 10));
                    return;
                }
            default: {
                // Invalidates the download ring, then slides the overlay down by its own height
                // over 400 ms, using the screen height before layout. Step 3 hides it when the
                // animation ends.
                CircularProgressView view = activity.downloadProgressView;
                if (view != null) {
                    view.invalidate();
                }
                float height = activity.downloadingOverlay.getHeight();
                if (height == 0) {
                    height = activity.getResources().getDisplayMetrics().heightPixels;
                }
                activity.downloadingOverlay.animate()
                        .translationY(height)
                        .setDuration(400)
                        .setInterpolator(new AccelerateInterpolator())
                        .withEndAction(new UiTaskRunnable(activity, 3))
                        .start();
                return;
            }
        }
    }
}
