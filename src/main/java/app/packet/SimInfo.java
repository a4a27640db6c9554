package app.packet;

/**
 * SIM and region facts sent with the device login (sim_country, sim_mcc, no_sim), as
 * country.CountryManager.detect reads them from the TelephonyManager.
 */
public final class SimInfo {
    public String simCountry;
    public String simMcc;
    public boolean noSim;
    public boolean roaming;

    @Override
    public String toString() {
        return "SimInfo{country=" + simCountry + ", mcc=" + simMcc + ", noSim=" + noSim + ", roaming=" + roaming + "}";
    }
}
