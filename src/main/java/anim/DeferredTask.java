package anim;

import android.view.View;

import app.scan.ScanStatusPanel;

/**
 * End action of a view animation. Kind 21: the scan panel has faded out, so it is hidden and its
 * alpha restored for the next showOverlay.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        View panel = (View) ((ScanStatusPanel) target).overlayView;
        if (panel != null) {
            panel.setVisibility(View.GONE);
            panel.setAlpha(1.0f);
        }
    }
}
