/*
 * Runs HomeActivity.syncSoundState with three stored flags. Mode 0 calls it directly, and any
 * other mode re-posts a mode-0 copy through runOnUiThread, so the sync can be requested from a
 * background thread.
 */
package app.home;

import com.app.alphax.activity.HomeActivity;

public final class HomeRefreshRunnable implements Runnable {
    public final int mode;
    public final HomeActivity activity;
    public final boolean first;
    public final boolean second;
    public final boolean third;

    public HomeRefreshRunnable(HomeActivity activity, boolean first, boolean second, boolean third, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                HomeActivity activity = this.activity;
                // The flags are passed through unchanged, in the order they were given to the
                // constructor.
                activity.syncSoundState(this.first, this.second, this.third);
                break;
            default:
                HomeActivity homeActivity = this.activity;
                // 切换到 UI 线程执行同步
                homeActivity.runOnUiThread(new HomeRefreshRunnable(homeActivity, this.first, this.second, this.third, 0));
        }
    }
}
