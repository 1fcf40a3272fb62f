/*
 * Stand-in for the AVLoadingIndicatorView library's indicator of the same name: three dots in a
 * row that swell and shrink in turn.
 */
package com.wang.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class BallPulseSyncIndicator extends Drawable implements Animatable {

    private static final int DOTS = 3;
    private static final long CYCLE_MS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Where the cycle stands, from 0 to 1; each dot peaks a third of a cycle after the one before.
     */
    private float phase;

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(CYCLE_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * The scale of a dot, from 0.3 to 1, at the given phase.
     */
    private float scaleOf(int dot) {
        float p = (phase + 1f - dot / (float) DOTS) % 1f;
        return 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * p));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cell = b.width() / (float) DOTS;
        float radius = Math.min(cell, b.height()) / 2f;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(b.left + cell * (i + 0.5f), b.exactCenterY(), radius * scaleOf(i), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
