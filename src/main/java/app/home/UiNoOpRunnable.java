/*
 * Reads one static flag chosen by code into a local: 0 reads CouponCenterActivity.initialFlag and
 * 1 reads HomeActivity.firstLaunch. Other codes do nothing.
 */
package app.home;

import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.activity.HomeActivity;

/**
 * 投递到 UI 线程的空操作
 */
public final class UiNoOpRunnable implements Runnable {
    public final int code;

    public UiNoOpRunnable(int code) { this.code = code; }

    @Override
    public void run() {
        switch (code) {
            case 0:
                int initialFlag = CouponCenterActivity.initialFlag;
                break;
            case 1:
                boolean firstLaunch = HomeActivity.firstLaunch;
                break;
        }
    }
}
