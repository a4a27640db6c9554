package app.model;

import com.app.alphax.manager.L10nKey;

import app.l10n.LanguageManager;

/**
 * Sound package data class.
 */
public final class SoundPackEntry {
    public final String id;
    public final String packName;
    public final String category;
    public int smprlVolume = 5;
    public int pkgrlVolume = 6;
    public int sampleVolume = 4;
    public int smprlVersion = 1;
    public int pkgrlVersion = 1;
    public int sampleVersion = 1;
    public boolean isInstalled = false;
    public boolean isDownloading = false;
    public boolean isWriting = false;
    public int downloadProgress = 0;
    public int writeProgress = 0;

    public SoundPackEntry(String id, String packName, String category) {
        this.id = id;
        this.packName = packName;
        this.category = category;
    }


    /**
     * Gets the sound pack name for display.
     * Removes the leading ID_ pattern and file extensions.
     * e.g. "42_Sample_Pack01.pkgrl" → "Sample Pack01"
     */
    public String getDisplayTitle() {
        // packName is the primary source
        String rawSource = (packName != null && !packName.isEmpty()) ? packName : null;
        // Without a pack name, the title is the translated prefix followed by id.
        if (rawSource == null) {
            StringBuilder builder = new StringBuilder();
            LanguageManager strings = LanguageManager.instance;
            if (strings == null) {
                // Requires LanguageManager.instance to be set up beforehand. Otherwise this throws
                // IllegalStateException.
                throw new IllegalStateException("LanguageManager not initialized. Call getInstance(context) first.");
            }
            return builder.append(strings.translate(L10nKey.soundPackageHash)).append(id).toString();
        }

        // Remove a leading "ID_" pattern: digits followed by an underscore at the start
        String cleaned = rawSource;
        // Only the first run of leading digits plus its underscore is stripped. "42_" alone does
        // not match, because at least one character must follow.
        if (cleaned.matches("^\\d+_.+")) {
            int idx = cleaned.indexOf("_");
            cleaned = cleaned.substring(idx + 1);
        }

        // Remove known extensions
        cleaned = cleaned.replace(".pkgrl", "")
                          .replace(".smprl", "")
                          .replace(".sample", "");

        // Replace underscores with spaces
        cleaned = cleaned.replace("_", " ").trim();

        // The extensions are removed wherever they occur in the string, not only at the end. For
        // example, "42_Sample_Pack01.pkgrl" becomes "Sample Pack01".
        return cleaned;
    }

    /**
     * Gets a safe folder name for local storage.
     */
    public String getSafeFolderName() {
        String folderName = (packName != null && !packName.isEmpty()) ? packName : "pkg_" + id;
        // Characters that are reserved in file names become underscores. Whitespace runs then
        // collapse to single underscores, so "a:b  c" becomes "a_b_c".
        folderName = folderName.replaceAll("[\\\\/:*?\"<>|]", "_");
        folderName = folderName.trim();
        folderName = folderName.replaceAll("\\s+", "_");
        // A pack name made only of whitespace trims to empty, and "pkg_" plus id is returned
        // instead.
        return folderName.isEmpty() ? "pkg_" + id : folderName;
    }

}
