/*
 * Reads a sound pack's id, name, mode and download-URL completeness from a wrapped JSON object,
 * each with a fallback.
 */
package app.model;

import org.json.JSONObject;

/**
 * Sound pack info read from a JSON object.
 */
public final class SoundPackInfo {
    public final JSONObject json;

    public SoundPackInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * Null and URLs without the loopback address come back unchanged; otherwise every occurrence
     * of that address is replaced.
     */
    public static String fixLocalhostUrl(String url) {
        if (url == null || !url.contains("127.0.0.1")) {
            return url;
        }
        return url.replace("127.0.0.1", "content-host.example");
    }

    /**
     * A positive "id" wins. Otherwise the digits after the last underscore in "package" are used,
     * so "pack_17" gives 17. "pack_", "_5" and "pack_x" all give 0.
     */
    public int getId() {
        int id = this.json.optInt("id", 0);
        if (id > 0) return id;
        String pkg = this.json.optString("package", "");
        if (pkg != null && !pkg.isEmpty()) {
            try {
                int lastUnderscore = pkg.lastIndexOf('_');
                if (lastUnderscore > 0 && lastUnderscore < pkg.length() - 1) {
                    return Integer.parseInt(pkg.substring(lastUnderscore + 1));
                }
            } catch (NumberFormatException ignored) {}
        }
        return 0;
    }

    public String getDisplayName() {
        // Falls back to "filename" when "name" is absent, and then to an empty string.
        return this.json.optString("name", this.json.optString("filename", ""));
    }

    public int getMode() {
        return this.json.optInt("mode", 0);
    }

    /**
     * True only when "download_urls" is an object that holds all three keys.
     */
    public boolean hasAllDownloadUrls() {
        JSONObject downloadUrls = this.json.optJSONObject("download_urls");
        if (downloadUrls == null) return false;
        return downloadUrls.has("smprl_url") && downloadUrls.has("pkgrl_url") && downloadUrls.has("sample_url");
    }
}
