/*
 * View holder for one sound-pack row. The constructor looks up the row's views once, and
 * loadThumbnail decodes a cached thumbnail file into an image view or falls back to a placeholder.
 * The adapter reads these fields on each bind, and SwipeCallback and SwipeTouchListener move the
 * same swipeContainerLayout view held here as foreground.
 */
package app.home;

import com.app.alphax.R;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.sync.BleBridge;
import app.frame.CarFrameCache;

import java.io.File;

public final class SoundPackViewHolder extends RecyclerView.ViewHolder {
    public final SoundPackAdapter adapter;
    public final TextView title;
    public final ProgressBar progress;
    public final ImageView downloadIcon;
    /**
     * Null when the layout lacks this view; the adapter checks for that before each use.
     */
    public final ImageView deleteIcon;
    public final ImageView thumbnail;
    /**
     * The sliding layer, moved left to reveal deleteButton underneath.
     */
    public final View foreground;
    public final FrameLayout deleteButton;

    public SoundPackViewHolder(SoundPackAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        title = (TextView) itemView.findViewById(R.id.thumb_pkg);
        TextView status = (TextView) itemView.findViewById(R.id.packStatus);
        progress = (ProgressBar) itemView.findViewById(R.id.packProgress);
        downloadIcon = (ImageView) itemView.findViewById(R.id.downloadIcon);
        deleteIcon = (ImageView) itemView.findViewById(R.id.deleteIcon);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        Button selectBtn = (Button) itemView.findViewById(2131230952);
        Button previewBtn = (Button) itemView.findViewById(2131231068);
        Button downloadBtn = (Button) itemView.findViewById(2131230901);

        foreground = itemView.findViewById(R.id.swipeContainerLayout);
        deleteButton = (FrameLayout) itemView.findViewById(R.id.deleteButtonContainer);
    }

    public final void loadThumbnail(ImageView imageView, int id) {
        File thumb = CarFrameCache.thumbFile(adapter.activity, id);
        Bitmap bmp = null;
        if (thumb.exists()) {
            // Decoded through BleBridge with a 256 by 256 bound. A null result also leads to the
            // placeholder.
            bmp = BleBridge.decodeSampledBitmap(256, 256, thumb.getAbsolutePath());
        }
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // Both branches use CENTER_CROP, so the placeholder and a real thumbnail fill the view
            // the same way.
            imageView.setImageResource(R.drawable.ic_car_placeholder);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
