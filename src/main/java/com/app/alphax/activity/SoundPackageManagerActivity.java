/*
 * Lists sound packs and manages them. onCreate binds views, fills labels from LanguageManager,
 * wires swipe-to-delete plus a touch listener for swiped rows, shows the spinner and starts a
 * worker thread to load the list. Helper classes built with this activity share its public fields:
 * the item list, adapter, swiped row position, handler with its pending runnable, and activity
 * timestamps. Deleting goes through a dialog whose confirm, cancel and dismiss paths each get a
 * listener built with the row position. Static helpers read a file type and a version from item
 * JSON, trying several keys with fixed fallbacks.
 */
package com.app.alphax.activity;

import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.core.ApiServiceHelper;
import app.home.BaseSoundActivity;
import app.home.DeleteConfirmListener;
import app.home.ItemRefreshCancelListener;
import app.home.ItemRefreshClickListener;
import app.home.PackageManagerClickListener;
import app.home.ProgressUpdateRunnable;
import app.home.SoundPackAdapter;
import app.home.SwipeCallback;
import app.home.SwipeTouchListener;
import app.home.UiTaskRunnable;
import app.l10n.CanBinBurner;
import app.l10n.LanguageManager;
import app.model.SoundPackEntry;
import app.support.BackgroundTask;
import app.support.InsetsPaddingListener;
import app.support.InsetsUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.view.CircularProgressView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SoundPackageManagerActivity extends BaseSoundActivity {
    /** When the last pack upload finished (CommandResponseHandler kind 11); installs are spaced 5 s. */
    public long lastDownloadTime = 0;
    /**
     * Raw, untyped list, so any code that reads it must cast each entry.
     */
    public final ArrayList items = new ArrayList();
    public RecyclerView recyclerView;
    public SoundPackAdapter adapter;
    public LinearLayout emptyContainer;
    public ProgressBar progressBar;
    public View downloadingOverlay;
    public CircularProgressView downloadProgressView;
    public TextView downloadingText;
    public Button actionButton;
    public View deletingOverlay;
    public CircularProgressView deleteProgressView;

    public TextView addSoundHintText;
    public TextView addSoundButtonText;

    public TextView addSoundSecondaryText;

    public com.google.android.material.internal.SessionCrcHelper sessionStore;
    public ApiServiceHelper apiService;
    public LanguageManager languageManager;

    /**
     * Read once from BleBridge here; a controller that becomes active later is not picked up by
     * this assignment.
     */
    public BleDeviceController bleService;


    // 滑动相关变量
    public int swipedPosition = -1;
    public TextView deletingText;
    public TextView emptyTextView;
    public TextView titleText;

    /**
     * handler and pendingRunnable work as a pair: cancelPendingTask acts only when both are
     * non-null, then removes the runnable and clears it.
     */
    public Handler handler;
    public UiTaskRunnable pendingRunnable;
    /**
     * Wall-clock milliseconds, stamped by updateLastActiveTime on row refreshes and on both
     * reconnect callbacks.
     */
    public long lastActiveTime = 0;
    public long lastUpdateTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_sound_package);

        // Setup WindowInsets
        View mainLayout = findViewById(R.id.main_content_container);
        View topBar = findViewById(R.id.topBar);
        boolean isLightStatusBar = false;
        InsetsUtils.setLightStatusBar(this, isLightStatusBar);
        View targetView = InsetsUtils.getContentView(this);
        // The root content view gets a listener given mainLayout, topBar and mode 1; the next call
        // asks for insets to be dispatched once the view is attached, so the listener also runs on
        // first layout.
        ViewCompat.setOnApplyWindowInsetsListener(targetView, new InsetsPaddingListener(mainLayout, topBar, 1));
        InsetsUtils.requestApplyInsetsWhenAttached(targetView);

        ImageView backButton = findViewById(R.id.backButton);
        ImageView rightPlayIcon = findViewById(R.id.rightPlayIcon);

        // Back and play icons are optional in the layout. One listener class serves both, told
        // apart by its second argument (0 and 1, with 2 used for actionButton).
        if (backButton != null) {
            backButton.setOnClickListener(new PackageManagerClickListener(this, 0));
        }
        if (rightPlayIcon != null) {
            rightPlayIcon.setOnClickListener(new PackageManagerClickListener(this, 1));
        }

        // 初始化视图
        recyclerView = findViewById(R.id.soundPackageRecyclerView);
        emptyTextView = findViewById(R.id.emptyText);
        emptyContainer = findViewById(R.id.emptyContainer);
        titleText = findViewById(R.id.titleText);
        addSoundHintText = findViewById(R.id.addSoundHintText);
        addSoundButtonText = findViewById(R.id.addSoundButtonText);
        addSoundSecondaryText = findViewById(R.id.addSoundSecondaryText);
        progressBar = findViewById(R.id.progressBar);

        // 下载遮罩相关视图
        downloadingOverlay = findViewById(R.id.downloadingOverlay);
        downloadProgressView = findViewById(R.id.downloadProgressView);
        downloadingText = findViewById(R.id.downloadingText);
        actionButton = findViewById(R.id.actionButton);
        deletingOverlay = findViewById(R.id.deletingOverlay);
        deleteProgressView = findViewById(R.id.deleteProgressView);
        deletingText = findViewById(R.id.deletingText);

        if (actionButton != null) {
            actionButton.setOnClickListener(new PackageManagerClickListener(this, 2));
        }

        sessionStore = new com.google.android.material.internal.SessionCrcHelper(this);
        apiService = new ApiServiceHelper(this, 0);
        CanBinBurner.getInstance(this);
        bleService = BleBridge.activeController();
        languageManager = LanguageManager.getInstance(this);

        // The adapter and layout manager are attached before any text or visibility changes, so
        // notifyDataSetChanged below has an adapter to rebind.
        adapter = new SoundPackAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 应用国际化文本
        
        // 标题
        if (titleText != null) {
            titleText.setText(languageManager.translate(L10nKey.soundDownloadTitle));
        }
        
        if (addSoundHintText != null) {
            addSoundHintText.setText(languageManager.translate(L10nKey.addSoundInStore));
        }
        
        if (addSoundButtonText != null) {
            addSoundButtonText.setText(languageManager.translate(L10nKey.addSoundBtn));
        }

        // Both add-sound labels take the same addSoundBtn string.
        if (addSoundSecondaryText != null) {
            addSoundSecondaryText.setText(languageManager.translate(L10nKey.addSoundBtn));
        }


        if (emptyTextView != null) {
            emptyTextView.setText(languageManager.translate(L10nKey.noSoundPacks));
        }

        if (downloadingText != null) {
            downloadingText.setText(languageManager.translate(L10nKey.downloadingSoundResource));
        }
        if (deletingText != null) {
            deletingText.setText(languageManager.translate(L10nKey.deletingSoundPackage));
        }

        // Notify adapter to update button text
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Setup SwipeCallback for swipe-to-delete
        SwipeCallback swipeCallback = new SwipeCallback(this);
        // ItemTouchHelper passes swipe gestures on the list to SwipeCallback, which is built with
        // this activity and can reach its fields.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Handle tap on swiped item to reset swipe state
        recyclerView.addOnItemTouchListener(new SwipeTouchListener(this));

        // 显示初始加载状态
        progressBar.setVisibility(View.VISIBLE);
        // Unlike the optional views above, these four are used without null checks, so the layout
        // must contain them.
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);

        // Load the sound package list on a background thread
        new Thread(new UiTaskRunnable(this, 19)).start();

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops a delayed UI task from running on a destroyed
        // activity.
        cancelPendingTask();
    }

    /**
     * Reset swiped item to original position
     */
    public static void resetSwipedItem(SoundPackageManagerActivity activity) {
        // swipedPosition -1 means no row is swiped open. A view holder exists only for a row on
        // screen; if the swiped row scrolled away, only the position is cleared. Example:
        // swipedPosition 3 on screen slides its container back to translationX 0 over 150 ms,
        // hides the delete button, then swipedPosition becomes -1.
        if (activity.swipedPosition != -1 && activity.recyclerView != null) {
            RecyclerView.ViewHolder viewHolder = activity.recyclerView.findViewHolderForAdapterPosition(activity.swipedPosition);
            if (viewHolder != null) {
                View containerView = viewHolder.itemView.findViewById(R.id.swipeContainerLayout);
                View deleteButton = viewHolder.itemView.findViewById(R.id.deleteButtonContainer);

                if (containerView != null) {
                    containerView.animate().translationX(0).setDuration(150).start();
                }
                if (deleteButton != null) {
                    deleteButton.setVisibility(View.GONE);
                }
            }
            activity.swipedPosition = -1;
        }
    }

    /**
     * Show delete confirmation dialog
     */
    public static void showDeleteDialog(SoundPackageManagerActivity activity, SoundPackEntry item, int position) {
        item.getDisplayTitle();
        // Cancel and dismissal need separate listeners because Android fires the cancel listener
        // on back or outside touch, not on the negative button. Both get the row position, as does
        // the confirm listener together with the item.
        new AlertDialog.Builder(activity)
                .setTitle(activity.languageManager.translate(L10nKey.deleteFromDevice))
                .setMessage(activity.languageManager.format(L10nKey.deleteConfirmMsg, item.getDisplayTitle()))
                .setPositiveButton(activity.languageManager.translate(L10nKey.delete), new DeleteConfirmListener(activity, item, position))
                .setNegativeButton(activity.languageManager.translate(L10nKey.cancel), new ItemRefreshClickListener(activity, position))
                .setOnCancelListener(new ItemRefreshCancelListener(activity, position))
                .show();
    }

    /**
     * Cancels any pending task before showing new message
     */
    public final void showMessage(String message) {
        // Cancelling first means an earlier delayed task cannot run after this message. The
        // message is posted to the UI thread, so callers may be on any thread.
        cancelPendingTask();
        runOnUiThread(new BackgroundTask(this, message, 11));
    }

    /**
     * Cancel any pending Handler task
     */
    public final void cancelPendingTask() {
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    public final void updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    public final void refreshItemAt(int position) {
        // The row update is posted to the UI thread after the time stamp, so worker threads can
        // call this.
        this.updateLastActiveTime();
        this.runOnUiThread(new ProgressUpdateRunnable(this, position, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1001 with RESULT_OK schedules the follow-up task, one second later. This
        // local Handler is separate from the handler field, so cancelPendingTask cannot remove it.
        if (requestCode == 1001 && resultCode == android.app.Activity.RESULT_OK) {
            // 从添加音频界面返回，强制设备同步
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new UiTaskRunnable(this, 16), 1000);
        }
    }

    @Override
    public final void onBackgroundTask() {
        // Reconnected after burning: start the initialization sequence manually
        if (BleBridge.reconnectedAfterBurn) {
            // Runs only while BleBridge.reconnectedAfterBurn is set. The flag is left set here, so
            // onInitComplete still sees it, and the UI change is posted to the main thread.
            Log.i("SoundPackageManager",
                    "\ud83c\udf8a \u76d1\u6d4b\u5230\u70e7\u5f55\u540e\u91cd\u8fde\u6210\u529f\uff0c\u624b\u52a8\u542f\u52a8\u521d\u59cb\u5316\u5e8f\u5217...");
            updateLastActiveTime();

            // 异步切换UI
            this.runOnUiThread(new UiTaskRunnable(this, 18));
        }
    }

    @Override
    public final void onInitComplete() {
        if (BleBridge.reconnectedAfterBurn) {
            Log.i("SoundPackageManager",
                    "\ud83c\udf89 \u70e7\u5f55\u540e\u91cd\u8fde\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u76f4\u63a5\u7f6e\u4f4d isFullSyncCompleted\uff08\u5bf9\u9f50iOS\uff09");
            updateLastActiveTime();
            // The flag is cleared before posting, so a later onInitComplete does nothing until the
            // flag is set again.
            BleBridge.reconnectedAfterBurn = false;
            this.runOnUiThread(new UiTaskRunnable(this, 11));
        }
    }

    private static final Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^(\\d+)");

    private static final Pattern NUMBER_PATTERN = Pattern.compile("(\\d+)");

    /**
     * Resolve file_type from the item's type keys, falling back to the section key and check result.
     */
    public static int resolveFileType(JSONObject item, String sectionKey, int checkResult) {
        // Keys are tried in order: type, file_type, fileType, id_file_type. optInt yields 0 when a
        // key is missing or not a number, so the search goes on only past zeros. A negative value
        // ends the search and falls to the section rules. Example: {"type":0,"fileType":3} returns
        // 3.
        int v = item.optInt("type", 0);
        if (v == 0) v = item.optInt("file_type", 0);
        if (v == 0) v = item.optInt("fileType", 0);
        if (v == 0) v = item.optInt("id_file_type", 0);
        if (v > 0) return v;
        // With no positive key, section "sample" gives 7 for check results 40, 0x52, 0x56, 0x5b
        // and 0x47 through 0x4c, and 4 otherwise. "smprl" gives 5, "pkgrl" 6, and any other or
        // null section 0. Example: "sample" with 0x49 returns 7; with 41 it returns 4.
        if ("sample".equals(sectionKey)) {
            if (checkResult == 40 || checkResult == 0x52 || checkResult == 0x56 || checkResult == 0x5b) return 7;
            if (checkResult == 0x47 || checkResult == 0x48 || checkResult == 0x49 || checkResult == 0x4a || checkResult == 0x4b || checkResult == 0x4c)
                return 7;
            return 4;
        }
        if ("smprl".equals(sectionKey)) return 5;
        if ("pkgrl".equals(sectionKey)) return 6;
        return 0;
    }

    public static int parseVersion(JSONObject item) {
        // Same fallback pattern over ver, version and version_id. Any result of 0 or below becomes
        // 1, so the return is always positive. Example: {"version":-3} stops the search at -3 and
        // returns 1.
        int version = item.optInt("ver", 0);
        if (version == 0) version = item.optInt("version", 0);
        if (version == 0) version = item.optInt("version_id", 0);
        return version > 0 ? version : 1;
    }
}
