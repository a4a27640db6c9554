package app.l10n;

import app.core.ApiResponse;

/**
 * One server fetch for the session's token and bl_id (the sound list, by category or not), run by
 * EntitlementRequestTask off the main thread.
 */
public interface ResourceFetcher {
    ApiResponse fetch(String token, long blId);
}
