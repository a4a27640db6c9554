package compat;

import android.graphics.Color;
import android.view.Window;

/**
 * API 29+ part of the edge-to-edge setup of InsetsUtils.setLightStatusBar: the bars become
 * transparent and the system no longer adds its contrast scrim, so the content drawn behind them
 * (padded by the insets listeners) shows through.
 */
public final class SystemBarHelper {
    private SystemBarHelper() {
    }

    public static void configureStatusBar(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setStatusBarContrastEnforced(false);
    }

    public static void configureNavigationBar(Window window) {
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setNavigationBarContrastEnforced(false);
    }
}
