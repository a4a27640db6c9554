/*
 * Drives a scan status view through plain Object fields that each method casts to its Android
 * widget type, with localizer cast to LanguageManager for every translated label. Each show method
 * sets the title, message, list, action button and progress view for one state, skipping any view
 * left null. Each one also records in scanning whether a search is under way, and only
 * showSearching sets it true. dispatch packs an index and payload into an id-0 CommandTask, which
 * hands them to the title view's TaskResultCallback. openAssetStream is a separate helper that
 * opens an asset through its file descriptor.
 */
package app.scan;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.alphax.manager.L10nKey;

import app.l10n.LanguageManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ScanStatusPanel {
    /**
     * Held as Object and cast on use: to a TextView in the show methods, and to a
     * TaskResultCallback when an id-0 CommandTask runs.
     */
    public Object titleView;
    public Object messageView;
    public Object progressView;
    public Object listView;
    public Object actionButton;
    /**
     * Cast to FrameLayout by showOverlay and to Executor by dispatch.
     */
    public Object overlayView;
    /**
     * True only from showSearching until the next call to any other show method.
     */
    public boolean scanning;
    /**
     * Must be set before any show method reaches a translated label, because translate is called
     * on it with no null check.
     */
    public Object localizer;

    /**
     * Returns null on any FileNotFoundException, whatever its message. Other IOExceptions from
     * openFd or createInputStream propagate to the caller.
     */
    public FileInputStream openAssetStream(AssetManager am, String fileName) throws IOException {
        FileInputStream fis = null;
        try {
            AssetFileDescriptor afd = am.openFd(fileName);
            fis = afd.createInputStream();
        } catch (FileNotFoundException e) {
            // Compressed assets cannot be opened as file descriptors; null is returned then.
            String msg = e.getMessage();
            if (msg != null && msg.contains("compressed")) {
            }
        }
        return fis;
    }

    public void showOverlay() {
        if (this.overlayView != null) {
            FrameLayout frameLayout = (FrameLayout)this.overlayView;
            frameLayout.setVisibility(View.VISIBLE);
            // Alpha is reset to 0 before the 300 ms animation, so the fade always starts from
            // transparent, even when the overlay is already visible.
            frameLayout.setAlpha(0.0f);
            frameLayout.animate().alpha(1.0f).setDuration(300L).start();
        }
    }

    /**
     * Enters the searching state: the button offers cancel, and the progress view is hidden for as
     * long as the search runs.
     */
    public void showSearching() {
        if (this.titleView != null) {
            ((TextView)this.titleView).setText(((LanguageManager)this.localizer).translate(L10nKey.searchDevice));
            ((TextView)this.titleView).setTextColor(Color.WHITE);
        }
        if (this.messageView != null) {
            ((TextView)this.messageView).setText("");
        }
        if (this.listView != null) {
            ((ScrollView)this.listView).setVisibility(View.GONE);
        }
        if (this.actionButton != null) {
            ((Button)this.actionButton).setVisibility(View.VISIBLE);
            ((Button)this.actionButton).setText(((LanguageManager)this.localizer).translate(L10nKey.cancel));
        }
        this.scanning = true;
        if (this.progressView != null) {
            ((View)this.progressView).setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showSearching, this keeps the progress view visible and offers rescan on the button.
     */
    public void showConnecting() {
        if (this.titleView != null) {
            ((TextView)this.titleView).setText(((LanguageManager)this.localizer).translate(L10nKey.connectingDevice));
            ((TextView)this.titleView).setTextColor(Color.WHITE);
        }
        if (this.messageView != null) {
            ((TextView)this.messageView).setText("");
        }
        if (this.listView != null) {
            ((ScrollView)this.listView).setVisibility(View.GONE);
        }
        if (this.actionButton != null) {
            ((Button)this.actionButton).setVisibility(View.VISIBLE);
            ((Button)this.actionButton).setText(((LanguageManager)this.localizer).translate(L10nKey.rescan));
        }
        this.scanning = false;
        if (this.progressView != null) {
            ((View)this.progressView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the title unchanged; every other view is set as in showConnecting.
     */
    public void showIdle() {
        if (this.messageView != null) {
            ((TextView)this.messageView).setText("");
        }
        if (this.listView != null) {
            ((ScrollView)this.listView).setVisibility(View.GONE);
        }
        if (this.actionButton != null) {
            ((Button)this.actionButton).setVisibility(View.VISIBLE);
            ((Button)this.actionButton).setText(((LanguageManager)this.localizer).translate(L10nKey.rescan));
        }
        this.scanning = false;
        if (this.progressView != null) {
            ((View)this.progressView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is set in color -38037 and the message shows detail. The list view's visibility is
     * left as it was, and the progress view is hidden.
     */
    public void showAuthFailed(String detail) {
        if (this.titleView != null) {
            ((TextView)this.titleView).setText(((LanguageManager)this.localizer).translate(L10nKey.authFailed));
            ((TextView)this.titleView).setTextColor(-38037);
        }
        if (this.messageView != null) {
            ((TextView)this.messageView).setText(detail);
        }
        if (this.progressView != null) {
            ((View)this.progressView).setVisibility(View.GONE);
        }
        if (this.actionButton != null) {
            ((Button)this.actionButton).setVisibility(View.VISIBLE);
            ((Button)this.actionButton).setText(((LanguageManager)this.localizer).translate(L10nKey.rescan));
        }
        this.scanning = false;
    }

    /**
     * Same layout as showConnecting, but shows the caller's title instead of a translated one.
     */
    public void showMessage(String title) {
        if (this.titleView != null) {
            ((TextView)this.titleView).setText(title);
            ((TextView)this.titleView).setTextColor(Color.WHITE);
        }
        if (this.messageView != null) {
            ((TextView)this.messageView).setText("");
        }
        if (this.listView != null) {
            ((ScrollView)this.listView).setVisibility(View.GONE);
        }
        if (this.actionButton != null) {
            ((Button)this.actionButton).setVisibility(View.VISIBLE);
            ((Button)this.actionButton).setText(((LanguageManager)this.localizer).translate(L10nKey.rescan));
        }
        this.scanning = false;
        if (this.progressView != null) {
            ((View)this.progressView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null title falls back to the translated deviceNotFound text. errorHint is shown as given,
     * and both the list and progress views are hidden.
     */
    public void showDeviceNotFound(String title, String errorHint) {
        if (this.titleView != null) {
            ((TextView)this.titleView).setText(title != null ? title : ((LanguageManager)this.localizer).translate(L10nKey.deviceNotFound));
            ((TextView)this.titleView).setTextColor(Color.WHITE);
        }
        if (this.messageView != null) {
            ((TextView)this.messageView).setText(errorHint);
        }
        if (this.listView != null) {
            ((ScrollView)this.listView).setVisibility(View.GONE);
        }
        if (this.progressView != null) {
            ((View)this.progressView).setVisibility(View.GONE);
        }
        if (this.actionButton != null) {
            ((Button)this.actionButton).setVisibility(View.VISIBLE);
            ((Button)this.actionButton).setText(((LanguageManager)this.localizer).translate(L10nKey.rescan));
        }
        this.scanning = false;
    }

    /**
     * The task runs on overlayView cast to Executor, so that field must hold an Executor when this
     * is called. run then invokes titleView's onResult with the same index and payload.
     */
    public void dispatch(int index, Serializable payload) {
        CommandTask task = new CommandTask(this, index, payload);
        ((Executor)this.overlayView).execute(task);
    }
}
