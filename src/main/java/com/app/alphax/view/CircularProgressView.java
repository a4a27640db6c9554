/*
 * Draws a circular progress ring: a full background track, then a clockwise arc from the top sized
 * by a 0–100 value, with centred text on top. setProgress clamps the new target and animates
 * displayProgress toward it over 500 ms. Each animation frame invalidates the view, and onDraw
 * reads only displayProgress, so the arc and the percent text follow the animation rather than the
 * target. onSizeChanged fits arcBounds inside the view, and initPaints must run first, which every
 * constructor ensures.
 */
package com.app.alphax.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.app.alphax.manager.L10nKey;

import app.l10n.LanguageManager;

public class CircularProgressView extends View {

    public static final int STATE_NONE = 0;
    public Paint trackPaint;
    public Paint progressPaint;
    public Paint textPaint;
    public RectF arcBounds;
    public float targetProgress = 0f;    // 目标数据
    /**
     * Because onDraw reads this and not targetProgress, the ring lags behind a setProgress call
     * until its animation finishes.
     */
    public float displayProgress = 0f;   // 当前动画显示的数据
    public ValueAnimator progressAnimator;
    /**
     * One width serves both ring paints and the inset computed in onSizeChanged.
     */
    public final float strokeWidth = 40f;
    /**
     * While null, onDraw draws the localized percent; any non-null value replaces it.
     */
    public String customText = null;
    public final int trackColor = 0xFF650012;
    public int progressColor = 0xFFD50027;
    public CircularProgressView(Context context) { super(context); initPaints(); }
    public CircularProgressView(Context context, AttributeSet attrs) { super(context, attrs); initPaints(); }
    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); initPaints();
    }

    /**
     * Runs from each constructor, so the paints and arcBounds exist before onSizeChanged or onDraw
     * touch them; round caps give the progress arc rounded ends.
     */
    public final void initPaints() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);  // 使用 trackColor
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(48f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        arcBounds = new RectF();
    }

    /**
     * 获取当前目标进度
     */
    public float getProgress() {
        // Returns the clamped target, not the animated value: right after setProgress(50) this is
        // 50 while the arc is still growing.
        return targetProgress;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: 40 / 2 + 10 = 30, so a 200×200 view gets bounds (30, 30, 170, 170); the stroke
        // reaches 20 px past those bounds, leaving a 10 px margin.
        float halfStroke = strokeWidth / 2f + 10f; // 半个线宽再加 10 的边距
        arcBounds.set(halfStroke, halfStroke, w - halfStroke, h - halfStroke);
    }

    public void setProgress(float progress) {
        // Clamps to 0–100, e.g. -5 becomes 0 and 150 becomes 100.
        float newTarget = Math.max(0, Math.min(100, progress));
        this.targetProgress = newTarget;
        // Cancelling first keeps two animators from writing displayProgress at once; the new one
        // starts from wherever the display currently is.
        if (progressAnimator != null && progressAnimator.isRunning()) progressAnimator.cancel();

        // 从当前的 displayProgress 平滑过渡到 targetProgress
        progressAnimator = ValueAnimator.ofFloat(displayProgress, newTarget);
        progressAnimator.setDuration(500); // 动画时长
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(animation -> {
            displayProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        progressAnimator.start();
    }

    /**
     * Passing null goes back to the percent text.
     */
    public void setCustomText(String text) {
        this.customText = text; // 设置后，画面会变成这个文字
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        // onDraw reads the paint, not the field, so the paint must be updated too.
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画背景轨道
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);

        // 中心坐标

            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;

            // 画进度条圆弧
            if (displayProgress > 0f) {
                // Example: 25 gives a 90° sweep, starting at -90 (12 o'clock) and running
                // clockwise to 3 o'clock.
                float sweepAngle = (displayProgress / 100f) * 360f;
                canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
            }
            // The cast truncates, so 37.9 shows as 37.
            String text = (customText != null) ? customText : LanguageManager.getInstance(getContext()).format(L10nKey.progressPercent, (int) displayProgress);

            // 垂直居中对齐
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Places the baseline so the font's top-to-bottom box is centred on cy.
            float baseline = cy + (fm.bottom - fm.top) / 2f - fm.bottom;
            canvas.drawText(text, cx, baseline, textPaint);
        }
}
