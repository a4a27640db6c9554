/*
 * Adjusts two views for the system-bar insets selected by mask 135, always starting from their
 * first-captured padding. In mode 0 the first view's top padding grows by the top inset; in any
 * other mode its fixed layout height grows instead. In both modes the second view's bottom padding
 * grows by the bottom inset. Both views may be null.
 */
package app.support;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

public final class InsetsPaddingListener
        implements OnApplyWindowInsetsListener {

    public final int mode;

    public final View paddedView;

    public final View marginView;

    public InsetsPaddingListener(View view, View otherView, int mode) {
        this.mode = mode;
        this.paddedView = view;
        this.marginView = otherView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        View bottomView = this.marginView;
        View topView = this.paddedView;
        if (this.mode == 0) {
            Insets systemBars = windowInsets.getInsets(135);
            int topInset = systemBars.top;
            if (topView != null) {
                // Uses the cached original padding so that repeated inset dispatches do not keep
                // adding the inset.
                PaddingSnapshot raw = InsetsUtils.getPaddingSnapshot(topView);
                topView.setPadding(raw.left, raw.top + topInset, raw.right, raw.bottom);
            }
            InsetsUtils.setPaddingBottom(systemBars.bottom, bottomView);
        } else {
            Insets systemBars = windowInsets.getInsets(135);
            int topInset = systemBars.top;
            if (topView != null) {
                int height = InsetsUtils.getPaddingSnapshot(topView).height;
                // Only a positive fixed height is grown, not match_parent, wrap_content or zero;
                // for example, 56 plus a 24 inset gives 80.
                if (height > 0) {
                    ViewGroup.LayoutParams params = topView.getLayoutParams();
                    params.height = height + topInset;
                    topView.setLayoutParams(params);
                }
            }
            InsetsUtils.setPaddingBottom(systemBars.bottom, bottomView);
        }
        return windowInsets;
    }
}
