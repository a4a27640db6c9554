/*
 * RecyclerView adapter that renders the activity's items list of sound packs, one row per
 * SoundPackEntry. A full bind sets the swipe-open offset, the title and the thumbnail. It also
 * picks which of the progress bar, download icon or delete icon shows, from the entry's writing
 * and downloading flags and whether the pack is installed. A bind with the "progress" payload only
 * updates the bar. Thumbnails missing on disk are fetched once per package id through
 * CarFrameCache's shared pending-callback map and download pool, with a 30-second back-off after
 * an attempt.
 */
package app.home;

import com.app.alphax.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.frame.CarFrameCache;
import app.l10n.PackageCache;
import app.model.SoundPackEntry;
import app.task.ControlRunnable;
import app.ui.adapter.ResourceClickListener;
import app.ui.adapter.SoundRowClickListener;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SoundPackAdapter extends RecyclerView.Adapter {
    public final SoundPackageManagerActivity activity;

    public SoundPackAdapter(SoundPackageManagerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // Reads the activity's live list, so any change to that list must be followed by an
        // adapter notify call.
        return activity.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SoundPackViewHolder vh = (SoundPackViewHolder) holder;
        SoundPackEntry entry = (SoundPackEntry) activity.items.get(position);
        TextView delText = (TextView) vh.itemView.findViewById(R.id.deleteButtonText);
        SoundPackageManagerActivity owner = vh.adapter.activity;

        // 滑動偏移與刪除按鈕顯示只套用到被開放的列
        int boundPosition = vh.getAdapterPosition();
        if (boundPosition == owner.swipedPosition) {
            vh.foreground.setTranslationX(-140.0F);
            vh.deleteButton.setVisibility(View.VISIBLE);
        } else {
            vh.foreground.setTranslationX(0);
            vh.deleteButton.setVisibility(View.GONE);
        }
        // The listener captures boundPosition and the entry at bind time, so it is replaced on
        // every rebind.
        vh.deleteButton.setOnClickListener(new SoundRowClickListener(vh, boundPosition, entry, 4));
        vh.title.setText(entry.getDisplayTitle());
        if (delText != null) {
            delText.setText(owner.languageManager.translate(L10nKey.deleteBtn));
        }
        // 設置縮圖
        if (vh.thumbnail != null) {
            vh.thumbnail.setContentDescription(owner.languageManager.translate(L10nKey.vehicleImageDesc));
            int pkgId = 0;
            // A non-numeric id falls back to 0, which takes the branch that clears the image.
            try { pkgId = Integer.parseInt(entry.id); } catch (NumberFormatException ignored) {}
            // Records on the view which package id it was bound for.
            vh.thumbnail.setTag(R.id.thumb_pkg, Integer.valueOf(pkgId));
            // A thumbnail already on disk is decoded right away on the binding thread.
            if (pkgId > 0 && CarFrameCache.thumbFile(owner, pkgId).exists()) {
                vh.loadThumbnail(vh.thumbnail, pkgId);
            } else if (pkgId > 0) {
                vh.thumbnail.setImageDrawable(null);
                ThumbnailLoadCallback cb = new ThumbnailLoadCallback(vh, pkgId);
                Context appContext = owner.getApplicationContext();
                // The file is checked again through the application context before any load is
                // queued.
                if (CarFrameCache.thumbFile(appContext, pkgId).exists()) {
                    cb.onThumbnailReady(true);
                } else {
                    Long lastAttempt = (Long) CarFrameCache.loading.get(pkgId);
                    // 30 秒內已嘗試過的縮圖不再重新載入
                    if (lastAttempt != null && System.currentTimeMillis() - lastAttempt < 30000L) {
                        cb.onThumbnailReady(false);
                    } else {
                        // 同一縮圖載入中時只登記回調，不重複提交任務
                        boolean alreadyLoading = false;
                        HashMap pending = CarFrameCache.cache;
                        // The pending map is shared with the loader, so the lookup and the
                        // creation of the list happen under one lock. Only the first caller for an
                        // id creates the list.
                        synchronized (pending) {
                            List callbacks = (List) pending.get(pkgId);
                            if (callbacks != null) {
                                callbacks.add(cb);
                                alreadyLoading = true;
                            } else {
                                ArrayList newCallbacks = new ArrayList<>(2);
                                newCallbacks.add(cb);
                                pending.put(pkgId, newCallbacks);
                            }
                        }
                        // Only the caller that created the list submits a ControlRunnable, so no
                        // second task is queued for an id while its list is present.
                        if (!alreadyLoading) {
                            CarFrameCache.downloadPool.submit(new ControlRunnable(pkgId, 9, appContext));
                        }
                    }
                }
            } else {
                vh.thumbnail.setImageDrawable(null);
            }
        }
        // A pack counts as installed when a controller exists, the id is all digits and
        // PackageCache finds it. The digit check runs before parseInt, so parseInt never gets a
        // non-numeric id.
        boolean installed = owner.bleService != null
                && entry.id.matches("\\d+")
                && PackageCache.getInstance(owner).findInstalled(Integer.parseInt(entry.id)) != null;

        // 更新UI显示(非进度条部分)
        if (entry.isWriting) {
            vh.progress.setVisibility(View.VISIBLE);
            vh.downloadIcon.setVisibility(View.GONE);
            if (vh.deleteIcon != null) vh.deleteIcon.setVisibility(View.GONE);
        } else if (entry.isDownloading) {
            vh.progress.setVisibility(View.VISIBLE);
            vh.downloadIcon.setVisibility(View.GONE);
            if (vh.deleteIcon != null) vh.deleteIcon.setVisibility(View.GONE);
        } else if (!installed) {
            vh.progress.setVisibility(View.GONE);
            vh.downloadIcon.setVisibility(View.VISIBLE);
            if (vh.deleteIcon != null) vh.deleteIcon.setVisibility(View.GONE);
        } else {
            vh.progress.setVisibility(View.GONE);
            vh.downloadIcon.setVisibility(View.GONE);
            // 已下载状态显示删除图标
            if (vh.deleteIcon != null) vh.deleteIcon.setVisibility(View.VISIBLE);
        }

        // 专门为下载按钮设置监听器
        if (vh.downloadIcon != null) {
            // Set again on every bind so the listener holds the entry now in this row.
            vh.downloadIcon.setOnClickListener(new ResourceClickListener(vh, entry, 2));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sound_package, parent, false);
        return new SoundPackViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        SoundPackViewHolder vh = (SoundPackViewHolder) holder;
        // 只更新进度条的部分刷新机制
        if (!payloads.isEmpty() && payloads.get(0).equals("progress")) {
            SoundPackEntry item = (SoundPackEntry) activity.items.get(position);
            ImageView deleteIcon = vh.deleteIcon;
            ImageView downloadIcon = vh.downloadIcon;
            ProgressBar progress = vh.progress;
            if (item.isWriting) {
                // Shows writeProgress while writing and downloadProgress while downloading.
                // Visibility changes only when the bar was hidden, so repeated progress updates
                // touch just the bar.
                progress.setProgress(item.writeProgress);
                if (progress.getVisibility() != View.VISIBLE) {
                    progress.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    if (deleteIcon != null) deleteIcon.setVisibility(View.GONE);
                }
            } else if (item.isDownloading) {
                progress.setProgress(item.downloadProgress);
                if (progress.getVisibility() != View.VISIBLE) {
                    progress.setVisibility(View.VISIBLE);
                    downloadIcon.setVisibility(View.GONE);
                    if (deleteIcon != null) deleteIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // 完整刷新
            super.onBindViewHolder(vh, position, payloads);
        }
    }
}
