package app.l10n;

import java.util.List;

/**
 * Result of a list load (the coupon centre's resources): the items, or an error text.
 */
public interface ListCallback {
    void onItems(List items);

    void onError(String message);
}
