/*
 * Uses step in two ways, depending on which callback fires. For insets it is the original top
 * padding to replace with the system-bar top inset on the target view. For progress it is the
 * 1-based part number of a three-part download, whose combined percentage goes to the
 * SoundDownloadActivity on its UI thread.
 */
package app.support;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.core.ProgressListener;
import app.task.ControlRunnable;

import com.app.alphax.activity.SoundDownloadActivity;

public final class MultiActionListener
        implements OnApplyWindowInsetsListener, ProgressListener {

    public final Object target;

    public final int step;

    public MultiActionListener(int step,
            Object target) {
        this.target = target;
        this.step = step;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view,
            WindowInsetsCompat windowInsets) {
        Object targetView = this.target;
        int topInset = windowInsets.getInsets(135).top;
        int topValue = this.step;
        InsetsUtils.applyTopPadding((View) targetView, topValue, topInset);
        return windowInsets;
    }

    @Override
    public void onProgress(int percent) {
        Object target = this.target;
        // Each of the three parts contributes a third of the overall progress.
        int totalParts = 3;
        // Example: step 2 at 50 percent gives 150, which divided by 3 is 50 overall; step must be
        // 1 to 3 to stay within 0 to 100.
        int totalProg = (this.step - 1) * 100 + percent;
        SoundDownloadActivity activity = (SoundDownloadActivity) target;
        // Integer division truncates, so 100 divided by 3 shows as 33.
        activity.runOnUiThread(new ControlRunnable(totalProg / totalParts, 5, activity));
    }
}
