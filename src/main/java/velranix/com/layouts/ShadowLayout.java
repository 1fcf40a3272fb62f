/*
 * Draws a fixed anti-aliased cyan filled square, from 20 to 100 pixels on each axis of its canvas,
 * on every draw; the paint is made once, in the constructor.
 */
package velranix.com.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ShadowLayout extends View {
    Paint paint;

    public ShadowLayout(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.CYAN);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(20, 20, 100, 100, paint);
    }
}
