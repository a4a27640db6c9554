package com.app.alphax.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.alphax.R;
import com.app.alphax.adapter.CouponResourceAdapter;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.SessionCrcHelper;

import app.core.ApiServiceHelper;
import app.home.ActivityCallback;
import app.home.ButtonClickListener;
import app.home.CommandRunnable;
import app.home.CouponCenterRef;
import app.home.SoundFilesDownloadTask;
import app.l10n.CanBinBurner;
import app.l10n.LanguageManager;
import app.l10n.ListCallback;
import app.l10n.SessionManager;
import app.model.CompatWrapper;
import app.model.SoundPackInfo;
import app.support.CallbackAdapter;
import app.support.HomeCallback;
import app.support.InsetsUtils;
import R.CommandResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The coupon centre ("resource store"): shows the account's entitlements (CanBinBurner cache,
 * GET /api/resources/entitlements), the EV / ICE sound packs of the account as a list
 * (GET /api/resources/sounds?category=..) with download and copy-link buttons, and the catalogue
 * chooser ("add resource") whose selection is saved to filesDir/sounds by SoundFilesDownloadTask.
 * A row's download button opens SoundDownloadActivity, which installs the pack on the X unit;
 * its RESULT_OK is handed on to the caller (the package manager waits for it as request 1001).
 */
public class CouponCenterActivity extends AppCompatActivity {
    /** Read (and unused) by UiNoOpRunnable. */
    public static int initialFlag;

    /** The resource tabs; only the two sound tabs load a list. */
    public enum ResourceTab { SOUND_EV, SOUND_ICE }

    public ResourceTab selectedTab = ResourceTab.SOUND_EV;
    public SessionManager sessionManager;
    public LanguageManager localizer;
    public SessionCrcHelper sessionStore;
    public CanBinBurner entitlementCache;
    public CompatWrapper entitlements;
    public final ArrayList items = new ArrayList();
    public CouponResourceAdapter resourceAdapter;
    public RecyclerView resourceList;
    public MaterialButtonToggleGroup resourceTabs;
    public ResourceTabCheckListener tabListener;
    public ProgressBar progressBar;
    public TextView emptyView;
    public TextView resourceHint;
    public TextView entitlementStatus;
    public TextView lastSyncText;
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_center);
        InsetsUtils.setLightStatusBar(this, false);
        View contentView = InsetsUtils.getContentView(this);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, new CallbackAdapter(0, findViewById(R.id.coupon_root)));
        InsetsUtils.requestApplyInsetsWhenAttached(contentView);

        localizer = LanguageManager.getInstance(this);
        sessionManager = SessionManager.getInstance(this);
        sessionStore = new SessionCrcHelper(this);
        entitlementCache = CanBinBurner.getInstance(this);

        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.emptyView);
        resourceHint = findViewById(R.id.resourceHint);
        entitlementStatus = findViewById(R.id.entitlementStatus);
        lastSyncText = findViewById(R.id.lastSyncText);
        ((TextView) findViewById(R.id.couponTitle)).setText(localizer.translate(L10nKey.couponSystem));
        emptyView.setText(localizer.translate(L10nKey.noResources));
        resourceHint.setText(localizer.translate(L10nKey.resourceListNotLoaded));

        findViewById(R.id.btnBack).setOnClickListener(new ButtonClickListener(this, 0));
        TextView refresh = findViewById(R.id.btnRefresh);
        refresh.setText(localizer.translate(L10nKey.refreshEntitlements));
        refresh.setOnClickListener(new ButtonClickListener(this, 1));
        TextView addResource = findViewById(R.id.btnAddResource);
        addResource.setText(localizer.translate(L10nKey.addResource));
        addResource.setOnClickListener(new ButtonClickListener(this, 2));

        resourceAdapter = new CouponResourceAdapter(this, new ActivityCallback(this));
        resourceList = findViewById(R.id.resourceList);
        resourceList.setLayoutManager(new LinearLayoutManager(this));
        resourceList.setAdapter(resourceAdapter);

        ((TextView) findViewById(R.id.tabEvSound)).setText(localizer.translate(L10nKey.evSound));
        ((TextView) findViewById(R.id.tabIceSound)).setText(localizer.translate(L10nKey.iceSound));
        resourceTabs = findViewById(R.id.resourceTabs);
        // Checked before the listener is added: the first list load follows the entitlements.
        resourceTabs.check(R.id.tabEvSound);
        tabListener = new ResourceTabCheckListener(this);
        resourceTabs.addOnButtonCheckedListener(tabListener);

        updateLastSync(cachePrefs().getLong("last_refresh", 0L));
        loadEntitlements(false);
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pack installed by SoundDownloadActivity: the caller re-reads the unit's list.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }

    public final SharedPreferences cachePrefs() {
        return (SharedPreferences) entitlementCache.prefs;
    }

    /** Entitlements from the cache (within its TTL) or the server; ActivityCallback gets them. */
    public final void loadEntitlements(boolean forceRefresh) {
        progressBar.setVisibility(View.VISIBLE);
        entitlementStatus.setText(localizer.translate(L10nKey.loadingWait));
        entitlementCache.loadEntitlements(forceRefresh, new ActivityCallback(this));
    }

    public final void showEntitlements(CompatWrapper result, boolean reloadResources) {
        entitlements = result;
        progressBar.setVisibility(View.GONE);
        JSONObject json = (JSONObject) result.wrapped;
        JSONArray packs = json.optJSONArray("sound_packs");
        JSONArray rules = json.optJSONArray("entitlements");
        StringBuilder text = new StringBuilder(localizer.translate(L10nKey.entitlementsUpdated)
                + " (" + (rules != null ? rules.length() : 0) + " / " + (packs != null ? packs.length() : 0) + ")");
        // One line per entitlement: title (type • category • package), valid until (expires in s).
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject e = rules.optJSONObject(i);
            if (e == null) continue;
            long expires = e.optLong("expires", 0L);
            text.append("\n\u2022 ").append(e.optString("title", "")).append(" (").append(e.optString("type", ""))
                    .append(" \u2022 ").append(e.optString("category", "")).append(" \u2022 ").append(e.optString("package", ""))
                    .append(") ").append(expires > 0L
                            ? localizer.format(L10nKey.validUntil, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(expires * 1000L)))
                            : localizer.translate(L10nKey.validUntilUnknown));
        }
        entitlementStatus.setText(text);
        updateLastSync(cachePrefs().getLong("last_refresh", 0L));
        if (reloadResources) {
            reloadTab();
        }
    }

    /** The entitlement load failed: the cached entitlements are shown instead, if there are any. */
    public final void showError(String error) {
        progressBar.setVisibility(View.GONE);
        CompatWrapper cached = entitlementCache.getCachedEntitlements();
        String text = localizer.format(L10nKey.loadFailedFormat,
                localizer.translate(L10nKey.couponSystem), error);
        if (cached != null) {
            // Runs at once (this is the UI thread): shows the cache and reloads the list.
            new CommandRunnable(new CouponCenterRef(this), cached, cachePrefs().getLong("last_refresh", 0L), 2).run();
            text = text + "\n" + localizer.translate(L10nKey.usingCachedEntitlements);
        } else {
            reloadTab();
        }
        entitlementStatus.setText(text);
    }

    public final void updateLastSync(long timeMs) {
        String when = timeMs > 0L
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMs))
                : localizer.translate(L10nKey.placeholderDash);
        lastSyncText.setText(localizer.format(L10nKey.lastSyncTime, when));
    }

    /** Loads the list of the checked tab, as a tab click does. */
    public final void reloadTab() {
        tabListener.onButtonChecked(resourceTabs, resourceTabs.getCheckedButtonId(), true);
    }

    public final void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** The packs of one category for the list; ApiServiceHelper kind 19 shows them. */
    public final void loadResource(String category, String title) {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        resourceHint.setText(localizer.format(L10nKey.loadingFormat, title));
        fetchPacks(category, new ApiServiceHelper(title, this, 19));
    }

    /** "Add resource": the catalogue of one category (EV or ICE), shown by CommandResponseHandler kind 10. */
    public final void applyVehicleType(String label, String category) {
        dismissDialog();
        dialog = new AlertDialog.Builder(this)
                .setMessage(localizer.format(L10nKey.loadingFormat, label))
                .setCancelable(false)
                .show();
        fetchPacks(category, new CommandResponseHandler(this, label, category, 10));
    }

    /** GET /api/resources/sounds for the category on a worker thread; the result is posted to callback. */
    public final void fetchPacks(String category, ListCallback callback) {
        entitlementCache.submitEntitlementRequest(new HomeCallback(entitlementCache, category, 0), category, callback);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** A row's download button: the pack is downloaded and installed by SoundDownloadActivity. */
    public final void onResourceActionClick(SoundPackInfo info) {
        if (info.getId() <= 0) {
            Toast.makeText(this, localizer.translate(L10nKey.missingDownloadLink), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SoundDownloadActivity.class);
        intent.putExtra("sound_id", String.valueOf(info.getId()));
        intent.putExtra("package_name", info.getDisplayName());
        intent.putExtra("category", info.json.optString("category", ""));
        startActivityForResult(intent, 1001);
    }

    /** The pack's main (pkgrl) download link with the account's bl_id, or null (with a toast). */
    public final String buildDownloadUrl(SoundPackInfo info) {
        JSONObject urls = info.json.optJSONObject("download_urls");
        String url = urls != null ? urls.optString("pkgrl_url", "") : "";
        if (isEmptyOrNull(url)) {
            Toast.makeText(this, localizer.translate(L10nKey.cannotCopyMissingLink), Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!url.contains("bl_id=")) {
            url = url + (url.contains("?") ? "&" : "?") + "bl_id=" + sessionStore.getBlId();
        }
        return SoundPackInfo.fixLocalhostUrl(url);
    }

    /** A catalogue pick: its three files are saved to filesDir/sounds by SoundFilesDownloadTask. */
    public final void startDownload(SoundPackInfo info) {
        if (!info.hasAllDownloadUrls()) {
            Toast.makeText(this, localizer.translate(L10nKey.soundUrlIncomplete), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject urls = info.json.optJSONObject("download_urls");
        new Thread(new SoundFilesDownloadTask(this, info.getId(),
                SoundPackInfo.fixLocalhostUrl(urls.optString("smprl_url", "")),
                SoundPackInfo.fixLocalhostUrl(urls.optString("pkgrl_url", "")),
                SoundPackInfo.fixLocalhostUrl(urls.optString("sample_url", "")))).start();
    }
}
