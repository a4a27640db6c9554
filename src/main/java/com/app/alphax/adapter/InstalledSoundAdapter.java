package com.app.alphax.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app.alphax.R;

import app.model.SoundPackInfo;

import app.ui.adapter.InstalledSoundViewHolder;
import app.ui.adapter.SoundClickListener;
import app.ui.adapter.SoundRowClickListener;
import app.ui.adapter.SoundSelectListener;

import app.l10n.PackageCache;

import java.util.ArrayList;
import java.util.List;


import util.StringUtils;

/**
 * Selection and playback are tracked as list positions, with -1 meaning none. The mode decides
 * which layout new holders get.
 */
public class InstalledSoundAdapter extends RecyclerView.Adapter<InstalledSoundViewHolder> {

    public SoundClickListener clickListener;
    private  SoundSelectListener selectListener;
    private List<SoundPackInfo> soundPackages = new ArrayList<>();
    /**
     * These are indexes into soundPackages, not item ids. updateData leaves them as they are.
     */
    private int selectedPosition = -1;  // currently selected position
    private int playingPosition = -1;   // currently playing position

    // Display mode: dropdown menu or player page
    private boolean isDropdownMode = true;  // true = dropdown mode, false = page mode

    /**
     * Returns the live backing list. Changes made through it trigger no notify call.
     */
    public List<SoundPackInfo> getData(){
        return soundPackages;
    }

    /**
     * Copies the entries instead of keeping the caller's list. Null leaves the list empty.
     */
    public void updateData(@Nullable List<SoundPackInfo> soundPackages){
        this.soundPackages.clear();
        if(soundPackages != null) {
            this.soundPackages.addAll(soundPackages);
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes only the rows that change. A -1 on either side skips that side's refresh.
     */
    public void setSelectedPosition(int selectedPosition) {
        Log.w("InstalledSoundAdapter", "\ud83d\udd35\ud83d\udd35\ud83d\udd35 setSelectedPosition \u88ab\u8c03\u7528 - \u65e7\u4f4d\u7f6e=" + this.selectedPosition + ", \u65b0\u4f4d\u7f6e=" + selectedPosition);
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        // Partial refresh: only the old and the new position
        if (oldPosition != -1) {
            Log.i("InstalledSoundAdapter", "\u21bb \u5237\u65b0\u65e7\u4f4d\u7f6e: " + oldPosition);
            notifyItemChanged(oldPosition);
        }
        if (this.selectedPosition != -1) {
            Log.i("InstalledSoundAdapter", "\u21bb \u5237\u65b0\u65b0\u4f4d\u7f6e: " + this.selectedPosition);
            notifyItemChanged(this.selectedPosition);
        }
    }

    /**
     * Sets the playing position (marks the sound that is currently playing).
     */
    public void setPlayingPosition(int playingPosition) {
        Log.w("InstalledSoundAdapter", "\u25b6\ufe0f setPlayingPosition \u88ab\u8c03\u7528 - \u65e7\u4f4d\u7f6e=" + this.playingPosition + ", \u65b0\u4f4d\u7f6e=" + playingPosition);
        int oldPosition = this.playingPosition;
        this.playingPosition = playingPosition;

        // Partial refresh: only the old and the new playing position
        if (oldPosition != -1) {
            Log.i("InstalledSoundAdapter", "\u21bb \u5237\u65b0\u65e7\u64ad\u653e\u4f4d\u7f6e: " + oldPosition);
            notifyItemChanged(oldPosition);
        }
        if (this.playingPosition != -1) {
            Log.i("InstalledSoundAdapter", "\u21bb \u5237\u65b0\u65b0\u64ad\u653e\u4f4d\u7f6e: " + this.playingPosition);
            notifyItemChanged(this.playingPosition);
        }
    }

    public void setOnSoundClickListener(SoundClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnSoundSelectListener(SoundSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Sets the display mode (dropdown menu mode / side list mode).
     * @param dropdownMode true = dropdown menu mode, false = side list mode
     */
    public void setDropdownMode(boolean dropdownMode) {
        // Holders read the mode only when they are created. This full refresh makes RecyclerView
        // rebind every visible row.
        this.isDropdownMode = dropdownMode;
        notifyDataSetChanged();  // refresh the whole list when the mode changes
    }

    /**
     * The mode is the view type, so after a mode change no holder of the other layout is reused.
     */
    @Override
    public int getItemViewType(int position) {
        return isDropdownMode ? 0 : 1;
    }

    @NonNull
    @Override
    public InstalledSoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Pick the layout by mode
        int layoutRes;
        // viewType is ignored. The layout comes only from the mode at the moment the holder is
        // created.
        if (isDropdownMode) {
            // Dropdown mode: icon + text + button
            layoutRes = R.layout.item_sound_setting_recycler_view;
        } else {
            // Side list mode: cover + title + description
            layoutRes = R.layout.item_sound_grid;
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new InstalledSoundViewHolder(this,view);
    }

    @Override
    public void onBindViewHolder(@NonNull InstalledSoundViewHolder holder, int position) {
        SoundPackInfo packageInfo = soundPackages.get(position);
        // Compared against selectedPosition and playingPosition to decide the border and the
        // playing look.
        final int currentPosition = holder.getAdapterPosition();

        // Localized name looked up by id; falls back to the name returned by the server
        String displayName = packageInfo.getDisplayName();
        try {
            PackageCache packageCache;
            // If the cache singleton is null, the exception is thrown and caught below, so the
            // server's name is kept.
            synchronized (PackageCache.class) {
                packageCache = PackageCache.instance;
                if (packageCache == null) {
                    throw new IllegalStateException("SoundPackageManager not initialized. Call getInstance(Context) first.");
                }
            }
            String localized = packageCache.getName(packageInfo.getId());
            // A null or empty localized name also keeps the server's name.
            if (localized != null && !localized.isEmpty()) {
                displayName = localized;
            }
        } catch (IllegalStateException e) {
            // SoundPackageManager not initialized, keep the server's name
        }


        // Bind differently depending on the mode
        if (isDropdownMode) {
            // Dropdown mode: icon + text
            if (holder.statusText != null) {
                holder.statusText.setText(displayName);
            }

            // Load the icon
            if (holder.actionIcon != null) {
                // A result of 0 means no icon. The drawable is then cleared so a recycled row does
                // not show the previous icon.
                int iconRes = StringUtils.iconFor(packageInfo.getId());
                if (iconRes != 0) {
                    holder.actionIcon.setImageResource(iconRes);
                    holder.actionIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.actionIcon.setImageDrawable(null);
                }
            }

            // Show the selection border
            boolean isSelected = (currentPosition == selectedPosition);
            // The two layouts contain different views, so each view may be null and is skipped
            // when absent.
            if (holder.shareButton != null) {
                holder.shareButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
            if (holder.container != null) {
                holder.container.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
            Log.w("InstalledSoundAdapter", "\ud83d\udd35 \u4e0b\u62c9\u83dc\u5355\u8fb9\u6846\u663e\u793a\u72b6\u6001 - position=" + currentPosition + ", selectedPosition=" + selectedPosition + ", \u8fb9\u6846\u53ef\u89c1=" + isSelected);

            if(holder.moreButton != null){
                // The two SoundRowClickListener constructors take position and item in opposite
                // orders. Codes 0 to 3 tell the four click targets apart.
                holder.moreButton.setOnClickListener(new SoundRowClickListener(holder, currentPosition, packageInfo, 0));
            }
            if(holder.moreIcon != null){
                holder.moreIcon.setOnClickListener(new SoundRowClickListener(holder, packageInfo, currentPosition, 1));

            }
        } else {
            // Side list mode: cover + title + description
            if (holder.titleText != null) {
                holder.titleText.setText(displayName);
            }
            if (holder.subtitleText != null) {
                holder.subtitleText.setText(packageInfo.json.optString("category", ""));
            }

            // Load the cover image
            if (holder.thumbImage != null) {
                int iconRes = StringUtils.iconFor(packageInfo.getId());
                if (iconRes != 0) {
                    holder.thumbImage.setImageResource(iconRes);
                    holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }else{
                    holder.thumbImage.setImageDrawable(null);
                }
            }

            // Show the selection border
            boolean isSelected = (currentPosition == selectedPosition);
            if (holder.container != null) {
                holder.container.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
            Log.w("InstalledSoundAdapter", "\ud83d\udd35 \u8fb9\u6846\u663e\u793a\u72b6\u6001 - position=" + currentPosition + ", selectedPosition=" + selectedPosition + ", \u8fb9\u6846\u53ef\u89c1=" + isSelected);

            // Show the playing effect (alpha, elevation, scale)
            boolean isPlaying = (currentPosition == playingPosition);
            // Alpha, scale and elevation are set in both branches. Otherwise a recycled row would
            // keep a previous row's playing look.
            if (isPlaying) {
                // Playing: fully opaque + enlarged + raised
                holder.itemView.setAlpha(1.0f);
                // Scale changes only drawing, not layout, so a 100 px wide row draws 105 px wide
                // and its neighbours do not move.
                holder.itemView.setScaleX(1.05f);  // enlarge by 5%
                holder.itemView.setScaleY(1.05f);
                holder.itemView.setElevation(8.0f);  // raise the elevation

                // Use the foreground so the border is drawn above the content without covering it
                holder.itemView.setForeground(holder.itemView.getContext().getDrawable(R.drawable.shape_sound_playing_border));
            } else {
                // Not playing: default state
                holder.itemView.setAlpha(0.85f);  // slightly transparent
                holder.itemView.setScaleX(1.0f);  // normal size
                holder.itemView.setScaleY(1.0f);
                holder.itemView.setElevation(2.0f);  // normal elevation

                holder.itemView.setForeground(null);
            }
            Log.w("InstalledSoundAdapter", "\u25b6\ufe0f \u64ad\u653e\u72b6\u6001 - position=" + currentPosition + ", playingPosition=" + playingPosition + ", \u64ad\u653e\u4e2d=" + isPlaying);

            // Click listeners (main item click + cover click)
            holder.itemView.setOnClickListener(new SoundRowClickListener(holder, currentPosition, packageInfo, 2));

            if(holder.coverImage != null){
                holder.coverImage.setOnClickListener(new SoundRowClickListener(holder, packageInfo, currentPosition, 3));
            }
        }
    }

    @Override
    public int getItemCount() {
        return soundPackages.size();
    }
}
