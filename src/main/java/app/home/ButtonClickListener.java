/*
 * Click handler shared by CouponCenterActivity buttons, with mode choosing the action. Mode 0
 * closes the screen, mode 1 reloads entitlements, and any other value opens a localized two-choice
 * dialog whose selection goes to a DialogClickListener.
 */
package app.home;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.manager.L10nKey;

public final class ButtonClickListener implements View.OnClickListener {

    private final int mode;
    private final CouponCenterActivity activity;

    public ButtonClickListener(CouponCenterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {

            case 0: {
                activity.finish();
                return;
            }

            case 1: {
                // 重新加載權益數據
                activity.loadEntitlements(true);
                return;
            }
            default: {
                // The array order fixes the index the dialog passes on: 0 for the first translated
                // option, 1 for the second.
                String[] options = {
                        activity.localizer.translate(L10nKey.evSound),
                        activity.localizer.translate(L10nKey.iceSound)
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String title = activity.localizer.translate(L10nKey.selectAction); // 請選擇一項
                builder.setTitle(title);
                DialogClickListener listener = new DialogClickListener(activity, options, 0);
                builder.setItems(options, listener);
                // A null listener on the cancel button just dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
        }
    }
}
