/*
 * Acts as a one-shot attach listener. When the view attaches, it unregisters itself and asks for
 * insets to be dispatched. Every kind behaves the same, and detaching does nothing.
 */
package app.support;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {

    public final int kind;

    public ViewAttachListener(int kind) {
        this.kind = kind;
    }

    private void onAttach(View v) {
    }

    private void onDetach(View v) {
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        switch (this.kind) {
            case 0:
                // Removing itself first ensures later re-attachments do not trigger more requests
                // through this listener.
                v.removeOnAttachStateChangeListener(this);
                ViewCompat.requestApplyInsets(v);
                break;
            default:
                v.removeOnAttachStateChangeListener(this);
                ViewCompat.requestApplyInsets(v);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        switch (this.kind) {
            case 0:
                break;
            default:
        }
    }
}
