/*
 * Shows a one-line status label: "<count> <users online>" with a green dot when the count is
 * positive, or the no-connection text with a red dot otherwise. The dot is a small drawable set as
 * the label's background, drawn inside the label's left padding. The last count is kept so
 * updateLang can redraw in a new language.
 */
package velranix.com.layouts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import velranix.com.R;

public class OnlineUsersView extends FrameLayout {

    private Context context;
    private FrameLayout.LayoutParams textParams;


    private TextView label;
    private String text;
    private int preCount=0;
    private String noConnectionText;


    public OnlineUsersView(Context context) {
        super(context);

        this.context = context;

        text =this.context.getResources().getString(R.string.users_online);
        noConnectionText = this.context.getResources().getString(R.string.no_active_internet_connections);

        this.label = new TextView(this.context);
        this.label.setTextColor(Color.WHITE);


        // Initial text only, with no dot. Calling updateViewWithCount(0) would instead show the
        // no-connection text with a red dot.
        this.label.setText(String.format("%d %s", 0, text));

        this.label.setGravity(Gravity.CENTER);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        this.label.setLayoutParams(this.textParams);

        addView(this.label);
    }

    /**
     * Reloads both strings from resources and reapplies the stored count, so the label follows a
     * locale change.
     */
    public void updateLang() {

        text =context.getResources().getString(R.string.users_online);
        noConnectionText = context.getResources().getString(R.string.no_active_internet_connections);


        updateViewWithCount(preCount);

    }

    public void updateViewWithCount(int count) {


        // Stored for updateLang, which redraws with this value.
        preCount=count;

        int color = Color.GREEN;
        final int circleSize = px (6);

        String text;

        // Zero or a negative count counts as no connection.
        if (count > 0) {

            text = String.format("%d %s", count, this.text);
            color = Color.GREEN;
        } else {
            text = noConnectionText;
            color = Color.RED;
        }

        int px = px (2);

        this.label.setText(text);


        // Reserves room on the left for the dot. At density 2: 12*2+4=28 px.
        this.label.setPadding (circleSize * 2 + px, 0, 0, 0);

        final int radius = px (6);
        final int padding = px (2);
        final int bubbleColor = color;



        Drawable bubbleDrawable = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(bubbleColor);
                paint.setAntiAlias(true);
                // At density 2, the centre x is 12/2+4=10 and the radius is 12-4=8. The dot spans
                // x 2 to 18, inside the 28 px padding, and sits 1 dp below the vertical centre.
                canvas.drawCircle(radius / 2 + padding, canvas.getHeight() / 2 + OnlineUsersView.this.px (1), radius - padding, paint);
            }

            @Override
            public void setAlpha(int i) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };






        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.label.setBackground(bubbleDrawable);
        } else {
            this.label.setBackgroundDrawable(bubbleDrawable);
        }
    }

    /**
     * Same rounding as the header's px. For example, at density 1.5, px(6)=9.
     */
    private int px (float dp) {
        Resources r = getResources();
        return Math.round(dp * r.getDisplayMetrics().density);
    }

}
