package app.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Home-screen widget state as kept in the preferences "x_power_widget": the texts the widget
 * shows, the power and busy flags, and the sound the power button plays (physical slot, package
 * id, mode and name, as saved by BleBridge.saveWidgetSound). BleBridge writes the keys below;
 * this class reads them once.
 */
public final class WidgetState {
    public static final String PREFS = "x_power_widget";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ERROR = "error";
    public static final String KEY_BUSY = "busy";
    public static final String KEY_POWERED_ON = "powered_on";
    public static final String KEY_SLOT = "slot";
    public static final String KEY_PACKAGE_ID = "package_id";
    public static final String KEY_MODE = "mode";
    public static final String KEY_NAME = "name";

    /** Status line (fixed Chinese states, the widget translates them). */
    public final String statusText;
    /** Second line: the name of the chosen sound. */
    public final String detailText;
    /** Last error, "" when none. */
    public final String errorText;
    /** The effect is playing on the device. */
    public final boolean poweredOn;
    /** A toggle is running. */
    public final boolean busy;
    /** The next toggle turns the effect off (it is on now). */
    public final boolean powerOff;
    /** Physical slot of the chosen sound on the device, 0 when none. */
    public final int slot;
    /** Package id of the chosen sound. */
    public final int packageId;
    /** Mode of the chosen sound. */
    public final int mode;
    /** Name of the chosen sound. */
    public final String soundName;
    /** Package id and mode handed to the activation sequence (0 id = plain select). */
    public final int activationPackageId;
    public final int activationMode;

    public WidgetState(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.statusText = prefs.getString(KEY_STATUS, "");
        this.soundName = prefs.getString(KEY_NAME, "");
        this.detailText = this.soundName;
        this.errorText = prefs.getString(KEY_ERROR, "");
        this.poweredOn = prefs.getBoolean(KEY_POWERED_ON, false);
        this.busy = prefs.getBoolean(KEY_BUSY, false);
        this.powerOff = this.poweredOn;
        this.slot = prefs.getInt(KEY_SLOT, 0);
        this.packageId = prefs.getInt(KEY_PACKAGE_ID, 0);
        this.mode = prefs.getInt(KEY_MODE, 0);
        this.activationPackageId = this.packageId;
        this.activationMode = this.mode;
    }
}
