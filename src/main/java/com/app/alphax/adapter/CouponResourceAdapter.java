/*
 * Fills a RecyclerView with one coupon row per SoundPackInfo, reading the row text from the item's
 * JSON object. setItems or clear replace the adapter's own list and refresh everything, after
 * which onBindViewHolder fills the title, a metadata line, an expiry status and two localized
 * buttons. Both buttons get a ResourceClickListener holding the holder and the item, told apart by
 * code 0 or 1.
 */
package com.app.alphax.adapter;

import app.model.SoundPackInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CouponActionListener;
import app.ui.adapter.CouponViewHolder;
import app.ui.adapter.ResourceClickListener;

import app.l10n.LanguageManager;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CouponResourceAdapter extends RecyclerView.Adapter<CouponViewHolder> {
    private final List<SoundPackInfo> items = new ArrayList<>();
    /**
     * One formatter per adapter; the pattern gives minute precision in the device's default
     * locale.
     */
    private final SimpleDateFormat formatter =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public final CouponActionListener listener;
    private LanguageManager lang;

    public CouponResourceAdapter(@NonNull Context context,
                                 @NonNull CouponActionListener listener) {
        this.listener = listener;
        lang=LanguageManager.getInstance(context);
    }

    /**
     * Entries are copied into the adapter's own list, so a null argument just leaves it empty.
     */
    public void setItems(@Nullable List<SoundPackInfo> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupon_resource, parent, false);
        return new CouponViewHolder(this,view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        SoundPackInfo item = items.get(position);
        holder.titleText.setText(item.getDisplayName());
        JSONObject json = item.json;
        // Missing keys become empty strings, so the separators stay; for example, only "type" set
        // to "sfx" gives "sfx •  • ".
        String meta = json.optString("type", "") + " \u2022 " + json.optString("category", "") + " \u2022 "
                + json.optString("package", "");
        holder.subtitleText.setText(meta);
        // "expires" is a Unix timestamp in seconds; 0 means unknown
        long expires = json.optLong("expires", 0L);
        // Seconds are multiplied by 1000 to get the milliseconds that Date expects; zero or
        // negative values fall to the unknown text.
        if (expires > 0L) {
            holder.statusText.setText(lang.format(L10nKey.validUntil,
                    formatter.format(new Date(expires * 1000L))));
        } else {
            holder.statusText.setText(lang.translate(L10nKey.validUntilUnknown));
        }
        holder.primaryButton.setText(lang.translate(L10nKey.downloadBtn));
        holder.secondaryButton.setText(lang.translate(L10nKey.copyLink));
        // Code 0 marks the download button and code 1 on the next line the copy-link button.
        holder.primaryButton.setOnClickListener(new ResourceClickListener(holder, item, 0));
        holder.secondaryButton.setOnClickListener(new ResourceClickListener(holder, item, 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
