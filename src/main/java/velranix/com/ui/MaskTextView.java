package velranix.com.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws its text as see-through holes in a dark grey fill instead of using normal text rendering.
 */
public class MaskTextView extends TextView {

    private Paint mTextPaint;
    private Bitmap mBitmapToDraw;


    public MaskTextView(Context context) {
        super(context);
        setup();
    }

    public MaskTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MaskTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }



    private void setup() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setStyle(Paint.Style.FILL);

        // text is drawn as a cut-out through the filled background
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The bitmap is made again whenever the view's size has changed since it was made.
        if (mBitmapToDraw == null || mBitmapToDraw.getWidth() != getWidth() || mBitmapToDraw.getHeight() != getHeight()){
            mBitmapToDraw = Bitmap.createBitmap(
                    getWidth(),
                    getHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        if( mBitmapToDraw != null){
            Canvas bitmapCanvas = new Canvas(mBitmapToDraw);
            // Refilling every frame erases the previous frame's holes before the text is punched
            // out again at (50, 80).
            bitmapCanvas.drawColor(Color.argb(255, 50, 50, 50));
            // The text size is read each time, so a later setTextSize reaches the cut-out too.
            mTextPaint.setTextSize(getTextSize());
            bitmapCanvas.drawText(getText().toString(), 50, 80, mTextPaint);
        }

        if( mBitmapToDraw != null) {
            canvas.drawBitmap(mBitmapToDraw, 0, 0, null);
        }
        else{
            super.onDraw(canvas);
        }
    }
}
