package app.ui;

/**
 * The two view-tag keys of BackgroundTask kind 16: views get System.nanoTime() under timeTagKey,
 * then the tag under clearTagKey is cleared; -1 means no key.
 */
public final class TagHolder {
    public final int timeTagKey;
    public final int clearTagKey;

    public TagHolder(int timeTagKey, int clearTagKey) {
        this.timeTagKey = timeTagKey;
        this.clearTagKey = clearTagKey;
    }
}
