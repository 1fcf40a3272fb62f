/*
 * Stand-in for the AVLoadingIndicatorView library, which no package registry here serves. It has
 * only what the chat list calls: a view that draws and animates its indicator while shown.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.wang.avi.indicators.BallPulseSyncIndicator;

public class AVLoadingIndicatorView extends View {

    private BallPulseSyncIndicator indicator;
    private int indicatorColor = 0xffffffff;

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public void setIndicator(BallPulseSyncIndicator indicator) {
        this.indicator = indicator;
        indicator.setColor(indicatorColor);
        indicator.setCallback(this);
        indicator.setBounds(0, 0, getWidth(), getHeight());
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        if (indicator != null) {
            indicator.setColor(color);
        }
    }

    /**
     * Makes the view visible and starts the indicator's animation.
     */
    public void show() {
        setVisibility(VISIBLE);
        if (indicator != null) {
            indicator.start();
        }
    }

    /**
     * Removes the view from the layout and stops the animation.
     */
    public void hide() {
        setVisibility(GONE);
        if (indicator != null) {
            indicator.stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) {
            indicator.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            indicator.draw(canvas);
        }
    }
}
