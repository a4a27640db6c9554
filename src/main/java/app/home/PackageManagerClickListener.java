package app.home;

import android.content.Intent;
import android.view.View;

import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;

/**
 * Kind 0 closes the screen, 1 opens the coupon centre (store). Any other kind cancels the pending task, but only while the
 * downloading overlay exists.
 */
public final class PackageManagerClickListener implements View.OnClickListener {
    public final int kind;
    public final SoundPackageManagerActivity activity;

    public PackageManagerClickListener(SoundPackageManagerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SoundPackageManagerActivity managerActivity = this.activity;
        switch (this.kind) {
            case 0: {
                managerActivity.finish();
                return;
            }
            case 1: {
                // The store: a pack it installs comes back as RESULT_OK for request 1001.
                managerActivity.startActivityForResult(new Intent(managerActivity, CouponCenterActivity.class), 1001);
                return;
            }
            default: {
                // When there is no overlay, no download is shown and the click is ignored.
                if (managerActivity.downloadingOverlay != null) {
                    managerActivity.cancelPendingTask();
                    managerActivity.runOnUiThread(new UiTaskRunnable(managerActivity, 20));
                }
                return;
            }
        }
    }
}
