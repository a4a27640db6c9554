/*
 * Reacts to taps in the sound list and to pull-to-refresh on the home screen. A tap on a package
 * that is not the one open in the detail panel selects it and marks it as playing. A second tap on
 * the open package stops playback on the device, saves that package as the widget sound and resets
 * the selection state in HomeActivity.
 */
package app.home;

import android.util.Log;
import android.view.View;

import app.audio.sync.BleBridge;
import app.model.SoundPackInfo;
import app.ui.adapter.SoundClickListener;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.widget.XPowerWidgetProvider;

/**
 * 音效项点击监听器
 */
public final class HomeItemListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, SoundClickListener {

    /** 宿主 Activity，用于调用其方法与访问状态 */
    public final HomeActivity activity;

    public HomeItemListener(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击音效包处理
     *
     * @param pack     音效包对象
     * @param position 所在列表位置
     */
    @Override
    public void onPackageClick(SoundPackInfo pack, int position) {
        final HomeActivity activity = this.activity;
        pack.getDisplayName();
        int physType = pack.json.optInt("physical_slot", 0);
        // Packs without a positive physical_slot in their JSON are ignored, so a tap before the
        // slot is known does nothing.
        if (physType <= 0) {
            Log.e("HomeActivity", "❌ 点击被忽略：尚未取得 CMD49 真实槽位");
            return;
        }
        // Example: with selectedPackageId 5 and the detail panel visible, tapping pack 5 closes
        // it; tapping pack 6, or pack 5 while the panel is hidden, selects instead.
        if (activity.selectedPackageId != pack.getId() || activity.detailPanel == null || activity.detailPanel.getVisibility() != View.VISIBLE) {
            activity.updateSelectedSound(pack);
            // An expanded sound list is collapsed with the same animation that HomeClickListener
            // uses.
            if (activity.pendingNavigation) {
                activity.pendingNavigation = false;
                if (activity.soundRecyclerView != null) {
                    activity.soundRecyclerView.setVisibility(View.GONE);
                }
                if (activity.selectedSoundArrow != null) {
                    activity.selectedSoundArrow.animate().rotation(0.0f).setDuration(300L).start();
                }
            }
            activity.selectSound(pack, position);
            activity.lastIndex = position;
            activity.soundAdapter.setPlayingPosition(position);
            return;
        }
        Log.i("HomeActivity", "🔄 关闭详情页并停止播放音效 #" + physType);
        // The stop command is sent only while gattConnected is true. If it fails, the error is logged
        // and local state is still reset.
        if (activity.bleService != null && activity.bleService.connectionManager.gattConnected) {
            try {
                activity.bleService.sendSelectDefaultSound();
            } catch (Exception e) {
                Log.e("HomeActivity", "❌ 停止播放异常: " + e.getMessage());
            }
        }
        activity.soundPlaying = false;
        activity.lastIndex = -1;
        activity.soundAdapter.setPlayingPosition(-1);
        int soundId = pack.getId();
        int soundMode = pack.getMode();
        String displayName = pack.getDisplayName();
        if (physType > 0) {
            // The widget keeps the tapped pack as its sound but is marked inactive, and the
            // widgets are refreshed after each change.
            BleBridge.saveWidgetSound(activity, physType, soundId, soundMode, displayName);
            XPowerWidgetProvider.updateAllWidgets(activity);
        }
        BleBridge.setWidgetActive(activity, false);
        XPowerWidgetProvider.updateAllWidgets(activity);
        activity.setFirstItemAlpha(false);
        activity.hideLoadingContainer();
        activity.selectedPackageId = -1;
        // Bumping the token makes progress updates from a frame download already running for this
        // pack be ignored.
        activity.frameLoadToken++;
        activity.selectedSoundName = "";
    }

    /**
     * Pull to refresh: the device list refresh (HomeActionTask 22) sleeps between its commands,
     * so it runs on its own thread.
     */
    @Override
    public void onRefresh() {
        new Thread(new HomeActionTask(this.activity, 22)).start();
    }
}
