/*
 * Click handler for settings-menu entries, where type picks the action. The actions are: start a
 * home action on a worker thread, open the device format dialog when the BLE link is up, show a
 * language chooser, or start an app update check guarded by the fragment's busy flag. Any other
 * type saves pending settings and shows the logout dialog. Most paths call requireContext on the
 * owning SettingsFragment, which throws if it is not attached.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.carselect.LogoutDialog;
import app.home.HomeActionTask;
import app.l10n.LanguageManager;
import app.support.DialogClickListener;
import app.support.DismissClickListener;
import app.ui.message.TaskRunnable;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.manager.Language;

/**
 * 设置页按钮监听逻辑
 */
public final class MenuClickListener implements View.OnClickListener
{

    /**
     * Values 0 to 3 select fixed actions; any other value falls into the logout path.
     */
    public final int type;

    public final SettingsFragment owner;

    public MenuClickListener(SettingsFragment fragment, int type)
    {
        this.type = type;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {

        BleDeviceController bleService = null;

        switch (type) {

            // HomeActionTask runs on a new thread, and only when the host is a HomeActivity.
            case 0:
                if (owner.getActivity() instanceof HomeActivity) {
                    HomeActivity HA = (HomeActivity) owner.getActivity();
                    new Thread(new HomeActionTask(HA, 13)).start();
                }
                break;

            case 1:
                if (owner.getActivity() instanceof HomeActivity) {
                    bleService = ((HomeActivity) owner.getActivity()).bleService;
                }
                // Without a HomeActivity host or a connected GATT link, the click is ignored
                // silently.
                if (bleService == null || !bleService.connectionManager.gattConnected) {
                    return;
                }
                Context ctx = owner.requireContext();
                // The translated warning is used as the message; only a null translation falls
                // back to autoFormatMessage.
                final String msg = owner.languageManager.translate(L10nKey.formatWarning);

                if (ctx != null) {
                    Dialog dlg = new Dialog(ctx, R.style.AppTheme_Centered);
                    View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_format_options, null);
                    dlg.setContentView(dialogView);

                    LanguageManager l10n = LanguageManager.getInstance(ctx);

                    // Clears the window background and sizes the dialog to full width and content
                    // height, centered on screen.
                    if (dlg.getWindow() != null) {
                        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = android.view.Gravity.CENTER;
                        dlg.getWindow().setAttributes(lp);
                    }

                    TextView tvMessage = dialogView.findViewById(R.id.tv_message);
                    TextView tvTitle = dialogView.findViewById(R.id.tv_title);
                    TextView tvNew = dialogView.findViewById(R.id.btn_new);
                    TextView tvOld = dialogView.findViewById(R.id.btn_old);
                    TextView tvCancel = dialogView.findViewById(R.id.btn_cancel);

                    if (tvTitle != null)
                        tvTitle.setText(l10n.translate(L10nKey.autoFormatTitle));
                    if (tvMessage != null && msg != null)
                        tvMessage.setText(msg);
                    else if (tvMessage != null)
                        tvMessage.setText(l10n.translate(L10nKey.autoFormatMessage));
                    if (tvNew != null) tvNew.setText(l10n.translate(L10nKey.formatNewProtocol));
                    if (tvOld != null) tvOld.setText(l10n.translate(L10nKey.formatOldProtocol));
                    if (tvCancel != null) tvCancel.setText(l10n.translate(L10nKey.cancel));

                    BleBridge.styleButton(dialogView.findViewById(R.id.btn_new));
                    BleBridge.styleButton(dialogView.findViewById(R.id.btn_old));
                    BleBridge.styleButton(dialogView.findViewById(R.id.btn_cancel));

                    // Cancel only dismisses; the new-protocol button's listener gets the context,
                    // the BLE controller and the dialog.
                    dialogView.findViewById(R.id.btn_cancel)
                            .setOnClickListener(new DismissClickListener(dlg, null));
                    dialogView.findViewById(R.id.btn_new)
                            .setOnClickListener(new DialogClickListener(ctx, bleService, dlg, null));

                    // The old-protocol button is labeled and styled but then hidden, leaving
                    // cancel and new-protocol as the only visible choices.
                    View oldBtn = dialogView.findViewById(R.id.btn_old);
                    if (oldBtn != null) oldBtn.setVisibility(View.GONE);
                    dlg.show();
                }
                break;

            case 2:
                // Lists every Language by display name in enum order and preselects the current
                // one; if none matches, index 0 is checked.
                Language[] languages = Language.values();
                String[] items = new String[languages.length];
                int idx = 0;
                for (int i = 0; i < languages.length; i++) {
                    items[i] = languages[i].displayName;
                    if (languages[i] == owner.languageManager.language) idx = i;
                }

                Context context = owner.requireContext();
                // Picking an item is handled by app.home.DialogClickListener, given the owner, the
                // same languages array and kind 4.
                new AlertDialog.Builder(context)
                        .setTitle(owner.languageManager.translate(L10nKey.languageTitle))
                        .setSingleChoiceItems(items, idx, new app.home.DialogClickListener(owner, languages, 4))
                        .setNegativeButton(owner.languageManager.translate(L10nKey.cancel), null)
                        .show();
                break;

            case 3:
                // The busy flag keeps repeated taps from starting a second update check; it is set
                // here and is not cleared in this class.
                if (!owner.busy) {
                    owner.busy = true;
                    Toast.makeText(owner.requireContext(),
                            owner.languageManager.translate(L10nKey.checkingAppUpdate),
                            Toast.LENGTH_SHORT).show();
                    new Thread(new TaskRunnable(20, owner)).start();
                }
                break;

            default:
                // Pending settings are written before the logout dialog appears, so toggles
                // changed just before logging out are kept.
                if (owner.pendingSettingsWrite) {
                    owner.saveSettings();
                }

                Context ctx_2 = owner.requireContext();

                app.carselect.LogoutDialog dialog = new app.carselect.LogoutDialog(ctx_2);
                // The dialog gets LogoutCompleteListener as its authController; that listener
                // opens the login screen and finishes the host activity when called.
                dialog.authController = new LogoutCompleteListener(owner);
                dialog.show();
                break;
        }
    }
}
