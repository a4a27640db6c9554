package app.core;

/**
 * The outcome of ApiServiceHelper.downloadFile: whether the file was written, and a message.
 */
public final class DownloadResult {
    public final boolean success;
    public final String message;

    public DownloadResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
