package com.google.android.material.datepicker;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;

import app.carselect.CarSelectionDialog;
import app.l10n.LanguageManager;
import app.settings.ButtonStyleListener;
import app.settings.DeviceInfoFragment;
import app.settings.UnregisterClickListener;
import app.settings.VehicleFragment;
import app.support.CallbackAdapter;

import com.app.alphax.R;
import com.app.alphax.activity.SoundDownloadActivity;
import com.app.alphax.manager.L10nKey;

/**
 * The app's click listener chosen by kind:
 * 5 cancels the sound download screen, 6 opens the delete-account confirmation of the My X tab,
 * 7 opens the car selection dialog of the vehicle tab.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 5: {
                // The pending 90 s timeout is dropped so it cannot fire after the screen is gone.
                SoundDownloadActivity activity = (SoundDownloadActivity) this.target;
                Handler timeoutHandler = activity.timeoutHandler;
                if (timeoutHandler != null && activity.timeoutRunnable != null) {
                    timeoutHandler.removeCallbacks(activity.timeoutRunnable);
                    activity.timeoutRunnable = null;
                }
                activity.finish();
                return;
            }
            case 6: {
                // The OK button starts disabled with a 3 s countdown (ButtonStyleListener); only it
                // sends the deletion request (UnregisterClickListener).
                DeviceInfoFragment fragment = (DeviceInfoFragment) this.target;
                LanguageManager localizer = LanguageManager.getInstance(fragment.requireContext());
                String okText = localizer.translate(L10nKey.deleteAccountConfirmBtn);
                AlertDialog dialog = new AlertDialog.Builder(fragment.requireContext())
                        .setTitle(localizer.translate(L10nKey.deleteAccountConfirmTitle))
                        .setMessage(localizer.translate(L10nKey.deleteAccountConfirmMessage))
                        .setPositiveButton(okText, new UnregisterClickListener(fragment))
                        .setNegativeButton(localizer.translate(L10nKey.cancel), null)
                        .create();
                dialog.setOnShowListener(new ButtonStyleListener(fragment, dialog, okText));
                dialog.show();
                return;
            }
            default: {
                // The confirm click (SelectionClickListener kind 4) reads the vehicle tab back from
                // pendingBrands.target.
                VehicleFragment fragment = (VehicleFragment) this.target;
                CarSelectionDialog dialog = new CarSelectionDialog(fragment.requireContext(), R.style.DialogTheme);
                dialog.pendingBrands = new CallbackAdapter(8, fragment);
                dialog.show();
                return;
            }
        }
    }
}
