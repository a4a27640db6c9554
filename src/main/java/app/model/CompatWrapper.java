/*
 * Wraps one object whose expected type is chosen by kind, and each method casts wrapped to the
 * type it needs, so calling a method on a wrapper of another kind throws ClassCastException. The
 * content path starts with a kind 22 builder made from clip data and a source. The setters fill
 * that builder, and build() turns it into a kind 23 wrapper that the readers query. perform and
 * the two-argument insets listener branch on kind for swipe, drawer, coordinator, app bar and
 * collapsing toolbar targets. The menu callbacks forward to the callback of a wrapped menu
 * presenter.
 */
package app.model;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import R.CommandResponseHandler;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import app.core.ApiServiceHelper;
import androidx.core.graphics.Insets;
import androidx.appcompat.view.menu.BaseMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.core.util.ObjectsCompat;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import com.app.alphax.activity.SplashActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.navigationrail.NavigationRailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single-field wrapper whose role is selected by {@code kind}.
 * Each constructor/factory sets the kind and the wrapped object.
 */
public class CompatWrapper
        implements OnApplyWindowInsetsListener,
        ViewUtils.OnApplyWindowInsetsListener,
        MenuPresenter.Callback
{
    // Kind values select the behavior around a single generic field.
    public final int kind;
    /**
     * Public and mutable, so its runtime type must stay consistent with kind for the casting
     * methods to work.
     */
    public Object wrapped;

    /**
     * Leaves wrapped null, so any method that calls through wrapped then throws
     * NullPointerException.
     */
    public CompatWrapper(int kind) {
        this.kind = kind;
    }

    public CompatWrapper(int kind, Object wrapped) {
        this.kind = kind;
        this.wrapped = wrapped;
    }

    /**
     * Always builds a non-hierarchical collection info (false is passed for that flag) and tags it
     * kind 7.
     */
    public static CompatWrapper obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        return new CompatWrapper(7, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
    }

    /**
     * Kind 8, holding the platform item info built from the given indices, spans and flags.
     */
    public static CompatWrapper obtainCollectionItemInfo(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        return new CompatWrapper(8, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected));
    }

    /**
     * Closing a submenu also closes its root menu, with false passed to close(). The event then
     * goes on to the callback of the wrapped BaseMenuPresenter.
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuBuilder) {
            menu.getRootMenu().close(false);
        }
        MenuPresenter.Callback callback = ((BaseMenuPresenter) this.wrapped).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Returning false reports that nothing handled the submenu opening; that happens when the
     * presenter has no callback.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        BaseMenuPresenter presenter = (BaseMenuPresenter) this.wrapped;
        MenuPresenter.Callback callback = presenter.getCallback();
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }

    /**
     * getClip, getFlags, getSource and toContentInfo read a ContentInfo, so they need a kind 23
     * wrapper.
     */
    public ClipData getClip() {
        ContentInfo contentInfo = (ContentInfo) this.wrapped;
        return contentInfo.getClip();
    }

    /**
     * Kind 5 dismisses through a SwipeDismissBehavior, and every other kind closes a drawer. The
     * result is true only when the view was actually acted on.
     */
    public boolean perform(View view) {
        boolean offsetLeft = false;
        switch (this.kind) {
            case 5:
                SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.wrapped;
                if (swipeDismissBehavior.canSwipeDismissView(view)) {
                    boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
                    int width = view.getWidth();
                    if (offsetLeft) {
                        width = -width;
                    }
                    // The view moves by its own width and becomes fully transparent, so it leaves
                    // view. For example, a 300 px wide view is shifted 300 px right with alpha 0.
                    ViewCompat.offsetLeftAndRight(view, width);
                    view.setAlpha(0.0f);
                    return true;
                }
                return false;
            default:
                DrawerLayout drawerLayout = (DrawerLayout) this.wrapped;
                // getClass() throws NullPointerException when wrapped is null, before any drawer
                // call is made.
                drawerLayout.getClass();
                // The drawer is closed only when it is open and its lock mode for the view is not 2
                // (locked open).
                if (drawerLayout.isDrawerOpen(view) && drawerLayout.getDrawerLockMode(view) != 2) {
                    drawerLayout.closeDrawer(view, true);
                    return true;
                }
                return false;
        }
    }

    /**
     * The returned wrapper is made by the ContentInfo constructor, so it is kind 23 even though
     * this one is kind 22.
     */
    public CompatWrapper build() {
        return new CompatWrapper(((ContentInfo.Builder) this.wrapped).build());
    }

    public int getFlags() {
        ContentInfo contentInfo = (ContentInfo) this.wrapped;
        return contentInfo.getFlags();
    }

    public ContentInfo toContentInfo() {
        return (ContentInfo) this.wrapped;
    }

    public void j(int i) {
    }

    public void k(int i) {
    }

    public void setLinkUri(Uri uri) {
        // This method, setFlags and setExtras cast to ContentInfo.Builder, so they work only on kind 22.
        ((ContentInfo.Builder) this.wrapped).setLinkUri(uri);
    }

    public int getSource() {
        ContentInfo contentInfo = (ContentInfo) this.wrapped;
        return contentInfo.getSource();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        Insets systemInsets = insets.getInsets(7);
        NavigationRailView navigationRailView = (NavigationRailView) this.wrapped;
        // Each side takes its inset only when the rail fits system windows.
        boolean applyTop = ViewCompat.getFitsSystemWindows(navigationRailView);
        if (applyTop) {
            padding.top += systemInsets.top;
        }
        boolean applyBottom = ViewCompat.getFitsSystemWindows(navigationRailView);
        if (applyBottom) {
            padding.bottom += systemInsets.bottom;
        }
        boolean applyStart = ViewCompat.getFitsSystemWindows(navigationRailView);
        if (applyStart) {
            // Start padding takes the right inset when ViewUtils.isLayoutRtl(view) is true, otherwise the left
            // inset. For example, a start padding of 8 with a matching inset of 24 gives 32. The
            // end padding never receives an inset.
            padding.start += ViewUtils.isLayoutRtl(view) ? systemInsets.right : systemInsets.left;
        }
        // Writes the adjusted padding back onto the view. The insets are returned unconsumed, so
        // views further down still receive them.
        padding.applyToView(view);
        return insets;
    }

    /**
     * Kind 1 handles a CoordinatorLayout and kind 3 an AppBarLayout; any other kind is treated as
     * a CollapsingToolbarLayout.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 1:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.wrapped;
                // Work is skipped when the insets equal the layout's last recorded ones.
                // ObjectsCompat.equals also copes with either side being null.
                if (!ObjectsCompat.equals(coordinatorLayout.getLastWindowInsets(), insets)) {
                    boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
                    // Drawing is skipped only when there is no top inset and no background. For
                    // example, a top inset of 0 with a null background gives setWillNotDraw(true),
                    // while a top inset of 24 gives false.
                    coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
                    WindowInsetsCompat insetsImpl = insets;
                    if (!insetsImpl.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = coordinatorLayout.getChildAt(i);
                            if (ViewCompat.getFitsSystemWindows(childAt) && ((CoordinatorLayout.LayoutParams) childAt.getLayoutParams()).getBehavior() != null && insetsImpl.isConsumed()) {
                                break;
                            }
                        }
                    }
                    // Requests a new layout pass so the children are measured against the changed
                    // insets.
                    coordinatorLayout.requestLayout();
                }
                return insets;
            // This kind returns the incoming insets unchanged.
            case 3:
                AppBarLayout appBarLayout = (AppBarLayout) this.wrapped;
                appBarLayout.getClass();
                WindowInsetsCompat appBarInsets = null;
                if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                    appBarInsets = insets;
                }
                return insets;
            default:
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.wrapped;
                collapsingToolbarLayout.getClass();
                boolean fitsSystemWindows = ViewCompat.getFitsSystemWindows(collapsingToolbarLayout);
                WindowInsetsCompat toolbarInsets = null;
                if (fitsSystemWindows) {
                    toolbarInsets = insets;
                }
                // Unlike the other kinds, this one returns the result of consumeSystemWindowInsets() instead of the
                // incoming insets.
                return insets.consumeSystemWindowInsets();
        }
    }

    public void setFlags(int flags) {
        ((ContentInfo.Builder) this.wrapped).setFlags(flags);
    }

    // No node info is provided; always returns null.
    public AccessibilityNodeInfoCompat getPrimaryPending(int primaryCursor) {
        // getSecondaryPending also always returns null, and performCustomAction always returns
        // false, so no action is ever reported as handled.
        return null;
    }

    public AccessibilityNodeInfoCompat getSecondaryPending(int postCursor) {
        return null;
    }

    /**
     * Reads the value at key from the wrapped JSONObject. A missing key or a non-array value gives
     * the immutable Collections.emptyList(), so callers must not add to the result. Otherwise each
     * element is converted with optString, so ["a", 1] becomes ["a", "1"].
     */
    public List optStringList(String key) {
        Object value = ((JSONObject) this.wrapped).opt(key);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    public boolean performCustomAction(int action, int arg, Bundle extras) {
        return false;
    }

    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.wrapped).setExtras(bundle);
    }

    // Resolves theme attributes of the splash activity, then applies the theme they reference.
    public void applyThemeAttributes() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = ((SplashActivity) this.wrapped).getTheme();
        theme.resolveAttribute(2130904288, typedValue, true);
        if (theme.resolveAttribute(2130904286, typedValue, true)) {
            theme.getDrawable(typedValue.resourceId);
        }
        theme.resolveAttribute(2130904030, typedValue, true);
        // The same TypedValue is reused, and applyThemeResource overwrites it with its own lookup.
        applyThemeResource(theme, typedValue);
    }

    // Only the ContentInfo kind prints its wrapped object; other kinds
    // fall through to Object.toString().
    @Override
    public String toString() {
        if (this.kind == 23) {
            return "ContentInfoCompat{" + ((ContentInfo) this.wrapped) + "}";
        }
        return super.toString();
    }

    /**
     * The activity theme changes only when the attribute resolves to a non-zero resource id; an id
     * of 0 means no resource and leaves the theme as it is.
     */
    public void applyThemeResource(Resources.Theme theme, TypedValue typedValue) {
        if (theme.resolveAttribute(2130903940, typedValue, true)) {
            int resourceId = typedValue.resourceId;
            if (resourceId != 0) {
                ((SplashActivity) this.wrapped).setTheme(resourceId);
            }
        }
    }

    /**
     * Kind 16, wrapping an emoji helper created for the given text view.
     */
    public CompatWrapper(TextView textView) {
        this.kind = 16;
        this.wrapped = new EmojiTextViewHelper(textView);
    }

    /**
     * Kind 10, holding an InputContentInfoCompat built from the content uri, its description and
     * the link uri.
     */
    public CompatWrapper(Uri uri, ClipDescription clipDescription, Uri clipUri) {
        this.kind = 10;
        if (Build.VERSION.SDK_INT >= 25) {
            this.wrapped = new InputContentInfoCompat(uri, clipDescription, clipUri);
        } else {
            this.wrapped = new InputContentInfoCompat(uri, clipDescription, clipUri);
        }
    }

    /**
     * Kind 23. getClass() makes a null argument throw NullPointerException before it is stored.
     */
    public CompatWrapper(ContentInfo contentInfo) {
        this.kind = 23;
        contentInfo.getClass();
        this.wrapped = contentInfo;
    }

    /**
     * Kind 25 nests a second wrapper built with kind 24, which holds the detector. Any other kind
     * holds the GestureDetector directly. With a null handler, the detector uses the calling
     * thread's Looper.
     */
    public CompatWrapper(Context context, GestureDetector.OnGestureListener listener, int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                this.wrapped = new CompatWrapper(context, listener, 24);
                return;
            default:
                this.wrapped = new GestureDetector(context, listener, null);
                return;
        }
    }

    /**
     * Kind 15, wrapping an ApiServiceHelper built around the edit text.
     */
    public CompatWrapper(EditText editText) {
        this.kind = 15;
        this.wrapped = new ApiServiceHelper(editText);
    }

    /**
     * Kind 9 with wrapped left null.
     */
    public CompatWrapper() {
        this.kind = 9;
        if (Build.VERSION.SDK_INT >= 26) {
        } else {
        }
    }

    /**
     * A null argument is replaced by an empty JSONObject, so optStringList can read from wrapped
     * without a null check.
     */
    public CompatWrapper(JSONObject json) {
        this.kind = 0;
        this.wrapped = json == null ? new JSONObject() : json;
    }

    public CompatWrapper(ClipData clipData, int source) {
        this.kind = 22;
        // Kind 22 holds a ContentInfo builder that the setters fill before build() makes it.
        this.wrapped = new ContentInfo.Builder(clipData, source);
    }
}
