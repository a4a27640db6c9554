package app.home;

import android.widget.CompoundButton;

import com.app.alphax.activity.HomeActivity;

/**
 * The detail panel's switches. Kinds 0 and 1: the backfire switch, rule 33 (1 on, 0 off). Kind 2:
 * the mode switch, rule 1 (4 on, 1 off), also remembered per package as the fallback mode.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final HomeActivity activity;
    public final int kind;

    public CheckedChangeListener(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.kind) {
            case 0:
            case 1:
                activity.sendEffectRule(33, isChecked ? 1 : 0);
                return;
            default: {
                int mode = isChecked ? 4 : 1;
                if (activity.soundStore != null && activity.selectedPackageId > 0) {
                    activity.soundStore.putModeRule(activity.selectedPackageId, mode);
                }
                activity.sendEffectRule(1, mode);
                return;
            }
        }
    }
}
