/*
 * Applies results to the home screen UI, with mode picking the kind of result. Mode 0 takes a new
 * sound package list: it refreshes the adapter, swaps the bottom bar and toolbar depending on
 * whether the list is empty, closes the detail view when its package has gone, restores the
 * selected sound from saved preferences and consumes the silent-sync and refresh-after-burn flags.
 * Any other mode takes scanned Bluetooth devices and rebuilds the scan panel's list with one
 * clickable row per device. The items field holds SoundPackInfo objects in mode 0 and
 * BluetoothDevice objects otherwise.
 */
package app.home;

import com.app.alphax.R;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.audio.sync.BleBridge;
import app.l10n.LanguageManager;
import app.model.SoundPackInfo;
import app.scan.ScanStatusPanel;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

import java.util.ArrayList;
import java.util.Iterator;

public final class HomeListUpdater implements Runnable {
    public final int mode;
    public final HomeActivity activity;
    public final ArrayList items;

    public HomeListUpdater(HomeActivity activity, ArrayList items, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                HomeActivity activity = this.activity;
                ArrayList soundPackInfos = this.items;
                // The adapter gets the new list first, so the position lookups below refer to the
                // same order it shows.
                activity.soundAdapter.updateData(soundPackInfos);
                // If either bar view is missing, the visibility and detail-panel checks are
                // skipped, but the selection restore below still runs.
                if (activity.bottomBar != null && activity.toolbarLayout != null) {
                    // An empty list shows the toolbar instead of the bottom bar and hides the
                    // loading container outright.
                    if (soundPackInfos.isEmpty()) {
                        activity.bottomBar.setVisibility(View.GONE);
                        activity.toolbarLayout.setVisibility(View.VISIBLE);
                        activity.updateEmptyState();
                        activity.hideLoadingContainer();
                    } else {
                        activity.bottomBar.setVisibility(View.VISIBLE);
                        activity.toolbarLayout.setVisibility(View.GONE);
                        activity.updateEmptyState();
                        soundPackInfos.size();
                        View detailPanel = activity.detailPanel;
                        if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
                            // 详情页对应的音效包已不在列表中时关闭详情页
                            Iterator iterator = soundPackInfos.iterator();
                            // Searches for selectedPackageId: the loop exits on a match, or
                            // reaches the branch below when the items run out. Example: with ids
                            // [3, 7] and 7 selected, it stops at 7; with 9 selected, both are read
                            // and the detail view is closed.
                            do {
                                if (!iterator.hasNext()) {
                                    // -1 marks no selection, and then nothing is closed.
                                    if (activity.selectedPackageId != -1) {
                                        Log.i("HomeActivity", "⚠️ 当前显示的音效包 " + activity.selectedPackageId + " 已被删除，自动关闭详情页");
                                        activity.hideLoadingContainer();
                                    }
                                    break;
                                }
                            } while (((SoundPackInfo) iterator.next()).getId() != activity.selectedPackageId);
                        }
                    }
                }
                // Restore order: a saved position above zero wins, then a saved active package id,
                // and only with neither is the first pack chosen. Both keys default to 0, which
                // counts as unset.
                int selectedPosition = ((SharedPreferences) activity.authManager.store).getInt("selected_sound_position", 0);
                int activePackageId = ((SharedPreferences) activity.authManager.store).getInt("active_package_id", 0);
                if (selectedPosition > 0) {
                    // The saved value goes through findSlotIndex, and the result is used only if
                    // it is a valid index into this list.
                    int initPosition = HomeActivity.findSlotIndex(selectedPosition, soundPackInfos);
                    if (initPosition >= 0 && initPosition < soundPackInfos.size()) {
                        activity.soundAdapter.setSelectedPosition(initPosition);
                        SoundPackInfo selectedPack = (SoundPackInfo) soundPackInfos.get(initPosition);
                        activity.updateSelectedSound(selectedPack);

                    }
                } else if (activePackageId > 0) {
                    // This path updates the selected sound without moving the adapter's selected
                    // position.
                    for (int i = 0; i < soundPackInfos.size(); i++) {
                        SoundPackInfo pack = (SoundPackInfo) soundPackInfos.get(i);
                        if (pack.getId() == activePackageId) {
                            activity.updateSelectedSound((SoundPackInfo) soundPackInfos.get(i));

                            break;
                        }
                    }

                } else {
                    // Clears the adapter highlight but still makes the first pack the selected
                    // sound when the list is not empty.
                    activity.soundAdapter.setSelectedPosition(-1);
                    if (!soundPackInfos.isEmpty()) {
                        activity.updateSelectedSound((SoundPackInfo) soundPackInfos.get(0));

                    }
                }
                // Maps selectedPackageId, as left by the steps above, to its index; lastIndex
                // follows it only while a sound is playing.
                if (activity.selectedPackageId > 0) {
                    for (int i = 0; i < soundPackInfos.size(); i++) {
                        SoundPackInfo pack = (SoundPackInfo) soundPackInfos.get(i);
                        if (pack.getId() == activity.selectedPackageId) {
                            activity.selectedIndex = i;
                            if (activity.soundPlaying) {
                                activity.lastIndex = activity.selectedIndex;
                            }
                            break;
                        }
                    }
                }
                soundPackInfos.isEmpty();
                // One-shot flag: it is cleared here, so the scan panel is hidden only by the first
                // list update after a silent sync.
                if (activity.silentSyncPending) {
                    Log.i("HomeActivity", "🤫 同步流程结束，解除静默模式并隐藏遮罩");
                    activity.silentSyncPending = false;
                    activity.hideScanPanel();

                }
                // Static flag on BleBridge, reset here as a final cleanup once the list has been
                // rebuilt.
                if (BleBridge.refreshingAfterBurn) {
                    Log.i("HomeActivity", "🎉 兑底清理: 消费 isRefreshingAfterBurn 标记");
                    BleBridge.refreshingAfterBurn = false;

                }
                break;
            default:
                HomeActivity homeActivity = this.activity;
                // Device results that arrive while a sync is running are dropped entirely, and the
                // scan panel stays as it was.
                if (homeActivity.syncInProgress) {
                    return;
                }
                ArrayList<BluetoothDevice> devices = this.items;
                Log.i("HomeActivity", "✅ 收到设备列表回调，共 " + devices.size() + " 个设备");
                TextView subtitleView = homeActivity.scanSubtitle;
                if (subtitleView != null) {
                    subtitleView.setText(homeActivity.languageManager.translate(L10nKey.searchDevice));
                    // -1 is the colour int for opaque white.
                    homeActivity.scanSubtitle.setTextColor(-1);
                }
                TextView titleView = homeActivity.scanTitle;
                if (titleView != null) {
                    titleView.setText(homeActivity.languageManager.format(L10nKey.devicesFoundCount, Integer.valueOf(devices.size())));
                }
                ScanStatusPanel panel = homeActivity.scanPanelController;
                if (panel != null) {
                    View scanProgress = (View) panel.progressView;
                    if (scanProgress != null) {
                        scanProgress.setVisibility(View.GONE);
                    }
                    // The scan is marked finished and the action button becomes a rescan button.
                    panel.scanning = false;
                    View actionButton = (Button) panel.actionButton;
                    if (actionButton != null) {
                        actionButton.setVisibility(View.VISIBLE);
                        TextView buttonText = (Button) panel.actionButton;
                        L10nKey rescan = L10nKey.rescan;
                        buttonText.setText(((LanguageManager) panel.localizer).translate(rescan));
                    }
                }

                View scanContent = homeActivity.scanContent;
                if (scanContent != null) {
                    scanContent.setEnabled(true);
                    // Rows from an earlier scan are removed first; with an empty device list the
                    // panel ends up with no rows and a count of 0.
                    homeActivity.scanContent.removeAllViews();

                    for (BluetoothDevice device : devices) {
                        LinearLayout itemLayout = new LinearLayout(homeActivity);
                        itemLayout.setOrientation(LinearLayout.VERTICAL);
                        itemLayout.setBackgroundResource(R.drawable.bg_device_item);
                        // Padding and margins are raw pixel values, not density-scaled.
                        itemLayout.setPadding(40, 32, 40, 32);
                        itemLayout.setClickable(true);
                        itemLayout.setFocusable(true);
                        itemLayout.setGravity(Gravity.CENTER);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so rows span the full width
                        // and size to their text.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                        params.setMargins(40, 0, 40, 16);
                        itemLayout.setLayoutParams(params);
                        String rawName = homeActivity.getDeviceDisplayName(device);
                        String address = device.getAddress();
                        String alias = homeActivity.formatDeviceName(rawName);
                        TextView aliasView = new TextView(homeActivity);
                        aliasView.setText(alias);
                        aliasView.setTextColor(-1);
                        aliasView.setTextSize(18);
                        aliasView.setTypeface(null, Typeface.BOLD);
                        aliasView.setGravity(Gravity.CENTER);
                        itemLayout.addView(aliasView);
                        TextView addressView = new TextView(homeActivity);
                        addressView.setText(address);
                        addressView.setTextColor(0xFFAAAAAA);
                        addressView.setTextSize(14);
                        addressView.setGravity(Gravity.CENTER);
                        addressView.setPadding(0, 4, 0, 0);
                        itemLayout.addView(addressView);
                        // The listener gets the formatted name and the address as shown in this
                        // row, plus the device itself.
                        itemLayout.setOnClickListener(new DeviceClickListener(homeActivity, alias, address, device));

                        homeActivity.scanContent.addView(itemLayout);
                    }

                }
                View scrollView = homeActivity.scanScrollView;
                if (scrollView != null) {
                    scrollView.setVisibility(View.VISIBLE);
                }
                // Cleared once the list is on screen, as the scan toggle in HomeClickListener also
                // does.
                homeActivity.connectRequested = false;
                break;
        }
    }
}
