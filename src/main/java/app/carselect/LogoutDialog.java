/*
 * Shows a logout confirmation with localized texts, where cancel only closes the dialog and
 * confirm signs out through LogoutClickListener. The work is delegated to the authController
 * field, which the caller must set before confirm is pressed for logout to happen. The window is a
 * transparent, content-height box at 85% of the screen width.
 */
package app.carselect;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.l10n.LanguageManager;
import app.settings.LogoutCompleteListener;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;

public final class LogoutDialog extends Dialog {

    /**
     * Supplies the fragment whose session store and Google sign-in client are used; when it is
     * null, confirm only dismisses.
     */
    public LogoutCompleteListener authController;

    public LogoutDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_logout, null);
        setContentView(v);

        LanguageManager localizer = LanguageManager.getInstance(getContext());

        TextView messageView = v.findViewById(R.id.logout_message);
        TextView subtitleView = v.findViewById(R.id.logout_subtitle);
        View btnCancel = v.findViewById(R.id.cancel_btn);
        Button btnConfirm = v.findViewById(R.id.logout_btn);

        // Each view is null-checked, so a layout without one of these ids still opens.
        if (messageView != null) messageView.setText(localizer.translate(L10nKey.confirmLogoutQuestion));
        if (subtitleView != null) subtitleView.setText(localizer.translate(L10nKey.logoutNeedRelogin));
        if (btnConfirm != null) btnConfirm.setText(localizer.translate(L10nKey.confirmLogoutBtn));

        if (btnCancel != null) btnCancel.setOnClickListener(new LogoutClickListener(this, 0));

        if (btnConfirm != null) btnConfirm.setOnClickListener(new LogoutClickListener(this, 1));

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Width is 85% of the screen width, truncated; for example a 1080 px wide display
            // gives 918 px.
            lp.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }
}
