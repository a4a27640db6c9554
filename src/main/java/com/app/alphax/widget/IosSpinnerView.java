/*
 * Draws a 12-bar spinner: rounded bars 30° apart, each fading in alpha behind a bright leading
 * bar. A main-thread handler advances currentTick every 60 ms and redraws while spinning is true.
 * Attaching to the window or becoming VISIBLE starts the loop. Detaching or any other visibility
 * clears the flag and removes the pending tick.
 */
package com.app.alphax.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class IosSpinnerView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int spinnerColor = Color.WHITE; // 白色转圈
    /**
     * The main looper keeps tickRunnable, and so invalidate, on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index 0–11 of the brightest bar.
     */
    public int currentTick = 0;
    /**
     * Guards against posting tickRunnable twice, which would run two loops and double the speed.
     */
    public boolean spinning = false;

    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick that was already queued exits here without reposting once spinning is
            // cleared.
            if (!spinning) return;
            // Twelve ticks of 60 ms give one full cycle every 720 ms.
            currentTick = (currentTick + 1) % 12;
            invalidate();
            handler.postDelayed(this, 60); // 60ms 间隔
        }
    };

    public IosSpinnerView(Context context) {
        super(context);
    }

    public IosSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IosSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!spinning) {
            spinning = true;
            handler.post(tickRunnable);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spinning = false;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE stops the ticking.
        if (visibility == View.VISIBLE) {
            if (!spinning) {
                spinning = true;
                handler.post(tickRunnable);
            }
        } else {
            spinning = false;
            handler.removeCallbacks(tickRunnable);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float cx = width / 2f;
        float cy = height / 2f;
        // The radius is 85% of the half-extent, which leaves a margin around the bars.
        float radius = Math.min(cx, cy) * 0.85f;

        float barW = radius * 0.22f;
        float barH = radius * 0.44f;
        float barRadius = barW / 2f;

        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.translate(cx, cy);

        for (int i = 0; i < 12; i++) {
            // t is how many steps bar i trails the lead; adding 12 keeps the operand non-negative,
            // e.g. tick 2 and i 5 give (2 - 5 + 12) % 12 = 9.
            float t = (currentTick - i + 12) % 12;
            // Linear fade: t = 0 gives 255, and t = 11 gives 255 - 215 = 40.
            float alphaFl = 255f - (t * 215f / 11f);
            int alpha = (int) alphaFl;

            paint.setColor(spinnerColor);
            // Alpha is set after setColor because setColor also replaces the alpha.
            paint.setAlpha(alpha);

            float yOffset = radius - barH / 2f;
            // This reduces to -radius, so each bar runs from the rim inward by barH.
            float rectY = -yOffset - barH / 2f;

            canvas.save();
            // Turns bar i by i × 30° clockwise from 12 o'clock, within its own save/restore.
            canvas.rotate(i * 30f);

            RectF rect = new RectF(-barW / 2f, rectY, barW / 2f, rectY + barH);
            canvas.drawRoundRect(rect, barRadius, barRadius, paint);

            canvas.restore();
        }

        canvas.restore();
    }
}
