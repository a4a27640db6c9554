/*
 * Relays entitlement query outcomes to a CouponCenterActivity: a result goes to showEntitlements
 * with the flag true, and an error string goes to showError.
 */
package app.home;

import com.app.alphax.activity.CouponCenterActivity;

import app.l10n.ResultCallback;
import app.model.CompatWrapper;
import app.ui.adapter.CouponActionListener;

/**
 * 权益查询回调：把结果或错误转交给 CouponCenterActivity
 */
public final class ActivityCallback implements CouponActionListener, ResultCallback {
    public final CouponCenterActivity activity;

    public ActivityCallback(CouponCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(CompatWrapper result) {
        activity.showEntitlements(result, true);
    }

    @Override
    public void onError(String error) {
        activity.showError(error);
    }
}
