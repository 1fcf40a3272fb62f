/*
 * Builds a header bar in code: a textured background with a gradient strip along its bottom, a
 * back arrow, a title, and a transparent tap area laid over both. Each of the three clickable
 * children calls backAction, which forwards the tap to the HeaderInterface passed to the
 * constructor. The constructor only creates and adds the children. Margins and the tap area's
 * width are set later by updateView, which reads the size the title was measured at in the
 * constructor.
 */
package velranix.com.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Constants;
import com.utils.BitmapUtils;

import velranix.com.MainActivity;
import velranix.com.R;

public class HeaderFrameLayout extends FrameLayout {

    private ImageButton backButton;
    public TextView title;
    public  LayoutParams titleLayoutParam;
    private LayoutParams backButtonLayoutParam;
    /**
     * May be null. backAction checks it, so a header built without a callback ignores taps.
     */
    private   HeaderInterface gcallback;
    private LayoutParams paramsBackHit;
    private FrameLayout backHitLayout;
    /**
     * Set before the background drawable is created. draw() reads it on every pass.
     */
    private int gradientHeight=0;
    private Typeface robotoMedium;


    public HeaderFrameLayout(Context context, String titleString, final HeaderInterface callback) {

        super(context);

        // Uppercases the first character, so "settings" becomes "Settings". An empty string makes
        // substring(0, 1) throw, and the catch leaves the title as it was passed in.
        try {
            titleString = titleString.substring(0, 1).toUpperCase() + titleString.substring(1);
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }

        gradientHeight=px(3);

        gcallback=callback;

        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");


        // Background is a textured bar with a gradient strip gradientHeight tall along its bottom
        // edge. At density 2.0, px(3) is 6, so the strip is 6 px.
        Drawable actionBarDrawable = new Drawable()  {
            @Override
            public void draw(Canvas canvas) {

                Rect bounds = canvas. getClipBounds();


                // Stops the texture gradientHeight above the bottom, leaving that band for the
                // gradient drawn below.
                Rect bounds2 = (new Rect(0,0, bounds.right-0 , bounds.bottom-gradientHeight));

                Paint style = new Paint();
                style.setAntiAlias(true);
                style.setStyle(Paint.Style.FILL);
                style.setColor(Constants.HEADER_COLOR);
                // The texture is decoded and scaled to HEADER_HEIGHT on every draw call. It is
                // then tiled across the bar, with REPEAT in both directions.
                Bitmap rawTexture = BitmapFactory.decodeResource(getResources(), R.drawable.topbar_bg);
                Bitmap scaledTexture = BitmapUtils.scaleBitmap2(rawTexture, rawTexture.getWidth(), Constants.HEADER_HEIGHT);
                BitmapShader textureShader = new BitmapShader(scaledTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                style.setShader(textureShader);

                canvas.drawRect(bounds2, style);

                style.setColor(Color.BLACK);

                // Top of the gradient band. For example, if HEADER_HEIGHT were 112 and
                // gradientHeight 6, the band would run from 106 to 112.
                float ytran = Constants.HEADER_HEIGHT-gradientHeight;



                // Fades from HEADER_COLOR_TOP_LIN_GRAD at the band's top to transparent at
                // HEADER_HEIGHT. CLAMP holds the end colours outside that range.
                style.setShader(new LinearGradient(0, ytran, 0, Constants.HEADER_HEIGHT, Constants.HEADER_COLOR_TOP_LIN_GRAD, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                // The rect runs down to bounds.bottom. If the view is taller than HEADER_HEIGHT,
                // the area below is filled with the clamped transparent end colour.
                canvas.drawRect(new RectF(0, ytran , bounds.right, bounds.bottom), style);



            }

            // setAlpha and setColorFilter are no-ops, so alpha or filter changes applied to the
            // background have no effect on it.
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

        // setBackground exists only from API 16. Older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(actionBarDrawable);
        } else {
            setBackgroundDrawable(actionBarDrawable);
        }

        backButton = new ImageButton(context);
        backButtonLayoutParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);


        int topPadding=16;
        int bottomPadding=19;

        int rightPadding=0;

        // Padding values are in dp. Phones get 16 top and 19 bottom, and the tablet line below
        // overrides this with 20 top and 16 bottom.
        backButton.setPadding(px(0),px(topPadding-0),px(rightPadding),px(bottomPadding));


        if (MainActivity.isTablet)backButton.setPadding(px(0),px(topPadding+4),px(0),px(bottomPadding-3));




        // From Lollipop on, a vector icon is tinted white with SRC_ATOP. Earlier versions use a
        // bitmap icon picked by the tablet flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            backButton.setImageResource(R.drawable.back_button_vector);
            backButton.setScaleType(ImageView.ScaleType.CENTER);
            backButton.setAlpha(1f);
            backButton.setColorFilter(Color.WHITE,PorterDuff.Mode.SRC_ATOP);

        }
        else
        {
            //Icon set
            if (MainActivity.isTablet) backButton.setImageResource(R.drawable.icon_back_tab);
              else backButton.setImageResource(R.drawable.icon_back);



                backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            backButton.setAlpha(1f);

        }

        // Replaces the ImageButton's default button background so the textured bar shows through.
        backButton.setBackgroundColor(Color.TRANSPARENT);


        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                backAction();

            }
        });

        addView(backButton, backButtonLayoutParam);

        title = new TextView(context);
        titleLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);


        int titleSize=20;
        if (MainActivity.isTablet)titleSize=24;

        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        title.setTextColor(Color.WHITE);
        title.setAlpha(1f);
        title.setText(titleString);
        // A spec of 0 is MeasureSpec.UNSPECIFIED. This gives the title its natural size, so
        // updateView can read getMeasuredHeight and getMeasuredWidth before any layout pass.
        title.measure(0, 0);

        title.setTypeface(robotoMedium);

        addView(title, titleLayoutParam);

        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                backAction();

            }
        });



        // Only the full header height is final here. updateView replaces the width.
        paramsBackHit=new LayoutParams(backButtonLayoutParam.width+titleLayoutParam.width,Constants.HEADER_HEIGHT);

        backHitLayout=new FrameLayout(context);

        paramsBackHit.leftMargin=0;
        paramsBackHit.topMargin=0;

        // Added last, so it sits above the back button and the title and takes taps across its
        // whole area.
        addView(backHitLayout,paramsBackHit);

        backHitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                backAction();
            }
        });

    }


    private void backAction()
    {
        if (gcallback!=null)gcallback.backButtonTapped();
    }



    /**
     * Positions the back button and title and sizes the tap area. It must run after the
     * constructor, because the constructor leaves every margin at 0.
     */
    public void updateView()
    {

        // Tablets keep ORIENTATION_PORTRAIT and only phones read the configuration. Either way,
        // titleStart below ends up the same.
        int orientation=Configuration.ORIENTATION_PORTRAIT;

        if (!MainActivity.isTablet)
        {
            orientation=getResources().getConfiguration().orientation;
        }




            backButtonLayoutParam.leftMargin = px(13);
            backButton.measure(0,0);
            // Example at density 2: px(13)=26, a back button measured 48 wide, and px(15)=30 give
            // a title left margin of 26+48+30=104.
            titleLayoutParam.leftMargin=backButtonLayoutParam.leftMargin + backButton.getMeasuredWidth() + px(15);







        // Centres the title vertically, then lifts it by 2 dp. With HEADER_HEIGHT 112 and a title
        // 54 high at density 2: 56-27-4=25, using integer division.
        titleLayoutParam.topMargin = Constants.HEADER_HEIGHT/2-title.getMeasuredHeight()/2 - px(2);













        // Every branch below sets the same value, the title's left margin.
        int titleStart = 0;


        if (MainActivity.isTablet) {

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleStart = titleLayoutParam.leftMargin;
            } else {
                titleStart = titleLayoutParam.leftMargin;
            }

        }
        else
        {
            titleStart = titleLayoutParam.leftMargin;
        }












            // The tap area runs from the left edge to the end of the title. For example, 104 + a
            // 200 px title gives 304.
            paramsBackHit.width=title.getMeasuredWidth()+titleStart;









    }





    public interface HeaderInterface
    {
        public void backButtonTapped();
    }



    /**
     * Converts dp to whole pixels, rounding to nearest. At density 2, px(13)=26 and px(1.5)=3.
     */
    public int px(float dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }




}
