/*
 * Keeps the account's entitlement JSON cached in the "coupon_entitlement_cache" preferences file
 * and delivers it, or an error, through a callback posted to the main-thread handler. getInstance
 * builds one shared instance from the application context. loadEntitlements serves the cache while
 * its stored timestamp is inside the stored TTL, and otherwise starts a worker thread that uses
 * the session token. submitEntitlementRequest also needs that token before it starts its own
 * thread. collectRequiredFiles merges the file names from the top-level "canbin_files" list and
 * from every entitlement rule into one set of normalized names.
 */
package app.l10n;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.emoji2.text.ServerUiTask;

import com.google.android.material.internal.SessionCrcHelper;

import app.core.ApiServiceHelper;
import app.model.CompatWrapper;
import app.support.BackgroundTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the account's entitlement data (the CANBIN files and sound packs it may use) in shared
 * preferences and loads it from the server. The burn itself is CANConfigBurner's.
 */
public final class CanBinBurner {
    /**
     * Shared instance, created lazily by getInstance; the field is public and not final, so code
     * elsewhere can replace it.
     */
    public static CanBinBurner instance;

    // The Context constructor fills these: Handler, unused list, SessionCrcHelper session store, kind-0
    // ApiServiceHelper, SharedPreferences.
    public Object mainHandler;

    public Object localizer;

    public Object sessionStore;

    public Object commandChannel;

    public Object prefs;

    /**
     * Read from "last_refresh" when the instance is built; nothing shown here writes it back.
     */
    public long lastRefresh;

    /**
     * Synchronized so that concurrent first calls cannot build two instances; only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static synchronized CanBinBurner getInstance(Context context) {
        if (instance == null) {
            instance = new CanBinBurner(context);
        }
        return instance;
    }

    public CanBinBurner(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.localizer = new ArrayList<>();
        // Every helper below gets the application context, so the long-lived singleton never holds
        // on to a caller's activity.
        Context applicationContext = context.getApplicationContext();
        this.sessionStore = new SessionCrcHelper(applicationContext);
        this.commandChannel = new ApiServiceHelper(applicationContext, 0);
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("coupon_entitlement_cache", 0);
        this.prefs = sharedPreferences;
        this.lastRefresh = sharedPreferences.getLong("last_refresh", 0L);
    }

    /**
     * Leaves every field null and lastRefresh at 0, so none of the instance methods below have
     * their handler or preferences.
     */
    public CanBinBurner() {
    }

    /**
     * Drops names that normalize to the empty string, so a blank entry never reaches the set.
     */
    public static void addNormalizedName(HashSet<String> names, String name) {
        String normalized = CanbinNameUtils.normalizeNameForSelection(name);
        if (!normalized.isEmpty()) {
            names.add(normalized);
        }
    }

    /**
     * Only entries containing '/', '_' or '.' count; a bare "abc" is skipped. For "a_b.bin" the
     * set gets the normalized forms of "a_b.bin", its parent path, "a/b.bin" and that name's
     * parent path. The trimmed copy is used only for this test; the untrimmed name is what gets
     * normalized.
     */
    public static void addFileVariants(List<String> files, HashSet<String> names) {
        if (files != null) {
            for (String file : files) {
                if (!TextUtils.isEmpty(file)) {
                    String trimmed = file.trim();
                    if (trimmed.contains("/") || trimmed.contains("_") || trimmed.contains(".")) {
                        addNormalizedName(names, file);
                        addNormalizedName(names, CanbinNameUtils.parentPath(file));
                        String slashed = file.replace('_', '/');
                        addNormalizedName(names, slashed);
                        addNormalizedName(names, CanbinNameUtils.parentPath(slashed));
                    }
                }
            }
        }
    }

    /**
     * A null wrapper gives an empty set. Otherwise names come from two sources: the wrapper's own
     * "canbin_files" list and the "rule.canbin_files" array of each entitlement.
     */
    public static HashSet<String> collectRequiredFiles(CompatWrapper compatWrapper) {
        HashSet<String> requiredFiles = new HashSet<>();
        if (compatWrapper == null) {
            return requiredFiles;
        }
        addFileVariants(compatWrapper.optStringList("canbin_files"), requiredFiles);
        // Reads the wrapped value as a JSONObject directly, because the entitlement array is not
        // reached through the wrapper's helpers.
        JSONArray entitlements = ((JSONObject) compatWrapper.wrapped).optJSONArray("entitlements");
        if (entitlements != null) {
            for (int i = 0; i < entitlements.length(); i++) {
                JSONObject entitlement = entitlements.optJSONObject(i);
                if (entitlement != null) {
                    JSONObject rule = entitlement.optJSONObject("rule");
                    if (rule != null) {
                        JSONArray ruleFiles = rule.optJSONArray("canbin_files");
                        if (ruleFiles != null) {
                            ArrayList<String> ruleFileNames = new ArrayList<>(ruleFiles.length());
                            for (int j = 0; j < ruleFiles.length(); j++) {
                                // optString yields "" for a missing or null entry, and
                                // addFileVariants then skips it.
                                ruleFileNames.add(ruleFiles.optString(j));
                            }
                            addFileVariants(ruleFileNames, requiredFiles);
                        }
                    }
                }
            }
        }
        return requiredFiles;
    }

    /**
     * Unless forceRefresh is set, a fresh cache is answered without any network work. A missing
     * session token ends the call with an error and no thread. In every case the callback arrives
     * through a posted or started task, never inline.
     */
    public void loadEntitlements(boolean forceRefresh, ResultCallback callback) {
        CompatWrapper cached = getCachedEntitlements();
        Handler handler = (Handler) this.mainHandler;
        if (!forceRefresh && cached != null) {
            SharedPreferences prefs = (SharedPreferences) this.prefs;
            long cachedAt = prefs.getLong("cached_at", 0L);
            // TTL defaults to 60000 ms. Example: cached_at 1000 with now at 50000 gives an age of
            // 49000, which is below 60000, so the cache is served. A cached_at of 0 means no
            // stamp, and the cache is never used.
            long cachedTtl = prefs.getLong("cached_ttl", 60000L);
            if (cachedAt != 0L && System.currentTimeMillis() - cachedAt < cachedTtl) {
                handler.post(new BackgroundTask(callback, cached, 20));
                return;
            }
        }
        String sessionToken = ((SessionCrcHelper) this.sessionStore).getSessionToken();
        if (TextUtils.isEmpty(sessionToken)) {
            handler.post(new BackgroundTask(callback, "Session token missing", 19));
            return;
        }
        // The server call runs on a new thread so the main thread is not blocked; the task gets
        // this instance, the token and the callback.
        new Thread(new ServerUiTask(this, sessionToken, callback, 6)).start();
    }

    public void submitEntitlementRequest(ResourceFetcher request, String code, ListCallback callback) {
        SessionCrcHelper sessionStore = (SessionCrcHelper) this.sessionStore;
        String sessionToken = sessionStore.getSessionToken();
        // The bl id is read together with the token, but only the token is checked before the
        // request thread starts.
        long blId = sessionStore.getBlId();
        if (TextUtils.isEmpty(sessionToken)) {
            ((Handler) this.mainHandler).post(new BackgroundTask(callback, "Session token missing", 21));
            return;
        }
        new Thread(new EntitlementRequestTask(this, request, sessionToken, blId, code, callback)).start();
    }

    public CompatWrapper getCachedEntitlements() {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        String json = prefs.getString("cached_entitlements", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new CompatWrapper(object);
        } catch (JSONException e) {
            // Unparseable JSON clears every key in this preferences file, so the next read also
            // returns null until a new copy is saved.
            prefs.edit().clear().apply();
            return null;
        }
    }
}
