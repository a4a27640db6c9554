package app.ui.adapter;

/**
 * The listener type of CouponResourceAdapter rows; ResourceClickListener reaches the coupon
 * centre through it (implemented by app.home.ActivityCallback).
 */
public interface CouponActionListener {
}
