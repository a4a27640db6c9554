/*
 * When the dialog is shown, restyles its positive button as a filled black button with bold white
 * text and hands it to DeviceInfoFragment.startCountdown, which keeps it disabled for three
 * seconds before it shows the plain label. The negative button only has its text case changed.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.app.alphax.R;

/** 确定按钮：黑底白字 + 倒计时 */
public final class ButtonStyleListener
        implements DialogInterface.OnShowListener
{

    public final DeviceInfoFragment fragment;
    public final AlertDialog dialog;
    public final String label;

    public ButtonStyleListener(DeviceInfoFragment fragment,
                               AlertDialog dialog,
                               String label)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.label = label;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface)
    {
        DeviceInfoFragment fragment = this.fragment;
        AlertDialog dialog = this.dialog;
        String label = this.label;

        // getButton returns null for a button the dialog was built without, so each branch is
        // guarded.
        Button okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okBtn != null) {
            okBtn.setBackgroundResource(R.drawable.bg_button_filled_black);
            // Clearing the tint list keeps the theme's tint from recoloring the black drawable.
            okBtn.setBackgroundTintList(null);
            okBtn.setTextColor(Color.WHITE);
            okBtn.setTypeface(okBtn.getTypeface(),
                    Typeface.BOLD);
            okBtn.setAllCaps(false);
            // Converts 18dp and 8dp to pixels, truncating: at density 2.0 the padding becomes 36px
            // horizontally and 16px vertically.
            int horizontalPadding = (int) (18f
                    * fragment.getResources()
                    .getDisplayMetrics().density);
            int verticalPadding = (int) (8f
                    * fragment.getResources()
                    .getDisplayMetrics().density);
            okBtn.setPadding(horizontalPadding,
                    verticalPadding, horizontalPadding,
                    verticalPadding);
            okBtn.setMinWidth(0);
            okBtn.setMinimumWidth(0);
            // The button starts disabled and dimmed to 40% opacity; startCountdown restores both
            // once the count reaches zero.
            okBtn.setEnabled(false);
            okBtn.setAlpha(0.4f);
            fragment.startCountdown(okBtn,label,3);
        }

        // The negative button only gets the caps change.
        TextView cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancelBtn != null) {
            cancelBtn.setAllCaps(false);
        }
    }
}
