/*
 * Fragment that only inflates the fragment_blank layout into its container, without attaching it
 * there, and adds no behavior of its own.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.alphax.R;

public class BlankFragment extends Fragment
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }
}
