package app.shared;

/**
 * Small value holder handed to TaskRunnable.kt. Kind 5 carries the installed app version for the
 * update check (number = versionCode, payload = versionName); TaskRunnable kind 15 reads payload
 * as the SoundDownloadActivity whose upload to the device has started.
 */
public final class AppVersion {
    public final int number;
    public final Object payload;
    public final int kind;

    public AppVersion(int number, Object payload, int kind) {
        this.number = number;
        this.payload = payload;
        this.kind = kind;
    }
}
