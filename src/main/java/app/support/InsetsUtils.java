/*
 * Provides static helpers that apply system-bar insets to views as offsets from each view's
 * first-seen padding, height and bottom margin. Those originals live in a weak per-view cache.
 * Because of it, calling a helper again with new insets replaces the old adjustment instead of
 * stacking on it. Also sets up an activity window to draw behind the system bars, and requests
 * insets once a view is attached.
 */
package app.support;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import compat.SystemBarHelper;

import java.util.WeakHashMap;

public abstract class InsetsUtils {

    /**
     * Views are weak keys, so a snapshot is dropped once its view is garbage collected.
     */
    public static final WeakHashMap paddingCache = new WeakHashMap<>();

    /**
     * Captures on first call only; later changes to the view's padding or params are not reflected
     * in the returned snapshot.
     */
    public static PaddingSnapshot getPaddingSnapshot(View v) {
        WeakHashMap cache = InsetsUtils.paddingCache;
        PaddingSnapshot snapshot = (PaddingSnapshot) cache.get(v);
        if (snapshot == null) {
            snapshot = new PaddingSnapshot(v);
            cache.put(v, snapshot);
        }
        return snapshot;
    }

    public static View getContentView(Activity activity) {
        // Returns the first child of the content frame, or null if the activity has not set any
        // content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Makes the window draw edge to edge on every SDK, as both branches call the same method.
     * Status bar icons follow lightStatusBars, while navigation bar icons are always set to the
     * non-light appearance.
     */
    public static void setLightStatusBar(Activity activity,
            boolean lightStatusBars) {
        Window window = activity.getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        if (sdkInt >= 29) {
            SystemBarHelper.configureStatusBar(window);
            SystemBarHelper.configureNavigationBar(window);
        }
        View decorView = window.getDecorView();
        int lightStatusSdk = Build.VERSION.SDK_INT;
        WindowInsetsControllerCompat statusBars;
        if (lightStatusSdk >= 30) {
            statusBars = new WindowInsetsControllerCompat(window, decorView);
        } else if (lightStatusSdk >= 26) {
            statusBars = new WindowInsetsControllerCompat(window, decorView);
        } else if (lightStatusSdk >= 23) {
            statusBars = new WindowInsetsControllerCompat(window, decorView);
        } else {
            statusBars = new WindowInsetsControllerCompat(window, decorView);
        }
        statusBars.setAppearanceLightStatusBars(lightStatusBars);
        View navigationDecorView = window.getDecorView();
        int navigationSdk = Build.VERSION.SDK_INT;
        WindowInsetsControllerCompat navigationBars;
        if (navigationSdk >= 30) {
            navigationBars = new WindowInsetsControllerCompat(window, navigationDecorView);
        } else if (navigationSdk >= 26) {
            navigationBars = new WindowInsetsControllerCompat(window, navigationDecorView);
        } else if (navigationSdk >= 23) {
            navigationBars = new WindowInsetsControllerCompat(window, navigationDecorView);
        } else {
            navigationBars = new WindowInsetsControllerCompat(window, navigationDecorView);
        }
        navigationBars.setAppearanceLightNavigationBars(false);
    }

    /**
     * Replaces topValue of the original top padding with the inset, never below zero before
     * adding. For example, padding 40, topValue 16 and inset 24 give 48, and a fixed height of 100
     * becomes 108.
     */
    public static void applyTopPadding(View view, int topValue, int topInset) {
        if (view == null) {
            return;
        }
        PaddingSnapshot raw = InsetsUtils.getPaddingSnapshot(view);
        view.setPadding(raw.left, Math.max(0, raw.top - topValue) + topInset, raw.right, raw.bottom);
        int height = raw.height;
        if (height > 0) {
            ViewGroup.LayoutParams resized = view.getLayoutParams();
            height = Math.max(0, height - topValue + topInset);
            resized.height = height;
            view.setLayoutParams(resized);
        }
    }

    public static void requestApplyInsetsWhenAttached(View v) {
        if (ViewCompat.isAttachedToWindow(v)) {
            ViewCompat.requestApplyInsets(v);
        } else {
            // A detached view has no insets to dispatch yet; the listener requests them once, on
            // attach.
            v.addOnAttachStateChangeListener(new ViewAttachListener(0));
        }
    }

    public static void setMarginBottom(int margin,
            View v) {
        if (v == null) {
            return;
        }
        PaddingSnapshot raw = InsetsUtils.getPaddingSnapshot(v);
        ViewGroup.LayoutParams layout = v.getLayoutParams();
        // Views whose layout params carry no margins are left unchanged.
        if (layout instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layout;
            marginParams.bottomMargin = raw.bottomMargin + margin;
            v.setLayoutParams(marginParams);
        }
    }

    public static void setPaddingBottom(int padding,
            View v) {
        if (v == null) {
            return;
        }
        PaddingSnapshot raw = InsetsUtils.getPaddingSnapshot(v);
        // The bottom becomes original bottom padding plus the given amount; the other sides are
        // restored to their originals.
        v.setPadding(raw.left, raw.top, raw.right, raw.bottom + padding);
    }

    public static void setPaddingTop(int topInset,
            View v) {
        if (v == null) {
            return;
        }
        PaddingSnapshot ui = InsetsUtils.getPaddingSnapshot(v);
        v.setPadding(ui.left, ui.top + topInset, ui.right, ui.bottom);
        int height = ui.height;
        // Grows the height only when it is a positive fixed size, so the padding increase does not
        // shrink the content area.
        if (height > 0) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int paddedHeight = height + topInset;
            lp.height = paddedHeight;
            v.setLayoutParams(lp);
        }
    }
}
