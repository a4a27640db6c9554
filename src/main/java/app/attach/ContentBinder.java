package app.attach;

import android.widget.FrameLayout;

/**
 * Binds a piece of content into a container. TaskRunnable kind 7 calls it with the holder's
 * content and FrameLayout, and true to attach.
 */
public interface ContentBinder {
    void bind(BindableContent content, FrameLayout container, boolean attach);
}
