package app.home;

import android.view.View;

import app.dialog.AlertDialogBuilder;
import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.manager.LanguageManager$L10nKey;

/**
 * Click handler on CouponCenterActivity. Mode 0 closes it, 1 reloads entitlements, and any other
 * mode opens a two-option chooser.
 */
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
                // Option order matters: DialogClickListener gets this same array, with the EV
                // entry at index 0 and the ICE entry at index 1.
                String[] options = {
                        activity.localizer.getString(LanguageManager$L10nKey.evSound),
                        activity.localizer.getString(LanguageManager$L10nKey.iceSound)
                };

                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                String title = activity.localizer.getString(LanguageManager$L10nKey.selectAction); // 請選擇一項
                androidx.appcompat.app.g_2 params = (androidx.appcompat.app.g_2) builder.params;
                params.d = title;
                DialogClickListener listener = new DialogClickListener(activity, options, 0);
                params.l = options;
                params.n = listener;
                // The cancel label comes from the platform string resource.
                params.i = params.a.getText(android.R.string.cancel);
                builder.show();
                return;
            }
        }
    }
}
