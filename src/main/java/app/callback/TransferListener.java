package app.callback;

/**
 * Progress of a file transfer to the unit (sound pack upload).
 */
public interface TransferListener {
    void onStart();
    void onProgress(int percent);
    void onComplete();
    void onError(String message);
    void onCancel();
}
