/*
 * Closes its dialog on every click; the two constructors differ only in the kind they record, and
 * both kinds dismiss.
 */
package app.support;

import android.app.Dialog;
import android.view.View;

import home.DialogListener;

public final class DismissClickListener implements View.OnClickListener {

    public final int kind;

    public final Dialog dialog;

    public DismissClickListener(Dialog dialog, DialogListener listener) {
        this.kind = 0;
        this.dialog = dialog;
    }

    public DismissClickListener(Dialog dialog) {
        this.kind = 1;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }
    }
}
