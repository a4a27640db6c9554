package app.model;

import com.app.alphax.manager.LanguageManager$L10nKey;

import app.l10n.KoreanStrings;

/**
 * Sound package data class.
 */
public final class SoundPackEntry {
    public final String name;
    public final String fileName;
    public final String rawName;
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

    public SoundPackEntry(String name, String fileName, String rawName) {
        this.name = name;
        this.fileName = fileName;
        this.rawName = rawName;
    }


    /**
     * Gets the sound pack name for display.
     * Removes the leading ID_ pattern and file extensions.
     * e.g. "42_Sample_Pack01.pkgrl" → "Sample Pack01"
     */
    public String getDisplayTitle() {
        // fileName is the primary source
        String rawSource = (fileName != null && !fileName.isEmpty()) ? fileName : null;
        // Without a file name, the title is the translated prefix followed by name.
        if (rawSource == null) {
            StringBuilder builder = new StringBuilder();
            KoreanStrings strings = KoreanStrings.instance;
            if (strings == null) {
                // Requires KoreanStrings.instance to be set up beforehand. Otherwise this throws
                // IllegalStateException.
                throw new IllegalStateException("LanguageManager not initialized. Call getInstance(context) first.");
            }
            return builder.append(strings.translate(LanguageManager$L10nKey.soundPackageHash)).append(name).toString();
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
        String folderName = (fileName != null && !fileName.isEmpty()) ? fileName : "pkg_" + name;
        // Characters that are reserved in file names become underscores. Whitespace runs then
        // collapse to single underscores, so "a:b  c" becomes "a_b_c".
        folderName = folderName.replaceAll("[\\\\/:*?\"<>|]", "_");
        folderName = folderName.trim();
        folderName = folderName.replaceAll("\\s+", "_");
        // A file name made only of whitespace trims to empty, and "pkg_" plus name is returned
        // instead.
        return folderName.isEmpty() ? "pkg_" + name : folderName;
    }

}
