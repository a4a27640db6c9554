/*
 * Shows a long toast through the given DeviceInfoFragment, and silently drops the message when the
 * fragment is no longer added.
 */
package app.settings;

import android.widget.Toast;

public final class ToastHelper
{

    public final DeviceInfoFragment fragment;

    public ToastHelper(DeviceInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void showToast(String message)
    {
        DeviceInfoFragment fragment = this.fragment;
        if (!fragment.isAdded()) {
            return;
        } 
        Toast.makeText(fragment.requireContext(), message, 
                Toast.LENGTH_LONG).show();
    }
}
