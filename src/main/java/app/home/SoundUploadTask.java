/*
 * Runs the steps that follow a sound package upload, driven by the PackUploadListener whose target
 * is the SoundDownloadActivity. Kind 1 shows upload progress. Kind 0 shows completion and starts
 * kind 2 on a new thread, which deletes the downloaded files and their folder and posts kind 3 to
 * the UI thread. Kind 3 marks the screen as reconnecting, records the uploaded package in
 * PackageCache, and starts the device init sequence when the handshake is done.
 */
package app.home;

import com.app.alphax.activity.SoundDownloadActivity;
import com.app.alphax.manager.L10nKey;

import app.audio.sync.BleDeviceController;
import app.burn.PackUploadListener;
import app.callback.PackageEntry;
import app.l10n.PackageCache;
import app.model.PackageSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SoundUploadTask implements Runnable {
    public final int kind;
    public final PackUploadListener transfer;
    /**
     * Holds a progress percent for kind 1 and the package id for kinds 0, 2 and 3; it is passed on
     * unchanged when one kind starts the next.
     */
    public final int value;

    public SoundUploadTask(PackUploadListener transfer, int value, int kind) {
        this.kind = kind;
        this.transfer = transfer;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PackUploadListener transfer = this.transfer;
                SoundDownloadActivity completeActivity = (SoundDownloadActivity) transfer.target;
                completeActivity.statusText.setText(completeActivity.languageManager.translate(L10nKey.uploadComplete));
                completeActivity.progressText.setText(completeActivity.formatProgress(100));
                // File deletion runs on its own thread so that the UI thread does not wait on disk
                // I/O.
                new Thread(new SoundUploadTask(transfer, this.value, 2)).start();
                return;
            }
            case 1: {
                SoundDownloadActivity activity = (SoundDownloadActivity) this.transfer.target;
                int progress = this.value;
                activity.progressBar.setProgress(progress);
                activity.progressText.setText(activity.formatProgress(progress));
                return;
            }
            case 2: {
                PackUploadListener transfer = this.transfer;
                SoundDownloadActivity cleanupActivity = (SoundDownloadActivity) transfer.target;
                File tempDir = new File(cleanupActivity.category);
                if (tempDir.exists()) {
                    // Only the folder's direct files are deleted. File.delete on the folder
                    // succeeds only once it is empty, and failed deletes go unreported.
                    File[] files = tempDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                    tempDir.delete();
                }
                // Control returns to the UI thread for kind 3, which updates views.
                cleanupActivity.runOnUiThread(new SoundUploadTask(transfer, this.value, 3));
                return;
            }
            default: {
                SoundDownloadActivity reconnectActivity = (SoundDownloadActivity) this.transfer.target;
                // isReconnecting is set before the status texts change, and the bar is pinned at
                // 100 while the text shows an ellipsis.
                reconnectActivity.isReconnecting = true;
                reconnectActivity.statusText.setText(reconnectActivity.languageManager.translate(L10nKey.reconnectingDevice));
                reconnectActivity.progressBar.setProgress(100);
                reconnectActivity.progressText.setText(reconnectActivity.languageManager.translate(L10nKey.ellipsisText));
                PackageCache cache = PackageCache.getInstance(reconnectActivity);
                ArrayList<PackageEntry> fs = new ArrayList<PackageEntry>();
                // The uploaded package goes first with mode 0, followed by every cached entry with
                // its own id and mode, all with 0 as the last field.
                fs.add(new PackageEntry(this.value, 0, 0));
                for (PackageSummary existing : (ArrayList<PackageSummary>) cache.getEntries()) {
                    fs.add(new PackageEntry(existing.id, existing.mode, 0));
                }
                // dataChanged is raised only after the new list has been saved.
                cache.savePackages(fs);
                ((AtomicBoolean) cache.dataChanged).set(true);
                // The upload task has already reconnected (waitForReconnect) before onComplete, so
                // the init whose end (onInitComplete) finishes this phase starts here, as SPMA's step 2.
                BleDeviceController controller = reconnectActivity.bluetoothManager;
                // Without a controller or a finished handshake, no init is started here.
                if (controller != null && controller.connectionManager.handshakeDone) {
                    controller.startInitSequence();
                }
                return;
            }
        }
    }
}
