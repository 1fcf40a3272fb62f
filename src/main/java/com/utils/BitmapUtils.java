package com.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class BitmapUtils {

    /**
     * Returns the bitmap scaled to width by height pixels, filtered.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns the bitmap scaled to width by height pixels without filtering, so a texture keeps
     * its hard edges.
     */
    public static Bitmap scaleBitmap2(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Draws the view into a bitmap the size of rect, so the bitmap holds the view's pixels inside
     * rect, given in the view's own coordinates.
     */
    public static Bitmap getBitmapFromView(View view, Rect rect) {
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        view.draw(canvas);
        return bitmap;
    }
}
