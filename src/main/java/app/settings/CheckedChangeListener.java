/*
 * Listener for toggle buttons that saves the owning SettingsFragment's settings when a toggle
 * changes. It saves only if the fragment is not suppressing its listeners and has a pending write;
 * the toggle's new state is not read.
 */
package app.settings;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.SessionCrcHelper;

/**
 * 开关状态变化监听
 */
public final class CheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Selects the behavior: kinds 0 and 1 act the same, and any other value does nothing.
     */
    public final int kind;
    
    /**
     * Cast to SettingsFragment for kinds 0 and 1, so it must be one for those kinds.
     */
    public final Object target;

    public CheckedChangeListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (kind) {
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
                
            // Other kinds belonged to the Material Chip library code merged here; the app creates
            // only kinds 0 and 1.
            default:
                break;
        }
    }


}
