package app.home;

/**
 * One file of a sound pack as the server lists it: its download URL, file type ("volume") and
 * version ("pitch"), as PackageInstallRunnable collects them for the upload (TaskRunnable 0).
 */
public final class DownloadUrlInfo {
    public final String url;
    public final int volume;
    public final int pitch;

    public DownloadUrlInfo(String url, int volume, int pitch) {
        this.url = url;
        this.volume = volume;
        this.pitch = pitch;
    }
}
