/*
 * Pushes one progress value into the sound package screen's views. Action 0 updates the delete
 * ring. If the deleting overlay exists but is not visible, it also posts UiTaskRunnable step 7,
 * which slides that overlay in. Any other action updates the download ring and hides the action
 * button while it shows. It then asks the adapter to redraw every row with a "progress" payload
 * rather than rebinding them in full.
 */
package app.home;

import android.view.View;

import com.app.alphax.activity.SoundPackageManagerActivity;

public final class ProgressUpdateRunnable implements Runnable {
    public final int action;
    public final SoundPackageManagerActivity activity;
    public final int progress;

    public ProgressUpdateRunnable(SoundPackageManagerActivity activity, int progress, int action) {
        this.action = action;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.action == 0) { // delete progress; shows the deleting overlay if it is hidden
            SoundPackageManagerActivity activity = this.activity;
            activity.deleteProgressView.setProgress(this.progress);
            if (activity.deletingOverlay != null && activity.deletingOverlay.getVisibility() != android.view.View.VISIBLE) {
                activity.runOnUiThread(new UiTaskRunnable(activity, 7));
            }
        } else { // download progress
            SoundPackageManagerActivity activity = this.activity;
            View progressView = activity.downloadProgressView;
            if (progressView != null) {
                progressView.invalidate();
                activity.downloadProgressView.setProgress(this.progress);
            }
            View actionButton = activity.actionButton;
            if (actionButton != null && actionButton.getVisibility() == android.view.View.VISIBLE) {
                activity.actionButton.setVisibility(android.view.View.GONE);
            }
            // The rows being downloaded or written redraw only their bars ("progress" payload).
            activity.adapter.notifyItemRangeChanged(0, activity.items.size(), "progress");
        }
    }
}
