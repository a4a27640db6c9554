/*
 * Caches a coupon row's title, subtitle and status texts and its two buttons, each looked up by id
 * once when the holder is built. It also keeps the owning CouponResourceAdapter, so
 * ResourceClickListener can reach that adapter's listener from the holder.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.alphax.R;
import com.app.alphax.adapter.CouponResourceAdapter;

public final class CouponViewHolder extends RecyclerView.ViewHolder {
    public final Button primaryButton;
    /**
     * Read by ResourceClickListener actions 0 and 1 to find the adapter's listener.
     */
    public final CouponResourceAdapter adapter;
    public final TextView subtitleText;
    public final TextView titleText;
    public final Button secondaryButton;
    public final TextView statusText;


    public CouponViewHolder(CouponResourceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.titleText = (TextView) itemView.findViewById(R.id.coupon_title);
        this.subtitleText = (TextView) itemView.findViewById(R.id.coupon_subtitle);
        this.statusText = (TextView) itemView.findViewById(R.id.coupon_status);
        this.primaryButton = (Button) itemView.findViewById(R.id.coupon_primary_button);
        this.secondaryButton = (Button) itemView.findViewById(R.id.coupon_secondary_button);
    }
}
