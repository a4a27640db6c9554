/*
 * Shows a bottom-sheet dialog for picking a vehicle in four cascading levels (brand, model,
 * generation, series), built from catalog files the current account is entitled to. The built
 * brand tree lives in a static cache shared by every instance, guarded by CACHE_LOCK and tied to
 * the stored bl_id. refreshCarCache preloads it on a background thread, and onCreate either reuses
 * it or starts a CarDataLoader thread. loadBrands blocks on the catalog refresh and on
 * entitlements, then groups the allowed files by name at each level. restoreSelection re-selects a
 * saved path, and updateButtons repaints row states, prompts, colours and the confirm button after
 * any change.
 */
package app.carselect;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.ApiServiceHelper;
import app.l10n.BurnRequest;
import app.l10n.CanBinBurner;
import app.l10n.LanguageManager;
import app.l10n.ResourceCatalog;
import app.model.CompatWrapper;
import app.support.CallbackAdapter;
import app.support.DialogClickListener;
import app.support.DismissClickListener;
import app.support.HomeCallback;
import app.task.ControlRunnable;
import androidx.core.content.ContextCompat;
import app.util.BrandComparator;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class CarSelectionDialog extends Dialog {

    /**
     * Top of the selectable tree; stays null until the cache or a loader supplies it, and
     * updateButtons keeps the brand row disabled while it is null or empty.
     */
    public ArrayList<Brand> brands;
    /**
     * Current picks, one per level; each lower level is only meaningful once the level above is
     * set.
     */
    public Brand selectedBrand;
    public Model selectedModel;
    public Generation selectedGeneration;
    public Series selectedSeries;

    public LinearLayout brandRow, modelRow, generationRow, seriesRow;
    public TextView brandText, modelText, generationText, seriesText;
    public Button confirmButton;

    public FrameLayout loadingOverlay;

    /**
     * Set when brands came from a loaded cache; together with a non-empty brands list it enables
     * the brand row.
     */
    public boolean cacheReady;
    public CallbackAdapter pendingBrands;

    public LanguageManager localizer;

    /**
     * Static monitor for cacheLoaded, cacheLoading, cachedBlId and cachedBrands, which are read
     * and written from the UI thread and from background loaders.
     */
    public static final Object CACHE_LOCK = new Object();
    public TextView loadingText;
    public static boolean cacheLoaded;
    public static boolean cacheLoading;
    /**
     * Account id the cached tree was built for; -1 matches an absent bl_id preference, which also
     * reads as -1.
     */
    public static long cachedBlId = -1;
    public static ArrayList cachedBrands;

    public CarSelectionDialog(Context context, int theme) {
        super(context,theme);
    }


    /**
     * Starts a background preload unless a load is already running or the cache already belongs to
     * the current bl_id. The check and the cacheLoading flag are set in one synchronized block, so
     * two callers cannot both start a load.
     */
    public static void refreshCarCache(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();

        SharedPreferences sp = appContext.getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);
        int schemaVersion = sp.getInt("session_schema_version", 1);
        // One-time session migration: a missing version reads as 1, so user_id and email are
        // dropped once and version 2 is recorded, after which this branch is skipped.
        if (schemaVersion < 2) {
            sp.edit().remove("user_id").remove("email").putInt("session_schema_version", 2).apply();
        }
        long blId = sp.getLong("bl_id", -1);

        synchronized (CACHE_LOCK) {
            if (cacheLoading) return;
            if (cacheLoaded && cachedBlId == blId) return;
            // Marked before the thread starts so a second call made meanwhile returns at the check
            // above.
            cacheLoading = true;
        }

        // Runs with the application context so the task does not hold on to a caller's activity.
        new Thread(new com.google.android.material.datepicker.ScanTimeoutOrPreloadTask(appContext, blId, 2)).start();
    }

    /**
     * 绑定文本显示，同时按是否为提示文本更新颜色
     */
    public final void bindText(TextView tv, String text) {
        if (tv == null) return;
        // Chooses the colour by comparing the text with both translated prompts: a prompt gets the
        // secondary colour, and a real selection name gets the brand colour.
        boolean isPrompt = text.equals(localizer.translate(L10nKey.pleaseSelect))
                || text.equals(localizer.translate(L10nKey.pleaseSelectAbove));
        tv.setText(text);
        tv.setTextColor(isPrompt
                ? ContextCompat.getColor(getContext(), R.color.textSecondary)
                : ContextCompat.getColor(getContext(), R.color.brandBlue));
    }

    /**
     * Returns the "select above" prompt only when both flags are false. updateButtons passes true
     * for the brand row, so the brand row always shows the plain prompt; for the other rows the
     * second flag is whether the parent is chosen.
     */
    public final String getPromptText(boolean basicSelected, boolean platformReady) {
        if (!platformReady && !basicSelected) {
            return localizer.translate(L10nKey.pleaseSelectAbove);
        }
        return localizer.translate(L10nKey.pleaseSelect);
    }

    /**
     * Rebuilds the selection from saved names, walking brand → model → generation → series and
     * stopping at the first name not found. Levels matched before the miss stay selected. Texts
     * are set here without colours; updateButtons repaints them afterwards.
     */
    public final void restoreSelection() {
        SharedPreferences sp = getContext().getSharedPreferences("car_selection", Context.MODE_PRIVATE);
        String brandName = sp.getString("brand_name", "");
        String modelName = sp.getString("model_name", "");
        String genName = sp.getString("generation_name", "");
        String seriesName = sp.getString("series_name", "");
        String carInfo = sp.getString("car_info", "");

        // Falls back to car_info when any of the four separate keys is empty. Example: "A B C D E"
        // gives brand A, model B, generation C, series D; the extra token is ignored, and fewer
        // than four tokens abort the restore.
        if (brandName.isEmpty() || modelName.isEmpty() || genName.isEmpty() || seriesName.isEmpty()) {
            if (carInfo == null || carInfo.trim().isEmpty()) return;
            String[] parts = carInfo.split(" ");
            if (parts.length < 4) return;
            brandName = parts[0];
            modelName = parts[1];
            genName = parts[2];
            seriesName = parts[3];
        }

        Brand restoredBrand = null;
        if (brands != null) {
            for (Brand ib : brands) {
                if (ib.name.equals(brandName)) {
                    restoredBrand = ib;
                    break;
                }
            }
        }
        // With no brand list, or no brand of that name, nothing is restored.
        if (restoredBrand == null) return;
        selectedBrand = restoredBrand;
        brandText.setText(restoredBrand.name);

        Model restoredModel = null;
        for (Model im : restoredBrand.models) {
            if (im.name.equals(modelName)) {
                restoredModel = im;
                break;
            }
        }
        if (restoredModel == null) return;
        selectedModel = restoredModel;
        modelText.setText(restoredModel.name);

        Generation restoredGen = null;
        for (Generation ig : restoredModel.generations) {
            if (ig.name.equals(genName)) {
                restoredGen = ig;
                break;
            }
        }
        if (restoredGen == null) return;
        selectedGeneration = restoredGen;
        generationText.setText(restoredGen.name);

        Series restoredSeries = null;
        for (Series is : restoredGen.series) {
            if (is.name.equals(seriesName)) {
                restoredSeries = is;
                break;
            }
        }
        if (restoredSeries == null) return;
        selectedSeries = restoredSeries;
        seriesText.setText(restoredSeries.name);
    }

    /**
     * Disabled rows are also made unclickable and drawn at 45% opacity; the selected flag lets the
     * row's state drawables mark a chosen level.
     */
    public static void setRowState(View row, boolean enabled, boolean selected) {
        if (row == null) return;
        row.setEnabled(enabled);
        row.setClickable(enabled);
        row.setAlpha(enabled ? 1.0f : 0.45f);
        row.setSelected(selected);
    }

    /**
     * Each row is enabled only when the level above is chosen, and the brand row only when a
     * non-empty cached list is ready. Example: with a brand chosen but no model, the model row is
     * enabled with the plain prompt, while generation and series stay dimmed with the "select
     * above" prompt.
     */
    public final void updateButtons() {
        boolean platformReady = cacheReady && brands != null && !brands.isEmpty();

        setRowState(brandRow, platformReady, selectedBrand != null);
        setRowState(modelRow, selectedBrand != null, selectedModel != null);
        setRowState(generationRow, selectedModel != null, selectedGeneration != null);
        setRowState(seriesRow, selectedGeneration != null, selectedSeries != null);

        bindText(brandText, selectedBrand != null
                ? selectedBrand.name
                : getPromptText(true, platformReady));
        bindText(modelText, selectedModel != null ?
                selectedModel.name : getPromptText(false, selectedBrand != null));
        bindText(generationText, selectedGeneration != null
                ? selectedGeneration.name
                : getPromptText(false, selectedModel != null));
        bindText(seriesText, selectedSeries != null ?
                selectedSeries.name : getPromptText(false, selectedGeneration != null));

        // Confirm is enabled only when all four levels are chosen; alpha stays at 1 whether it is
        // enabled or not.
        boolean done = selectedBrand != null && selectedModel != null && selectedGeneration != null && selectedSeries != null;
        if (confirmButton != null) {
            confirmButton.setEnabled(done);
            confirmButton.setAlpha(1.0f);
        }
    }

    /**
     * Opens a bottom-sheet list of items with selectedIndex pre-checked, where -1 means nothing is
     * chosen.
     */
    public final void showPicker(String title, ArrayList items, int selectedIndex,
                            NextLevelRequest listener) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_searchable_list, null);
        dialog.setContentView(v);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = android.view.Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setWindowAnimations(R.style.BottomSheetAnimation);
        }

        TextView titleV = v.findViewById(R.id.dialog_title);
        ListView listV = v.findViewById(R.id.list_view);
        View backV = v.findViewById(R.id.picker_cancel_btn);
        Button confirmBtn = v.findViewById(R.id.picker_confirm_btn);
        if (confirmBtn != null) {
            confirmBtn.setBackgroundResource(R.drawable.bg_confirm_btn);
            confirmBtn.setBackgroundTintList(null);
        }

        // A one-element array so the adapter, the item listener and the confirm listener all read
        // and write the same current index.
        int[] selection = new int[]{selectedIndex};
        titleV.setText(title);
        titleV.setVisibility(android.view.View.GONE);
        if (confirmBtn != null) {
            confirmBtn.setText(localizer.translate(L10nKey.confirm));
            // With no prior choice the confirm button starts disabled.
            confirmBtn.setEnabled(selection[0] >= 0);
            confirmBtn.setAlpha(1.0f);
        }
        SelectionAdapter adapter = new SelectionAdapter(getContext(), items, selection);
        listV.setAdapter(adapter);

        if (selectedIndex >= 0) {
            // Posted so it runs after the list has been laid out, with the initial index to act
            // on.
            listV.post(new ControlRunnable(selectedIndex, 8, listV));
        }

        listV.setOnItemClickListener(new ItemSelectListener(selection, adapter, confirmBtn));

        backV.setOnClickListener(new DismissClickListener(dialog));
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new DialogClickListener(selection, listener, dialog));
        }

        dialog.show();
    }

    /**
     * Linear search returning the first index whose element equals value. A null value returns -1
     * without scanning, and null elements are harmless because equals is called on value.
     */
    public static int indexOfString(ArrayList list, String value) {
        if (value == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i))) return i;
        }
        return -1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before updateButtons, since bindText and getPromptText translate through it.
        localizer = LanguageManager.getInstance(getContext());

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_car_selection, null);
        setContentView(v);

        brandText = v.findViewById(R.id.brand_text);
        modelText = v.findViewById(R.id.model_text);
        generationText = v.findViewById(R.id.generation_text);
        seriesText = v.findViewById(R.id.series_text);
        loadingOverlay = v.findViewById(R.id.loading_overlay);
        loadingText = v.findViewById(R.id.loading_text);
        brandRow = v.findViewById(R.id.brand_row);
        modelRow = v.findViewById(R.id.model_row);
        generationRow = v.findViewById(R.id.generation_row);
        seriesRow = v.findViewById(R.id.series_row);
        confirmButton = v.findViewById(R.id.confirm_btn);
        if (confirmButton != null) {
            confirmButton.setBackgroundResource(R.drawable.bg_confirm_btn);
            confirmButton.setBackgroundTintList(null);
        }

        // One listener class serves every control, told apart by the index: 0 to 3 for the four
        // rows, 4 for confirm and 5 for cancel.
        brandRow.setOnClickListener(new SelectionClickListener(this, 0));
        modelRow.setOnClickListener(new SelectionClickListener(this, 1));
        generationRow.setOnClickListener(new SelectionClickListener(this, 2));
        seriesRow.setOnClickListener(new SelectionClickListener(this, 3));
        confirmButton.setOnClickListener(new SelectionClickListener(this, 4));

        v.findViewById(R.id.cancel_btn).setOnClickListener(new SelectionClickListener(this, 5));

        // Called before the labels are translated and again after them, so the rows are consistent
        // both times.
        updateButtons();

        TextView changeCarLabel = v.findViewById(R.id.title_text);
        TextView brandLabel = v.findViewById(R.id.brand_label);
        TextView modelLabel = v.findViewById(R.id.model_label);
        TextView generationLabel = v.findViewById(R.id.generation_label);
        TextView seriesLabel = v.findViewById(R.id.series_label);
        View closeBtn = v.findViewById(R.id.cancel_btn);
        if (changeCarLabel != null) changeCarLabel.setText(localizer.translate(L10nKey.changeCar));
        if (brandLabel != null) brandLabel.setText(localizer.translate(L10nKey.brandLabel));
        if (modelLabel != null) modelLabel.setText(localizer.translate(L10nKey.vehicleType));
        if (generationLabel != null) generationLabel.setText(localizer.translate(L10nKey.generationLabel));
        if (seriesLabel != null) seriesLabel.setText(localizer.translate(L10nKey.seriesLabel));
        if (confirmButton != null) confirmButton.setText(localizer.translate(L10nKey.confirm));
        if (loadingText != null) loadingText.setText(localizer.translate(L10nKey.loadingCanbin));
        if (closeBtn != null) closeBtn.setContentDescription(localizer.translate(L10nKey.close));

        updateButtons();

        SharedPreferences sp = getContext().getApplicationContext()
                .getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);
        int schemaVersion = sp.getInt("session_schema_version", 1);
        if (schemaVersion < 2) {
            sp.edit().remove("user_id").remove("email").putInt("session_schema_version", 2).apply();
        }
        long blId = sp.getLong("bl_id", -1);

        boolean canUseCache = false;
        synchronized (CACHE_LOCK) {
            // The cache is used only if it finished loading for the same bl_id and holds a list;
            // brands then refers to the shared static list rather than a copy.
            if (cacheLoaded && cachedBlId == blId && cachedBrands != null) {
                canUseCache = true;
                brands = cachedBrands;
                cacheReady = true;
            }
        }

        if (canUseCache) {
            restoreSelection();
            updateButtons();
            int brandCount = brands.size();
            if (loadingOverlay != null) loadingOverlay.setVisibility(android.view.View.GONE);
        } else {
            // With no usable cache, the overlay stays up while CarDataLoader runs on its own
            // thread.
            if (loadingOverlay != null) loadingOverlay.setVisibility(android.view.View.VISIBLE);
            new Thread(new CarDataLoader(this, 0)).start();
        }

        // Same bottom-anchored, full-width, content-height sheet layout as the picker in
        // showPicker.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = android.view.Gravity.BOTTOM;
            getWindow().setAttributes(lp);
            getWindow().setWindowAnimations(R.style.BottomSheetAnimation);
        }
    }


    /**
     * Blocking builder for the brand tree; it can wait about 10 s for the catalog plus up to 8 s
     * for entitlements, so it belongs off the main thread. It throws IllegalStateException if the
     * catalog never reports loaded, and InterruptedException if the catalog wait is interrupted.
     */
    public static ArrayList loadBrands(Context context, LanguageManager localizer) throws InterruptedException {
        ResourceCatalog catalog = ResourceCatalog.getInstance();

        // 等待 CANBIN 列表加载完成，最多 10 秒
        boolean[] loaded = {false};
        Object catalogLock = new Object();
        catalog.refresh(context, new HomeCallback(catalogLock, loaded, 2));

        // Checked under the lock so no wait starts if the refresh callback has already set loaded;
        // a timed-out wait falls through to the check below.
        synchronized (catalogLock) {
            if (!loaded[0]) {
                catalogLock.wait(10000);
            }
        }

        if (!loaded[0]) {
            throw new IllegalStateException("CANBIN列表加载失败");
        }

        CanBinBurner canbinManager = CanBinBurner.getInstance(context.getApplicationContext());
        CompatWrapper entitlements = canbinManager.getCachedEntitlements();
        HashSet authorizedKeys = new HashSet(CanBinBurner.collectRequiredFiles(entitlements));
        HashSet allowedKeys = authorizedKeys;

        // Only when no cached entitlements exist does it request a forced reload and wait up to 8
        // s. On timeout or interrupt it goes on with whatever latestEntitlements holds, possibly
        // still null.
        if (entitlements == null) {
            CountDownLatch latch = new CountDownLatch(1);
            CompatWrapper[] latestEntitlements = new CompatWrapper[1];
            canbinManager.loadEntitlements(true, new ApiServiceHelper(latestEntitlements, latch, 23));
            try {
                latch.await(8, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of throwing, so the build still completes
                // with the entitlements available at that point.
                Thread.currentThread().interrupt();
                Log.w("CarSelectionDialog", "等待CANBIN权益刷新被中断", e);
            }
            allowedKeys = new HashSet<>(CanBinBurner.collectRequiredFiles(latestEntitlements[0]));
        }
        String.format("授权CANBIN key数量: %d", allowedKeys.size());

        List<BurnRequest> authorizedFiles;
        // An empty key set, or keys that normalize to nothing, yields no files and therefore an
        // empty brand list rather than an error.
        if (allowedKeys.isEmpty()) {
            authorizedFiles = new ArrayList();
        } else {
            HashSet normalized = ResourceCatalog.normalizeAll(allowedKeys);
            if (normalized.isEmpty()) {
                authorizedFiles = new ArrayList();
            } else {
                List<BurnRequest> filtered = new ArrayList();
                // A catalog item is kept when it matches any normalized entitlement key.
                for (BurnRequest f : catalog.items) {
                    if (ResourceCatalog.matchesAnyKey(f, normalized)) {
                        filtered.add(f);
                    }
                }
                authorizedFiles = filtered;
            }
        }

        if (authorizedFiles.isEmpty()) {
            Log.w("CarSelectionDialog", "当前账号暂无授权的CANBIN文件，车辆联级将保持为空");
        }

        // 按 品牌 → 车型 → 年代 → 系列 构建联级列表
        HashMap brandMap = new HashMap();

        // Files without a brand are skipped. A file with a brand but no model still creates the
        // brand, with no models, because the brand is added before the model check.
        for (BurnRequest file : authorizedFiles) {
            String brandName = file.brandName;
            if (brandName == null || brandName.isEmpty()) continue;

            Brand brand = (Brand) brandMap.get(brandName);
            if (brand == null) {
                brand = new Brand();
                brand.name = brandName;
                brand.models = new ArrayList();
                brandMap.put(brandName, brand);
            }

            String modelName = file.modelName;
            if (modelName == null || modelName.isEmpty()) continue;

            Model model = null;
            for (Model im : brand.models) {
                if (im.name.equals(modelName)) {
                    model = im;
                    break;
                }
            }
            if (model == null) {
                model = new Model();
                model.name = modelName;
                model.generations = new ArrayList();
                brand.models.add(model);
            }

            String genName = file.generationName;
            // Missing generation and series names fall back to localized defaults. Example: two
            // files X/Y with no generation and series S1 and S2 give one brand X, one model Y, one
            // default-named generation and two series.
            if (genName == null || genName.isEmpty()) genName = localizer.translate(L10nKey.defaultGeneration);

            Generation generation = null;
            for (Generation ig : model.generations) {
                if (ig.name.equals(genName)) {
                    generation = ig;
                    break;
                }
            }
            if (generation == null) {
                generation = new Generation();
                generation.name = genName;
                generation.series = new ArrayList();
                model.generations.add(generation);
            }

            String seriesName = file.seriesName;
            if (seriesName == null || seriesName.isEmpty()) seriesName = localizer.translate(L10nKey.defaultSeries);

            boolean seriesExists = false;
            for (Series existingSeries : generation.series) {
                if (existingSeries.name.equals(seriesName)) {
                    seriesExists = true;
                    break;
                }
            }
            // Series are deduplicated by name, so several files of the same vehicle add one entry.
            if (seriesExists) continue;

            Series series = new Series();
            series.name = seriesName;
            generation.series.add(series);
        }

        ArrayList brandList = new ArrayList(brandMap.values());
        // Only brands are sorted; models, generations and series keep the order of the catalog
        // files.
        brandList.sort(new BrandComparator(2));

        String.format("✅ 构建完成，共 %d 个品牌 (授权CANBIN: %d 个)", brandList.size(), authorizedFiles.size());
        return brandList;
    }
}
