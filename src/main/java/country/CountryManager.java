package country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import app.packet.SimInfo;

/**
 * Reads the SIM's country and MCC from the TelephonyManager for the login request and the region
 * checks of the login screen.
 */
public final class CountryManager {
    private CountryManager() {
    }

    /**
     * Country is lower-case ISO and MCC the first three digits of the SIM operator; both stay null
     * unless the SIM is ready.
     */
    public static SimInfo detect(Context context) {
        SimInfo info = new SimInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
        info.noSim = state == TelephonyManager.SIM_STATE_ABSENT;
        if (state != TelephonyManager.SIM_STATE_READY) {
            return info;
        }
        String country = tm.getSimCountryIso();
        if (!TextUtils.isEmpty(country)) {
            info.simCountry = country.toLowerCase(Locale.US);
        }
        String operator = tm.getSimOperator();
        if (operator != null && operator.length() >= 3) {
            info.simMcc = operator.substring(0, 3);
        }
        info.roaming = tm.isNetworkRoaming();
        return info;
    }
}
