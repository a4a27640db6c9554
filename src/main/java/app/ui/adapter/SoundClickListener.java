package app.ui.adapter;

import app.model.SoundPackInfo;

/**
 * Receives taps on installed-sound rows (HomeItemListener implements it).
 */
public interface SoundClickListener {
    void onPackageClick(SoundPackInfo pack, int position);
}
