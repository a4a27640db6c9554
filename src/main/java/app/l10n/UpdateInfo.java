package app.l10n;

/**
 * Result of the app update check (/api/app/check_update), as TaskRunnable.kt builds it:
 * latestVersion holds the installed version name, latestBuild the offered one.
 */
public final class UpdateInfo {
    public final boolean success;
    public final boolean hasUpdate;
    public final String errorMessage;
    public final String latestVersion;
    public final String latestBuild;
    public final String downloadUrl;
    public final String releaseNotes;
    public final boolean forceUpdate;

    public UpdateInfo(boolean success, boolean hasUpdate, String errorMessage, String latestVersion,
                      String latestBuild, String downloadUrl, String releaseNotes, boolean forceUpdate) {
        this.success = success;
        this.hasUpdate = hasUpdate;
        this.errorMessage = errorMessage;
        this.latestVersion = latestVersion;
        this.latestBuild = latestBuild;
        this.downloadUrl = downloadUrl;
        this.releaseNotes = releaseNotes;
        this.forceUpdate = forceUpdate;
    }
}
