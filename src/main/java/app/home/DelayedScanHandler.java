package app.home;

import com.app.alphax.activity.HomeActivity;

/**
 * The delayed auto-scan of a fresh HomeActivity (kind 1; 300 ms, or 800 ms when coming back from an
 * upload). The scan panel shows the search state and the connection is requested through the
 * permission gate (HomeActionTask 2).
 */
public final class DelayedScanHandler implements Runnable {
    public final HomeActivity activity;
    public final boolean fromUpload;
    public final int kind;

    public DelayedScanHandler(HomeActivity activity, boolean fromUpload, int kind) {
        this.activity = activity;
        this.fromUpload = fromUpload;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.scanPanelController.showOverlay();
        activity.scanPanelController.showSearching();
        new HomeActionTask(activity, 2).run();
    }
}
