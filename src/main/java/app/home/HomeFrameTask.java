package app.home;

import android.view.View;

import app.frame.CarFrameCache;

import com.app.alphax.activity.HomeActivity;

/**
 * The end of a frame download (FrameDownloadRunnable 0). Only the download of the current selection
 * (its token still current) counts: the progress views are hidden and the unpacked frames play, or
 * the retry view shows when the download or the playback failed.
 */
public final class HomeFrameTask implements Runnable {
    public final HomeActivity activity;
    public final int token;
    public final int packageId;
    public final boolean success;

    public HomeFrameTask(HomeActivity activity, int token, int packageId, boolean success) {
        this.activity = activity;
        this.token = token;
        this.packageId = packageId;
        this.success = success;
    }

    @Override
    public void run() {
        if (token != activity.frameLoadToken) {
            return;
        }
        activity.hideLoadingViews();
        boolean playing = success && activity.frameSequencePlayer != null
                && activity.frameSequencePlayer.showFrameSequenceFromDir(packageId,
                        CarFrameCache.frameDir(activity, packageId));
        if (!playing && activity.errorView != null) {
            activity.errorView.setVisibility(View.VISIBLE);
        }
    }
}
