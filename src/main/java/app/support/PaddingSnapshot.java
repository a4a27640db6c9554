/*
 * Captures the values that InsetsUtils adds inset amounts to, so repeated adjustments start from
 * the same base each time.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;

// Padding, height and bottom margin of a view as they were when first captured.
public final class PaddingSnapshot {

    public final int left;

    public final int top;

    public final int right;

    public final int bottom;

    public final int height;

    public final int bottomMargin;

    public PaddingSnapshot(View v) {
        this.left = v.getPaddingLeft();
        this.top = v.getPaddingTop();
        this.right = v.getPaddingRight();
        this.bottom = v.getPaddingBottom();
        ViewGroup.LayoutParams paramsRaw = v.getLayoutParams();
        if (paramsRaw != null) {
            // May be negative for match_parent or wrap_content; helpers only resize when it is
            // positive.
            this.height = paramsRaw.height;
        } else {
            // Zero when the view has no layout params yet, which the helpers treat as no fixed
            // height.
            this.height = 0;
        }
        if (paramsRaw instanceof ViewGroup.MarginLayoutParams) {
            this.bottomMargin = ((ViewGroup.MarginLayoutParams) paramsRaw).bottomMargin;
        } else {
            // Non-margin layout params record zero, and setMarginBottom ignores such views anyway.
            this.bottomMargin = 0;
        }
    }
}
