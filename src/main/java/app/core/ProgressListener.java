package app.core;

/**
 * Download progress of ApiServiceHelper.downloadFile, in percent (0-100).
 */
public interface ProgressListener {
    void onProgress(int percent);
}
