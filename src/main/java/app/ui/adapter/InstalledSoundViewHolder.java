/*
 * Binds one row of an installed-sound list. The constructor resolves each child view by id once,
 * so binding code reads the fields instead of searching the view tree again. All fields are final,
 * so a holder stays tied to one item view and one adapter for its whole lifetime.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.alphax.R;
import com.app.alphax.adapter.InstalledSoundAdapter;

/**
 * Holds an installed-sound row's views, looked up once at construction. It keeps the owning
 * adapter so SoundRowClickListener can reach its clickListener.
 */
public final class InstalledSoundViewHolder extends RecyclerView.ViewHolder {
    public final InstalledSoundAdapter adapter;
    public final TextView subtitleText;
    /**
     * Kept as a plain View, so only View methods are available on it without a cast.
     */
    public final View container;
    public final ImageView actionIcon;
    public final ImageView coverImage;
    public final TextView statusText;
    public final ImageView shareButton;
    public final ImageView moreIcon;
    public final View moreButton;

    public final TextView titleText;
    public final ImageView thumbImage;

    /**
     * findViewById returns null for an id the layout lacks, which leaves that field null. A view
     * of another type under one of these ids makes its cast throw ClassCastException here.
     */
    public InstalledSoundViewHolder(InstalledSoundAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.coverImage = (ImageView) itemView.findViewById(R.id.sound_cover);
        this.thumbImage = (ImageView) itemView.findViewById(R.id.sound_thumb);
        this.titleText = (TextView) itemView.findViewById(R.id.sound_title);
        this.subtitleText = (TextView) itemView.findViewById(R.id.sound_subtitle);
        this.container = itemView.findViewById(R.id.sound_container);
        this.actionIcon = (ImageView) itemView.findViewById(R.id.sound_action_icon);
        this.statusText = (TextView) itemView.findViewById(R.id.sound_status);
        this.shareButton = (ImageView) itemView.findViewById(R.id.share_button);
        this.moreIcon = (ImageView) itemView.findViewById(R.id.more_icon);
        this.moreButton = itemView.findViewById(R.id.more_button);
    }
}
