/*
 * Handles clicks on the home screen's control buttons, with the mode fixed at construction
 * choosing the action. Modes 0, 1 and 3, and any other value, switch the owner's tab by name. Mode
 * 2 toggles sound playback on the HomeActivity reached through owner.host, reading and writing
 * that activity's selection and playback fields directly. Starting playback sends a play command
 * through BleBridge, refreshes the widgets and runs an ActivationSequenceTask on a new background
 * thread.
 */
package app.frame;

import android.util.Log;
import android.view.View;

import app.audio.sync.ActivationSequenceTask;
import app.audio.sync.BleBridge;
import app.home.BurnResponseHandler;
import app.model.SoundPackInfo;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.widget.XPowerWidgetProvider;

import java.util.List;

public final class ControlClickListener implements View.OnClickListener {
    /**
     * 0, 1, 2 and 3 pick their own actions; every other value falls through to the profile tab.
     */
    public final int mode;
    public final com.google.android.material.datepicker.HomeTabController owner;

    public ControlClickListener(com.google.android.material.datepicker.HomeTabController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // 首页
                owner.selectTab("home");
                break;
            case 1:
                // 声音
                owner.selectTab("sound");
                break;
            case 2:
                // 播放/停止切换
                BurnResponseHandler burnListener = (BurnResponseHandler) owner.host;
                // With no host set, the play toggle does nothing.
                if (burnListener != null) {
                    HomeActivity mainActivity = burnListener.activity;
                    // 只有在详情面板可见且有选中声音时才生效
                    if (mainActivity.detailPanel != null
                            && mainActivity.detailPanel.getVisibility() == View.VISIBLE
                            && mainActivity.lastIndex != -1
                            && mainActivity.selectedPackageId != -1) {

                        if (mainActivity.soundPlaying) {
                            // 当前正在播放 → 停止播放
                            mainActivity.bleService.sendSelectDefaultSound();
                            mainActivity.soundPlaying = false;
                            mainActivity.applySelectedSound(false);
                            mainActivity.setFirstItemAlpha(false);
                            // 更新动画状态为静止图标
                            if (mainActivity.soundAdapter != null) {
                                mainActivity.soundAdapter.setPlayingPosition(-1);
                            }
                        } else {
                            // 当前未播放 → 重新播放
                            // 重新获取当前选中的插槽和声音信息
                            int btnPhysicalSlot = 0;
                            int currentMode = 0;
                            if (mainActivity.soundAdapter != null) {
                                List<SoundPackInfo> btnSoundList = mainActivity.soundAdapter.getData();
                                // The slot comes from the item at selectedIndex, which must lie
                                // inside the adapter's data; null data or an index out of range
                                // leaves the slot at 0.
                                if (btnSoundList != null && mainActivity.selectedIndex >= 0 && mainActivity.selectedIndex < btnSoundList.size()) {
                                    SoundPackInfo sel = btnSoundList.get(mainActivity.selectedIndex);
                                    // An item whose json holds {"physical_slot": 3} gives slot 3;
                                    // a missing key gives 0, which fails the check below.
                                    btnPhysicalSlot = sel.json.optInt("physical_slot", 0);
                                    currentMode = sel.getMode();
                                }
                            }

                            // Without a positive slot nothing is sent and soundPlaying stays
                            // false, so the next click tries again.
                            if (btnPhysicalSlot <= 0) {
                                Log.e("HomeActivity", "❌ 继续播放失败：尚未取得 CMD49 真实槽位");
                            } else {
                                mainActivity.soundPlaying = true;
                                mainActivity.setFirstItemAlpha(true);

                                final int fSlot = btnPhysicalSlot;
                                // The selection is copied into finals, so the command and the
                                // background task use what was selected at click time even if the
                                // selection changes later.
                                final int fPackageId = mainActivity.selectedPackageId;
                                final int fMode = currentMode;
                                final String fSoundName = mainActivity.selectedSoundName;
                                if (fSlot > 0) {
                                    BleBridge.sendPlayCommand(mainActivity, fSlot, fPackageId, fMode, fSoundName);
                                    // 更新桌面小部件播放状态
                                    XPowerWidgetProvider.updateAllWidgets(mainActivity);
                                }

                                // 更新动画状态为播放中动画
                                if (mainActivity.soundAdapter != null) {
                                    mainActivity.soundAdapter.setPlayingPosition(mainActivity.lastIndex);
                                }

                                // 在后台线程发送播放指令序列
                                final int finalPackageId = mainActivity.selectedPackageId;
                                // busy is set before the background thread starts, so it is
                                // already true while the sequence runs.
                                mainActivity.busy = true;
                                new Thread(new ActivationSequenceTask(
                                        mainActivity.bleService,
                                        fSlot,
                                        finalPackageId,
                                        fMode,
                                        new BurnResponseHandler(mainActivity, 6)
                                )).start();
                            }
                        }
                    }
                }
                break;
            case 3:
                // 技术页
                owner.selectTab("tech");
                break;
            default:
                // 个人页
                owner.selectTab("profile");
                break;
        }
    }
}
