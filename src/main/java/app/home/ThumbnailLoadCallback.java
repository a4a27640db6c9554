/*
 * Callback held for one row while its thumbnail loads. On success it posts ControlRunnable mode 6
 * with the holder to the UI thread; a failed load changes nothing.
 */
package app.home;

import app.task.ControlRunnable;

public final class ThumbnailLoadCallback {
    public final SoundPackViewHolder holder;
    public final int packageId;

    public ThumbnailLoadCallback(SoundPackViewHolder holder, int packageId) {
        this.holder = holder;
        this.packageId = packageId;
    }

    public final void onThumbnailReady(boolean loaded) {
        if (loaded) {
            holder.adapter.activity.runOnUiThread(new ControlRunnable(packageId, 6, holder));
        }
    }
}
