/*
 * Runs after the logout task finishes, whatever its result: opens LoginActivity with setFlags,
 * which replaces any flags already on the intent, then finishes the host activity if there still
 * is one.
 */
package app.settings;

import android.content.Intent;

import com.app.alphax.activity.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 登出的收尾逻辑
 */
public final class LogoutCompleteListener
        implements OnCompleteListener
{

    public final SettingsFragment fragment;

    public LogoutCompleteListener(SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task task)
    {
        SettingsFragment F = this.fragment;
        Intent intent = new Intent(F.requireContext(),
                LoginActivity.class);
        intent.setFlags(268468224);
        F.startActivity(intent);
        if (F.getActivity() != null) {
            F.getActivity().finish();
        }
    }
}
