package app.home;

import com.app.alphax.activity.HomeActivity;

/**
 * Scan actions of the home screen. Kind 2: HomeActivity was created while the shared controller
 * is already linked, so the handshake-done flow runs at once (HomeActionTask 6). Kind 4: the
 * controller asks for a retry, so a new scan is started through the permission gate.
 */
public final class ScanActionRunnable implements Runnable {
    public final HomeActivity activity;
    public final int kind;

    public ScanActionRunnable(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
                if (activity.bleService.connectionManager.handshakeDone) {
                    new HomeActionTask(activity, 6).run();
                }
                return;
            default:
                activity.connectRequested = false;
                activity.scanPanelController.showOverlay();
                activity.scanPanelController.showSearching();
                new HomeActionTask(activity, 2).run();
                return;
        }
    }
}
