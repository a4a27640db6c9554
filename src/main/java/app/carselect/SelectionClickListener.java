/*
 * Drives the four-level vehicle picker and its confirm action for CarSelectionDialog. Kinds 0 to 3
 * each open a picker for the brands, models, generations or series under the current parent
 * choice; the title carries the item count and the current child's name is preselected. Kind 4
 * saves the full choice to the car_selection preferences and the vehicle screen. Then, from
 * HomeActivity over a connected BLE link with a positive stored id, it resolves a CANBIN from
 * ResourceCatalog, checks it against the cached entitlements, and either starts a burn on a new
 * thread or shows an alert. Every other kind just dismisses the dialog.
 */
package app.carselect;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.l10n.BurnRequest;
import app.l10n.CANConfigBurner;
import app.l10n.CanBinBurner;
import app.l10n.LanguageManager;
import app.l10n.ResourceCatalog;
import app.audio.sync.BleDeviceController;
import app.audio.sync.XConnectionManager;
import app.home.BurnResponseHandler;
import app.settings.VehicleFragment;
import app.support.BackgroundTask;

import com.app.alphax.activity.HomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class SelectionClickListener implements View.OnClickListener {
    public final int kind;

    public final CarSelectionDialog dialog;

    public SelectionClickListener(CarSelectionDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CarSelectionDialog dialog = this.dialog;
        switch (kind) {
            case 0:
                // Nothing opens until CarDataLoader has set cacheReady, or when the tree holds no
                // brands.
                if (!dialog.cacheReady || dialog.brands.isEmpty()) {
                    return;
                }
                {
                    // Names are collected in the same order as dialog.brands.
                    ArrayList<String> brandNames = new ArrayList<>();
                    Iterator<Brand> brandIterator = dialog.brands.iterator();
                    while (brandIterator.hasNext()) {
                        brandNames.add(brandIterator.next().name);
                    }
                    // The title carries the list size, e.g. 12 brands give selectBrandCount
                    // formatted with 12.
                    String title = dialog.localizer.format(com.app.alphax.manager.L10nKey.selectBrandCount, brandNames.size());
                    // The current brand's name, or null when none is chosen, is passed to
                    // indexOfString to pick the row to preselect.
                    dialog.showPicker(title, brandNames, CarSelectionDialog.indexOfString(brandNames, dialog.selectedBrand != null ? dialog.selectedBrand.name : null), new NextLevelRequest(dialog, 1));
                }
                break;
            case 1:
                // Models are listed only once a brand is chosen; each lower level likewise needs
                // its parent choice.
                if (dialog.selectedBrand == null) {
                    return;
                }
                {
                    ArrayList<String> modelNames = new ArrayList<>();
                    Iterator<Model> modelIterator = dialog.selectedBrand.models.iterator();
                    while (modelIterator.hasNext()) {
                        modelNames.add(modelIterator.next().name);
                    }
                    // A brand with no models opens no picker, so the click does nothing.
                    if (modelNames.isEmpty()) {
                        return;
                    }
                    String title = dialog.localizer.format(com.app.alphax.manager.L10nKey.selectModelCount, modelNames.size());
                    // List types do not follow level order: brand passes 1, model 0, generation 3,
                    // series 2.
                    dialog.showPicker(title, modelNames, CarSelectionDialog.indexOfString(modelNames, dialog.selectedModel != null ? dialog.selectedModel.name : null), new NextLevelRequest(dialog, 0));
                }
                break;
            case 2:
                if (dialog.selectedModel == null) {
                    return;
                }
                {
                    ArrayList<String> genNames = new ArrayList<>();
                    Iterator<Generation> generationIterator = dialog.selectedModel.generations.iterator();
                    while (generationIterator.hasNext()) {
                        genNames.add(generationIterator.next().name);
                    }
                    if (genNames.isEmpty()) {
                        return;
                    }
                    String title = dialog.localizer.format(com.app.alphax.manager.L10nKey.selectGenerationCount, genNames.size());
                    dialog.showPicker(title, genNames, CarSelectionDialog.indexOfString(genNames, dialog.selectedGeneration != null ? dialog.selectedGeneration.name : null), new NextLevelRequest(dialog, 3));
                }
                break;
            case 3:
                if (dialog.selectedGeneration == null) {
                    return;
                }
                {
                    ArrayList<String> seriesNames = new ArrayList<>();
                    Iterator<Series> seriesIterator = dialog.selectedGeneration.series.iterator();
                    while (seriesIterator.hasNext()) {
                        seriesNames.add(seriesIterator.next().name);
                    }
                    if (seriesNames.isEmpty()) {
                        return;
                    }
                    String title = dialog.localizer.format(com.app.alphax.manager.L10nKey.selectSeriesCount, seriesNames.size());
                    dialog.showPicker(title, seriesNames, CarSelectionDialog.indexOfString(seriesNames, dialog.selectedSeries != null ? dialog.selectedSeries.name : null), new NextLevelRequest(dialog, 2));
                }
                break;
            case 4:
                // Confirm acts only when all four levels are chosen; otherwise the click is
                // ignored and the dialog stays open.
                if (dialog.selectedBrand != null && dialog.selectedModel != null && dialog.selectedGeneration != null && dialog.selectedSeries != null) {
                    // With no pendingBrands the choice is saved nowhere and the dialog is only
                    // dismissed.
                    if (dialog.pendingBrands != null) {
                        // pendingBrands.target must be a VehicleFragment, or this cast throws
                        // ClassCastException.
                        VehicleFragment vehicleFragment = (VehicleFragment) dialog.pendingBrands.target;
                        String brandName = dialog.selectedBrand.name;
                        String modelName = dialog.selectedModel.name;
                        String generationName = dialog.selectedGeneration.name;
                        String seriesName = dialog.selectedSeries.name;
                        // Tree entries carry only names, so all four id keys are stored as 0.
                        int defaultId = 0;
                        // Joined with single spaces, e.g. brand A, model B, generation C and
                        // series D give "A B C D".
                        String carInfo = brandName + " " + modelName + " " + generationName + " " + seriesName;

                        // apply() updates the preferences in memory and writes them to disk in the
                        // background, so the labels below change without waiting for the write.
                        vehicleFragment.requireContext()
                                .getSharedPreferences("car_selection", 0).edit()
                                .putInt("brand_id", defaultId)
                                .putInt("model_id", defaultId)
                                .putInt("generation_id", defaultId)
                                .putInt("series_id", defaultId)
                                .putString("brand_name", brandName)
                                .putString("model_name", modelName)
                                .putString("generation_name", generationName)
                                .putString("series_name", seriesName)
                                .putString("car_info", carInfo)
                                .apply();
                        vehicleFragment.brandValueView.setText((CharSequence) brandName);
                        vehicleFragment.modelValueView.setText((CharSequence) modelName);
                        vehicleFragment.generationValueView.setText((CharSequence) generationName);
                        vehicleFragment.seriesValueView.setText((CharSequence) seriesName);

                        // A burn is attempted only from HomeActivity, with a BLE controller whose
                        // connection has gattConnected set and a positive stored id. Otherwise the
                        // choice is only saved.
                        if (vehicleFragment.getActivity() instanceof HomeActivity) {
                            HomeActivity mainActivity = (HomeActivity) vehicleFragment.getActivity();
                            BleDeviceController bleService = mainActivity.bleService;
                            // A missing bleService or a GATT link that is not connected skips the
                            // burn silently; the choice stays saved.
                            if (bleService != null && bleService.connectionManager.gattConnected) {
                                // A stored id of 0 or less also stops here, with no burn and no
                                // alert.
                                long cachedBlId = mainActivity.authManager.getBlId();
                                if (cachedBlId > 0) {
                                    String rawKey = mainActivity.authManager.getSessionToken();
                                    BleDeviceController commandChannel = mainActivity.bleService;
                                    // The burner gets the activity as its session store, the BLE
                                    // controller as its command channel, the stored id in
                                    // lastRefresh and the session token in mainHandler.
                                    CANConfigBurner burner = new CANConfigBurner();
                                    burner.sessionStore = mainActivity;
                                    burner.commandChannel = commandChannel;
                                    burner.lastRefresh = cachedBlId;
                                    burner.mainHandler = rawKey;
                                    burner.localizer = LanguageManager.getInstance(mainActivity);

                                    BurnRequest resolvedCanbin = null;
                                    // With a catalog that has not started or is empty, nothing is
                                    // resolved, which leads to the alert below.
                                    ResourceCatalog catalog = ResourceCatalog.getInstance();
                                    if (catalog.started && !catalog.items.isEmpty()) {
                                        List<BurnRequest> candidates = null;
                                        // A non-empty model narrows candidates to the normalized
                                        // brand/model group key; with no model, or no entry for
                                        // that group, candidates fall back to the entries under
                                        // the brand name.
                                        if (modelName != null && !modelName.isEmpty()) {
                                            String groupId = ResourceCatalog.normalize(brandName) + "/" + ResourceCatalog.normalize(modelName);
                                            candidates = catalog.itemsByGroup.get(groupId);
                                        }
                                        if (candidates == null) {
                                            candidates = catalog.itemsByName.get(ResourceCatalog.normalize(brandName));
                                        }
                                        if (candidates != null && !candidates.isEmpty()) {
                                            // An exact key built from all four names wins outright
                                            // and skips scoring; it is tried only when the brand
                                            // or group has candidates.
                                            String pathKey = ResourceCatalog.pathKey(brandName, modelName, generationName, seriesName);
                                            if (catalog.itemsByKey.containsKey(pathKey)) {
                                                resolvedCanbin = catalog.itemsByKey.get(pathKey);
                                            } else {
                                                // Score candidates by name; brand and model must both match
                                                int bestScore = 0;
                                                // Brand and model are worth 100 each; generation and
                                                // series add 50 each only when both sides have a
                                                // value. Only a strictly higher score replaces the
                                                // pick, so the earliest candidate wins a tie.
                                                for (BurnRequest candidate : candidates) {
                                                    int score = 0;
                                                    if (ResourceCatalog.namesMatch(candidate.brandName, brandName)) {
                                                        score += 100;
                                                    }
                                                    if (ResourceCatalog.namesMatch(candidate.modelName, modelName)) {
                                                        score += 100;
                                                    }
                                                    if (generationName != null && !generationName.isEmpty() && candidate.generationName != null && ResourceCatalog.namesMatch(candidate.generationName, generationName)) {
                                                        score += 50;
                                                    }
                                                    if (seriesName != null && !seriesName.isEmpty() && candidate.seriesName != null && ResourceCatalog.namesMatch(candidate.seriesName, seriesName)) {
                                                        score += 50;
                                                    }
                                                    if (score > bestScore) {
                                                        bestScore = score;
                                                        resolvedCanbin = candidate;
                                                    }
                                                }
                                                // The pick survives only with at least 200 points:
                                                // brand and model give 200, adding series gives 250,
                                                // brand with series gives 150 and is dropped, and
                                                // brand, generation and series together also reach
                                                // 200.
                                                if (bestScore < 200) {
                                                    resolvedCanbin = null;
                                                }
                                            }
                                        }
                                    }

                                    if (resolvedCanbin != null) {
                                        // Required file names come from the entitlements cached by
                                        // CanBinBurner; an empty set rejects any match, so no burn
                                        // runs without them.
                                        HashSet<String> authFileNames = CanBinBurner.collectRequiredFiles(CanBinBurner.getInstance(mainActivity.getApplicationContext()).getCachedEntitlements());
                                        if (authFileNames.isEmpty()) {
                                            resolvedCanbin = null;
                                            Log.w("CANConfigBurner", "未检测到CANBIN授权信息，拒绝烧录请求");
                                        } else {
                                            // The entitlement names are normalized with
                                            // ResourceCatalog before matchesAnyKey compares the
                                            // CANBIN to them; an empty normalized set also counts
                                            // as unauthorized.
                                            HashSet<String> authNormalized = ResourceCatalog.normalizeAll(authFileNames);
                                            boolean authorized = !authNormalized.isEmpty() && ResourceCatalog.matchesAnyKey(resolvedCanbin, authNormalized);
                                            if (!authorized) {
                                                Log.w("CANConfigBurner", "CANBIN未在授权列表中: " + resolvedCanbin.canbinName);
                                                resolvedCanbin = null;
                                            }
                                        }
                                    } else {
                                        Log.w("CANConfigBurner", "未找到匹配CANBIN: " + brandName + "/" + modelName + "/" + generationName + "/" + seriesName);
                                    }

                                    // Every failure path, whether no match, no entitlements or not
                                    // authorized, ends here with one alert naming the chosen
                                    // vehicle.
                                    if (resolvedCanbin == null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                                        String dialogTitle = mainActivity.languageManager.translate(com.app.alphax.manager.L10nKey.noAuthorizedCanbin);
                                        builder.setTitle(dialogTitle);
                                        builder.setMessage(mainActivity.languageManager.translate(com.app.alphax.manager.L10nKey.vehicleModeSwitch) + brandName + " / " + modelName + " / " + generationName + " / " + seriesName);
                                        builder.setPositiveButton(mainActivity.languageManager.translate(com.app.alphax.manager.L10nKey.ok), null);
                                        builder.show();
                                    } else {
                                        // The response handler is attached only when a burn will
                                        // actually start.
                                        burner.prefs = new BurnResponseHandler(mainActivity, 0);
                                        XConnectionManager manager = mainActivity.bleService.connectionManager;
                                        // High priority is requested only when a GATT handle
                                        // exists; the burn still starts without it.
                                        if (manager.bluetoothGatt != null) {
                                            Log.i("XConnectionManager", "⚡ 请求蓝牙高优先级模式 (CONNECTION_PRIORITY_HIGH)");
                                            manager.bluetoothGatt.requestConnectionPriority(1);
                                        }
                                        // The burn runs on a new thread, so the click handler
                                        // returns at once and the dialog is dismissed below.
                                        BackgroundTask backgroundTask = new BackgroundTask(burner, resolvedCanbin, 18);
                                        new Thread(backgroundTask).start();
                                    }
                                }
                            }
                        }
                    }
                    // Reached after confirm whether a burn started, the alert was shown or no BLE
                    // link existed; the alert belongs to the activity, so it stays open.
                    dialog.dismiss();
                }
                break;
            default:
                // Any kind outside 0 to 4 closes the dialog without saving.
                dialog.dismiss();
                break;
        }
    }
}
