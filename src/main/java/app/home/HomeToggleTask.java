package app.home;

import com.app.alphax.activity.HomeActivity;

/**
 * Kind 0: shows or hides the home header's notice marker (a new notice is on the server).
 */
public final class HomeToggleTask implements Runnable {
    public final HomeActivity activity;
    public final boolean visible;
    public final int kind;

    public HomeToggleTask(HomeActivity activity, boolean visible, int kind) {
        this.activity = activity;
        this.visible = visible;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.setHeaderVisible(visible);
    }
}
