package app.home;

import com.app.alphax.activity.HomeActivity;

/**
 * Small UI steps of the home list refresh. Kind 0: stops the pull-to-refresh spinner. Kind 1: the
 * name sync after device init is done, so the list is read from the device. Kind 2: shows the
 * spinner before a refresh.
 */
public final class HomeUiTask implements Runnable {
    public final HomeActivity activity;
    public final int kind;

    public HomeUiTask(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                if (activity.swipeRefreshLayout != null) {
                    activity.swipeRefreshLayout.setRefreshing(false);
                }
                return;
            case 1:
                activity.refreshSoundPackList();
                return;
            default:
                if (activity.swipeRefreshLayout != null) {
                    activity.swipeRefreshLayout.setRefreshing(true);
                }
                return;
        }
    }
}
