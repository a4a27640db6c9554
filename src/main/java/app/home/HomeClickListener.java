package app.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.audio.sync.BleDeviceController;
import app.audio.sync.XConnectionManager;
import app.scan.ScanStatusPanel;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.LanguageManager$L10nKey;
import com.app.alphax.view.CircularProgressView;

/**
 * One listener is shared by several home-screen views, and mode selects the action. Modes 3 and 4
 * do the same thing.
 */
public final class HomeClickListener implements View.OnClickListener {

    public final int mode;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HomeActivity that = this.activity;

        switch (mode) {
            case 0:
                that.startFrameDownload(that.pendingPackageId);
                break;
            case 1:
                // Mode 1 puts the loading overlay back to its starting look and clears
                // silentSyncPending.
                View retryButton = that.loadingContainer;
                if (retryButton != null) {
                    retryButton.setVisibility(View.GONE);
                }

                CircularProgressView progressView = that.loadingProgress;
                if (progressView != null) {
                    progressView.setProgressColor(0xFFD50027);
                    that.loadingProgress.setProgress(0f);
                    that.loadingProgress.invalidate();
                }

                View retryText = that.loadingRetryText;
                if (retryText != null) {
                    retryText.setVisibility(View.GONE);
                }

                TextView loadingText = that.loadingText;
                if (loadingText != null) {
                    loadingText.setText(that.languageManager.translate(LanguageManager$L10nKey.loading));
                }

                that.silentSyncPending = false;
                break;
            case 2:
                // Mode 2 runs its task on a new thread so the click handler does not block the UI.
                new Thread(new HomeActionTask(that, 13)).start();
                break;
            case 3:
            case 4:
                // paused is set before the package manager screen opens.
                that.paused = true;
                Intent intent = new Intent(that, SoundPackageManagerActivity.class);
                that.startActivity(intent);
                break;
            case 5:
                ScanStatusPanel panel = that.scanPanelController;
                // This toggles: a click during a scan cancels it and shows the not-found panel,
                // and any other click starts a new scan.
                if (panel != null && panel.scanning) {
                    BleDeviceController bleBridge2 = that.bleService;
                    if (bleBridge2 != null) {
                        XConnectionManager manager = bleBridge2.connectionManager;
                        if (manager != null) {
                            Runnable timeout = manager.scanStopRunnable;
                            // The pending timeout is removed before stopping, so it cannot fire
                            // after a manual cancel.
                            if (timeout != null) {
                                manager.handler.removeCallbacks(timeout);
                                manager.scanStopRunnable = null;
                            }
                            manager.stopScan();
                        }
                    }
                    that.connectRequested = false;
                    ScanStatusPanel panel2 = that.scanPanelController;
                    if (panel2 != null) {
                        panel2.showOverlay();
                        String title = that.languageManager.translate(LanguageManager$L10nKey.searchDevice);
                        String subtitle = that.languageManager.translate(LanguageManager$L10nKey.scanCancelled);
                        that.scanPanelController.showDeviceNotFound(title, subtitle);
                    }
                } else {
                    that.connectRequested = false;
                    if (panel != null) {
                        panel.showSearching();
                    }
                    BleDeviceController bleBridge = that.bleService;
                    if (bleBridge != null) {
                        bleBridge.startConnection(true);
                    }
                }
                break;
            default:
                View soundRecycler = that.soundRecyclerView;
                View arrow = that.selectedSoundArrow;
                if (soundRecycler != null && arrow != null) {
                    // pendingNavigation true means the list is expanded and the arrow is turned
                    // 180 degrees. Nothing changes unless both views exist.
                    that.pendingNavigation = !that.pendingNavigation;

                    if (that.pendingNavigation) {
                        soundRecycler.setVisibility(View.VISIBLE);
                        arrow.animate().rotation(180f).setDuration(300L).start();
                    } else {
                        soundRecycler.setVisibility(View.GONE);
                        arrow.animate().rotation(0f).setDuration(300L).start();
                    }
                }
                break;
        }
    }
}
