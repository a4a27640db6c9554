/*
 * Fetches entitlement resources on whatever thread runs this task, then sends the outcome back
 * through the owner's mainHandler as a BackgroundTask. Kind 22 carries the collected SoundPackInfo
 * list and kind 21 carries error text, whether from a failed response or from an exception.
 */
package app.l10n;

import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.core.ApiResponse;
import app.model.SoundPackInfo;
import app.support.BackgroundTask;

/**
 * Runs a resource fetch of CanBinBurner.submitEntitlementRequest off the main thread and posts the
 * packages of the groups whose category is code (all groups when code is empty) to the callback
 * as SoundPackInfo items, or the error text.
 */
public final class EntitlementRequestTask implements Runnable {
    public final CanBinBurner owner;
    public final ResourceFetcher request;
    public final String token;
    public final long blId;
    public final String code;
    public final ListCallback callback;

    public EntitlementRequestTask(CanBinBurner owner, ResourceFetcher request, String token, long blId, String code, ListCallback callback) {
        this.owner = owner;
        this.request = request;
        this.token = token;
        this.blId = blId;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The cast sits outside the try, so a failure here is not turned into a kind 21 post.
        Handler handler = (Handler) owner.mainHandler;
        try {
            ApiResponse response = request.fetch(token, blId);
            // A failed response passes on its own message, which may be null.
            if (!response.success || response.data == null) {
                handler.post(new BackgroundTask(callback, response.message, 21));
                return;
            }
            ArrayList<SoundPackInfo> items = new ArrayList<>();
            JSONArray groups = response.data.optJSONArray("items");
            // A missing or empty items array still posts kind 22, with an empty list.
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                if (group == null) {
                    continue;
                }
                // A group without a category counts as "CAR", and the match ignores case. For
                // example, code "car" keeps such groups, while code "bike" skips them.
                if (code != null && !code.isEmpty() && !code.equalsIgnoreCase(group.optString("category", "CAR"))) {
                    continue;
                }
                JSONArray packages = group.optJSONArray("packages");
                for (int j = 0; packages != null && j < packages.length(); j++) {
                    JSONObject pack = packages.optJSONObject(j);
                    if (pack != null) {
                        items.add(new SoundPackInfo(pack));
                    }
                }
            }
            handler.post(new BackgroundTask(callback, items, 22));
        } catch (Exception e) {
            Log.e("CanbinEntitlement", "resource request failed", e);
            // Falls back to toString when the message is null, so the callback always gets some
            // text.
            handler.post(new BackgroundTask(callback, e.getMessage() == null ? e.toString() : e.getMessage(), 21));
        }
    }
}
