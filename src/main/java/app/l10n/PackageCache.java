package app.l10n;

import android.content.Context;
import android.content.SharedPreferences;

import app.callback.PackageEntry;
import app.model.EffectSetting;
import app.model.InstalledSoundRules;
import app.model.PackageSummary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The sound package cache ("SoundPackageManager"): the list of packs installed on the unit, their
 * names and their rule values, kept in SharedPreferences so the home list can show them before the
 * device answers. Keys: "installed_packages" ("id:mode,..."), "sound_name_<id>",
 * "sound_mode_<id>", "sound_rules_<id>" ("ruleId:value,...").
 */
public final class PackageCache {
    public static PackageCache instance;

    public final Context context;
    public final SharedPreferences prefs;
    /** Set when the installed list changed behind the home screen's back; consumed on resume. */
    public final AtomicBoolean dataChanged = new AtomicBoolean(false);
    /** Installed packs in device order (PackageSummary). */
    public final ArrayList<PackageSummary> packageList = new ArrayList<>();
    /** Per installed pack (and per pack whose rules were read): its summary and rule values. */
    public final LinkedHashMap<Integer, InstalledSoundRules> packageMap = new LinkedHashMap<>();

    private PackageCache(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("sound_package_manager", Context.MODE_PRIVATE);
        String stored = prefs.getString("installed_packages", "");
        for (String part : stored.split(",")) {
            String[] fields = part.split(":");
            if (fields.length == 2) {
                try {
                    int id = Integer.parseInt(fields[0]);
                    packageList.add(new PackageSummary(id, Integer.parseInt(fields[1]), getName(id)));
                    entryFor(id);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    public static synchronized PackageCache getInstance(Context context) {
        if (instance == null) {
            instance = new PackageCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Replaces the installed list with the packs the device reported (command 71 / 49 rows). */
    public synchronized void savePackages(List<PackageEntry> entries) {
        packageList.clear();
        StringBuilder sb = new StringBuilder();
        for (PackageEntry entry : entries) {
            PackageSummary summary = new PackageSummary(entry.presetId, entry.mode, getName(entry.presetId));
            packageList.add(summary);
            entryFor(entry.presetId).soundPackage = summary;
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.presetId).append(':').append(entry.mode);
        }
        packageMap.keySet().removeIf(id -> findInstalled(id) == null);
        prefs.edit().putString("installed_packages", sb.toString()).apply();
    }

    /** The cached installed list (PackageSummary). */
    public synchronized ArrayList<PackageSummary> getEntries() {
        return new ArrayList<>(packageList);
    }

    /** The installed pack with this id, or null. */
    public synchronized PackageSummary findInstalled(int packageId) {
        for (PackageSummary summary : packageList) {
            if (summary.id == packageId) {
                return summary;
            }
        }
        return null;
    }

    /** Remembers a pack's display name. */
    public void savePackage(int packageId, String name) {
        prefs.edit().putString("sound_name_" + packageId, name).apply();
    }

    /** The remembered display name of a pack, or null. */
    public String getName(int packageId) {
        return prefs.getString("sound_name_" + packageId, null);
    }

    /** The cached rule values of a pack, or null when none were read yet. */
    public synchronized InstalledSoundRules getRules(int packageId) {
        return packageMap.get(packageId);
    }

    /** Stores one rule value (command 52 result or a write-back). */
    public synchronized void putRule(int packageId, int ruleId, int value, int ruleIndex) {
        InstalledSoundRules rules = entryFor(packageId);
        EffectSetting setting = rules.findRuleById(ruleId);
        if (setting != null) {
            setting.value = value;
        } else {
            rules.rules.add(new EffectSetting(ruleId, value));
        }
        StringBuilder sb = new StringBuilder();
        for (Object rule : rules.rules) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(((EffectSetting) rule).id).append(':').append(((EffectSetting) rule).value);
        }
        prefs.edit().putString("sound_rules_" + packageId, sb.toString()).apply();
    }

    /** Remembers the pack's mode (rule 1: 1 or 4), read back by the home mode switch. */
    public void putModeRule(int packageId, int mode) {
        prefs.edit().putInt("sound_mode_" + packageId, mode).apply();
    }

    /** The map entry of a pack, created with the rules kept in prefs when it is missing. */
    private InstalledSoundRules entryFor(int packageId) {
        InstalledSoundRules rules = packageMap.get(packageId);
        if (rules != null) {
            return rules;
        }
        rules = new InstalledSoundRules();
        PackageSummary summary = findInstalled(packageId);
        rules.soundPackage = summary != null ? summary : new PackageSummary(packageId, 0, getName(packageId));
        rules.rules = new ArrayList();
        for (String part : prefs.getString("sound_rules_" + packageId, "").split(",")) {
            String[] fields = part.split(":");
            if (fields.length == 2) {
                try {
                    rules.rules.add(new EffectSetting(Integer.parseInt(fields[0]), Integer.parseInt(fields[1])));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        packageMap.put(packageId, rules);
        return rules;
    }
}
