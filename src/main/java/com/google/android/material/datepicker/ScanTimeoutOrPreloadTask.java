package com.google.android.material.datepicker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import app.audio.sync.XConnectionManager;
import app.carselect.CarSelectionDialog;
import app.l10n.LanguageManager;

/**
 * The app's Runnable chosen by kind:
 * 1 ends the scan of the after-burn reconnect when its timeout passes (target XConnectionManager,
 * value the timeout in ms); 2 loads the brand tree into CarSelectionDialog's shared cache (target
 * the application context, value the bl_id the cache is for).
 */
public final class ScanTimeoutOrPreloadTask implements Runnable {
    public final Object target;
    public final long value;
    public final int kind;

    public ScanTimeoutOrPreloadTask(Object target, long value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                XConnectionManager manager = (XConnectionManager) this.target;
                manager.scanStopRunnable = null;
                manager.stopScan();
                Log.w("XConnectionManager", "⏱ [烧录重连] 扫描超时 (" + this.value + "ms)，已停止扫描");
                return;
            }
            default: {
                Context appContext = (Context) this.target;
                try {
                    ArrayList brands = CarSelectionDialog.loadBrands(appContext, LanguageManager.getInstance(appContext));
                    // Published together under the lock, as CarDataLoader does.
                    synchronized (CarSelectionDialog.CACHE_LOCK) {
                        CarSelectionDialog.cachedBrands = brands;
                        CarSelectionDialog.cacheLoaded = true;
                        CarSelectionDialog.cachedBlId = this.value;
                    }
                } catch (Exception e) {
                    Log.e("CarSelectionDialog", "预加载车辆数据失败", e);
                } finally {
                    // Cleared on every path so a later refreshCarCache can start a new load.
                    synchronized (CarSelectionDialog.CACHE_LOCK) {
                        CarSelectionDialog.cacheLoading = false;
                    }
                }
                return;
            }
        }
    }
}
