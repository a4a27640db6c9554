/*
 * Handles clicks on the home screen, with mode picking the action for the view the listener is
 * attached to. Most modes act straight on HomeActivity fields: starting the pending frame
 * download, resetting the loading indicator, opening the sound package manager, starting or
 * cancelling a Bluetooth scan, or expanding and collapsing the sound list. Mode 2 hands its work
 * to a new thread through HomeActionTask.
 */
package app.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.audio.sync.BleDeviceController;
import app.audio.sync.XConnectionManager;
import app.scan.ScanStatusPanel;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.view.CircularProgressView;

public final class HomeClickListener implements View.OnClickListener {

    public final int mode;
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HomeActivity activity = this.activity;

        switch (mode) {
            case 0:
                // Uses pendingPackageId as it stands at click time, not as it was when the
                // listener was created.
                activity.startFrameDownload(activity.pendingPackageId);
                break;
            case 1:
                View loadingContainer = activity.loadingContainer;
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(View.GONE);
                }

                CircularProgressView progressView = activity.loadingProgress;
                if (progressView != null) {
                    // Opaque ARGB colour; the bar is reset to it at zero progress, and invalidate
                    // forces a redraw with the new values.
                    progressView.setProgressColor(0xFFD50027);
                    activity.loadingProgress.setProgress(0f);
                    activity.loadingProgress.invalidate();
                }

                View retryText = activity.loadingRetryText;
                if (retryText != null) {
                    retryText.setVisibility(View.GONE);
                }

                TextView loadingText = activity.loadingText;
                if (loadingText != null) {
                    loadingText.setText(activity.languageManager.translate(L10nKey.loading));
                }

                // With this cleared, the next mode-0 list update in HomeListUpdater will not hide
                // the scan panel on account of this flag.
                activity.silentSyncPending = false;
                break;
            case 2:
                // The task runs on a fresh thread, so the click returns at once and nothing in the
                // task runs on the UI thread.
                new Thread(new HomeActionTask(activity, 13)).start();
                break;
            case 3:
            case 4:
                // Modes 3 and 4 both mark the home screen paused before the manager activity is
                // opened over it.
                activity.paused = true;
                Intent intent = new Intent(activity, SoundPackageManagerActivity.class);
                activity.startActivity(intent);
                break;
            case 5:
                ScanStatusPanel panel = activity.scanPanelController;
                // Works as a toggle: a click during a scan cancels it, otherwise a new search
                // starts.
                if (panel != null && panel.scanning) {
                    BleDeviceController controller = activity.bleService;
                    if (controller != null) {
                        XConnectionManager manager = controller.connectionManager;
                        if (manager != null) {
                            Runnable timeout = manager.scanStopRunnable;
                            if (timeout != null) {
                                // The scheduled stop is removed first, so it does not still run
                                // after this manual stop.
                                manager.handler.removeCallbacks(timeout);
                                manager.scanStopRunnable = null;
                            }
                            manager.stopScan();
                        }
                    }
                    activity.connectRequested = false;
                    ScanStatusPanel shownPanel = activity.scanPanelController;
                    if (shownPanel != null) {
                        shownPanel.showOverlay();
                        String title = activity.languageManager.translate(L10nKey.searchDevice);
                        String subtitle = activity.languageManager.translate(L10nKey.scanCancelled);
                        // The not-found layout is reused here to show that the user cancelled the
                        // scan.
                        activity.scanPanelController.showDeviceNotFound(title, subtitle);
                    }
                } else {
                    activity.connectRequested = false;
                    if (panel != null) {
                        panel.showSearching();
                    }
                    BleDeviceController bleBridge = activity.bleService;
                    if (bleBridge != null) {
                        // A connection starts only when the service exists, but the panel shows
                        // searching either way.
                        bleBridge.startConnection(true);
                    }
                }
                break;
            default:
                View soundRecycler = activity.soundRecyclerView;
                View arrow = activity.selectedSoundArrow;
                if (soundRecycler != null && arrow != null) {
                    // pendingNavigation serves as the expanded flag for the sound list;
                    // onPackageClick also clears it when a package is picked.
                    activity.pendingNavigation = !activity.pendingNavigation;

                    if (activity.pendingNavigation) {
                        soundRecycler.setVisibility(View.VISIBLE);
                        // Rotation is absolute, so repeated clicks alternate between 180 and 0
                        // degrees instead of adding up.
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
