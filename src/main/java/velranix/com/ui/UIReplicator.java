/*
 * Draws a copy of a rectangle of another view inside this one, fading it from opaque at the bottom
 * to transparent at the top. The source view comes from setOriginalView, the region comes from the
 * public rectToReplicate field, and show switches both drawing and visibility. On every onDraw
 * pass it takes a fresh bitmap snapshot, paints it through a composed shader, then drops its
 * references.
 */
package velranix.com.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.utils.BitmapUtils;

public class UIReplicator extends View {

    private View originalView;
    private Paint paint;
    private Bitmap bitmap;


    private LinearGradient shader;

    private Shader shaderA, shaderB;
    private ComposeShader composeShader;
    private int GRADIENT_HEIGHT, GRADIENT_WIDTH;

    /**
     * Set only by show and by the constructors, which start it as false; onDraw draws nothing
     * while it is false.
     */
    private Boolean needToRender;

    public UIReplicator(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needToRender = false;
    }

    public UIReplicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needToRender = false;
    }

    public UIReplicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needToRender = false;
    }

    public void show( Boolean show){
        needToRender = show;
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setOriginalView(View originalView){
        this.originalView = originalView;
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private PorterDuffXfermode porterDuffXfermode;

    /**
     * Region of originalView to copy; onDraw skips drawing until it is set.
     */
    public Rect rectToReplicate;

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // Drawing needs all three: a source view, a true needToRender flag and a region.
        if( originalView == null || needToRender == false || rectToReplicate == null)
            return;

        paint.reset();

        // A new snapshot is taken on each pass, so the copy follows changes in the source, but
        // only when this view redraws.
        bitmap = BitmapUtils.getBitmapFromView(originalView, rectToReplicate);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        shaderB = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        // vertical fade: opaque at the bottom, transparent at the top
        shaderA = new LinearGradient(0.f, (float) height, 0.f, 0.f,
                Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);

        // SRC_IN keeps the bitmap's colours and takes alpha from the gradient; for example, a row
        // halfway up comes out at about half opacity.
        composeShader = new ComposeShader(shaderA, shaderB, PorterDuff.Mode.SRC_IN);

        paint.setShader(composeShader);
        // The snapshot is drawn at this view's top-left corner at its own size.
        c.drawRect(0.f, 0.f, width, height, paint);

        shaderB = null;
        shaderA = null;
        composeShader = null;

        // A software canvas has drawn the snapshot by now, so it is freed at once. A hardware
        // canvas only records the shader and draws it later, so the garbage collector frees it.
        if (!c.isHardwareAccelerated())
            bitmap.recycle();
        bitmap = null;
    }

}
