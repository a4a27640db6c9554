/*
 * Immutable holder that only carries a CouponCenterActivity reference and has no behavior of its
 * own.
 */
package app.home;

import com.app.alphax.activity.CouponCenterActivity;

public final class CouponCenterRef {
    public final CouponCenterActivity activity;

    public CouponCenterRef(CouponCenterActivity activity) {
        this.activity = activity;
    }
}
