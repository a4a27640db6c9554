package app.l10n;

import android.content.Context;

import com.google.android.material.internal.SessionCrcHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.home.TaskRunnable;
import app.support.HomeCallback;

/**
 * The CANBIN catalogue of the server (/api/resources/canbin), one per process, indexed by brand,
 * by brand/model and by the full brand/model/generation/series path. version holds the bl_id the
 * catalogue was loaded for.
 */
public final class ResourceCatalog {
    public static ResourceCatalog instance;

    public volatile boolean started;
    public volatile long version;
    public ArrayList<BurnRequest> items = new ArrayList<>();
    public HashMap<String, List<BurnRequest>> itemsByGroup = new HashMap<>();
    public HashMap<String, List<BurnRequest>> itemsByName = new HashMap<>();
    public HashMap<String, BurnRequest> itemsByKey = new HashMap<>();

    public static synchronized ResourceCatalog getInstance() {
        if (instance == null) {
            instance = new ResourceCatalog();
        }
        return instance;
    }

    /**
     * Reports at once when the catalogue is loaded for the session's bl_id; otherwise loads it on
     * a new thread, which reports to the callback.
     */
    public void refresh(Context context, HomeCallback callback) {
        SessionCrcHelper session = new SessionCrcHelper(context);
        if (started && version == session.getBlId() && version > 0) {
            callback.handleLoadResult(true);
            return;
        }
        new Thread(new TaskRunnable(this, context.getApplicationContext(), session, callback, 1)).start();
    }

    /** Reads the data object of the canbin reply: items[] of file_name, file_size, download_url, ... */
    public synchronized void parseItems(JSONObject data) throws JSONException {
        JSONArray array = data.optJSONArray("items");
        ArrayList<BurnRequest> list = new ArrayList<>();
        HashMap<String, List<BurnRequest>> byGroup = new HashMap<>();
        HashMap<String, List<BurnRequest>> byName = new HashMap<>();
        HashMap<String, BurnRequest> byKey = new HashMap<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            BurnRequest item = new BurnRequest();
            item.fileName = json.optString("file_name", "");
            item.fileSize = json.optInt("file_size", 0);
            item.downloadUrl = json.optString("download_url", "");
            item.canbinPath = json.optString("canbin_path", "");
            item.brandName = json.optString("brand", "");
            item.modelName = json.optString("model", "");
            item.generationName = json.optString("generation", "");
            item.seriesName = json.optString("series", "");
            item.canbinName = json.optString("canbin_name", "");
            list.add(item);
            String brand = normalize(item.brandName);
            add(byName, brand, item);
            add(byGroup, brand + "/" + normalize(item.modelName), item);
            byKey.put(pathKey(item.brandName, item.modelName, item.generationName, item.seriesName), item);
        }
        items = list;
        itemsByGroup = byGroup;
        itemsByName = byName;
        itemsByKey = byKey;
    }

    private static void add(Map<String, List<BurnRequest>> map, String key, BurnRequest item) {
        List<BurnRequest> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(item);
    }

    /** Lower-case with no white space, never null: "3 Series" and "3series" compare equal. */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "");
    }

    /** The normal forms of the keys, empty ones left out. */
    public static HashSet<String> normalizeAll(Collection<String> keys) {
        HashSet<String> set = new HashSet<>();
        if (keys != null) {
            for (String key : keys) {
                String normalized = normalize(CanbinNameUtils.normalizeNameForSelection(key));
                if (!normalized.isEmpty()) {
                    set.add(normalized);
                }
            }
        }
        return set;
    }

    /** Whether the file's name or path (with or without the folder) is one of the normalized keys. */
    public static boolean matchesAnyKey(BurnRequest item, Set<String> keys) {
        if (item == null || keys == null || keys.isEmpty()) {
            return false;
        }
        String path = normalize(CanbinNameUtils.normalizeNameForSelection(item.canbinPath));
        String file = normalize(CanbinNameUtils.normalizeNameForSelection(item.fileName));
        String base = path.substring(path.lastIndexOf('/') + 1);
        return (!file.isEmpty() && keys.contains(file)) || (!path.isEmpty() && keys.contains(path))
                || (!base.isEmpty() && keys.contains(base));
    }

    public static String pathKey(String brand, String model, String generation, String series) {
        return normalize(brand) + "/" + normalize(model) + "/" + normalize(generation) + "/" + normalize(series);
    }

    /** Equal after normalize, and not empty. */
    public static boolean namesMatch(String a, String b) {
        String na = normalize(a);
        return !na.isEmpty() && na.equals(normalize(b));
    }
}
