/*
 * Serves either as progress listener or as insets listener, with its fields reinterpreted by role.
 * For progress, callback is a SoundPackageManagerActivity and holder a SoundPackEntry, with step
 * the 1-based part of a three-part download. For insets, callback is the view whose top padding is
 * adjusted, step the padding amount replaced, and holder the view given bottom padding.
 */
package app.support;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.core.ProgressListener;
import androidx.core.graphics.Insets;
import app.model.SoundPackEntry;

import com.app.alphax.activity.SoundPackageManagerActivity;

public final class SoundPackageProgressListener implements OnApplyWindowInsetsListener, ProgressListener {

    public final KeyEvent.Callback callback;

    public final int step;

    public final Object holder;

    public SoundPackageProgressListener(KeyEvent.Callback callback,
            int step,
            Object holder) {
        this.callback = callback;
        this.step = step;
        this.holder = holder;
    }

    @Override
    public void onProgress(int percent) {
        Object owner;
        owner = this.callback;
        // Each of the three parts contributes a third of the overall progress.
        int totalParts = 3;
        // Example: step 3 at 100 percent gives 300, and 300 divided by 3 is 100.
        int totalProg = (this.step - 1) * 100 + percent;
        SoundPackageManagerActivity activity = (SoundPackageManagerActivity) owner;
        ((SoundPackEntry) this.holder).downloadProgress = totalProg / totalParts;
        // Passes the same computed value that was just stored in the entry.
        activity.refreshItemAt(totalProg / totalParts);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        View target = (View) this.callback;
        int topValue = this.step;
        View bottomView = (View) this.holder;
        Insets systemBars = windowInsets.getInsets(135);
        int topInset = systemBars.top;
        // The top inset replaces step of the original top padding; see
        // InsetsUtils.applyTopPadding.
        InsetsUtils.applyTopPadding(target, topValue, topInset);
        InsetsUtils.setPaddingBottom(systemBars.bottom, bottomView);
        return windowInsets;
    }
}
