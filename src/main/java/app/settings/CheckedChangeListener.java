package app.settings;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.a_2;
import com.google.android.material.internal.b_2;
import com.google.android.material.internal.i_2;

/**
 * 开关状态变化监听
 */
public final class CheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener
{

    public final int kind;
    
    public final Object target;

    /**
     * target must match kind: a SettingsFragment for 0 and 1, and a Chip otherwise. A mismatch
     * throws ClassCastException.
     */
    public CheckedChangeListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (kind) {
            // Kinds 0 and 1 behave the same way. They save only when no suppression is active and
            // a write is pending.
            case 0:
                SettingsFragment fragment = (SettingsFragment)target;
                if (!fragment.suppressListener && fragment.pendingSettingsWrite) {
                    fragment.saveSettings();
                }

                break;
                
            case 1:
                fragment = (SettingsFragment)target;
                if (!fragment.suppressListener && fragment.pendingSettingsWrite) {
                    fragment.saveSettings();
                }

                break;
                
            // Chip handling: the checked state is first passed to the delegate's helper. If that
            // reports a change, helper.d runs.
            default:
                Chip chip = (Chip)target;
                i_2 delegate = chip.j;
                if (delegate != null) {

                    b_2 helper = (b_2)((a_2)delegate).b;
                    boolean changed;
                    if (isChecked) {

                        changed = helper.a(chip);
                    } else {

                        changed = helper.e(chip, helper.e);
                    }
                    if (changed) {
                        helper.d();
                    }
                }

                // The chip's own listener is called last, even when there is no delegate.
                CompoundButton.OnCheckedChangeListener listener = chip.i;
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }

                break;
        }
    }


}
