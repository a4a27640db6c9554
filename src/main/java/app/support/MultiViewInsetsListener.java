/*
 * Spreads one inset pass across five views using the InsetsUtils helpers. Each helper returns
 * early on null, so any of the views may be absent.
 */
package app.support;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

public final class MultiViewInsetsListener
        implements OnApplyWindowInsetsListener {

    public final View paddedView;

    public final int offset;

    public final View marginView;

    public final View leftView;

    public final View rightView;

    public final View footerView;

    public MultiViewInsetsListener(View paddedView, int offset, View marginView, View leftView, View rightView, View footerView) {
        this.paddedView = paddedView;
        this.offset = offset;
        this.marginView = marginView;
        this.leftView = leftView;
        this.rightView = rightView;
        this.footerView = footerView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v,
            WindowInsetsCompat windowInsets) {
        Insets systemBars;
        systemBars = windowInsets.getInsets(135);
        int topInset = systemBars.top;
        // The top inset replaces offset of paddedView's original top padding, while marginView
        // simply gains it as extra top padding.
        InsetsUtils.applyTopPadding(this.paddedView, this.offset, topInset);
        InsetsUtils.setPaddingTop(topInset, this.marginView);
        // leftView and footerView move up through bottom margin, while rightView grows its bottom
        // padding instead.
        InsetsUtils.setMarginBottom(systemBars.bottom, this.leftView);
        InsetsUtils.setPaddingBottom(systemBars.bottom, this.rightView);
        InsetsUtils.setMarginBottom(systemBars.bottom, this.footerView);
        return windowInsets;
    }
}
