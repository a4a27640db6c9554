package app.l10n;

import app.model.CompatWrapper;

/**
 * Result of an entitlement load (CanBinBurner.loadEntitlements): the entitlement object, or an
 * error text.
 */
public interface ResultCallback {
    void onResult(CompatWrapper result);

    void onError(String message);
}
