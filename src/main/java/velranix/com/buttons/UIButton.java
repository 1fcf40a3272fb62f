/*
 * Draws a press-animated button whose background is a list of drawn frames, each a nine-patch from
 * a numbered set picked by the button type, with a centred single-line caption on top.
 * updateButtonToImgResId builds the frames and installs them as the background.
 * animateButtonToState and animateButtonToStateWithReverse step through the frames with
 * ValueAnimators, selecting a frame and shifting the top padding on each tick. The touch listener
 * requests the pressed and released states, and _enabledDurAnim records the last one so a repeated
 * request finishes at once. Text setters feed the caption and fontSize, which FILTER frames read
 * again at every draw.
 */
package velranix.com.buttons;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Constants;
import com.utils.BitmapUtils;

import velranix.com.R;

/**
 * Before its background draws, the button needs FrameLayout.LayoutParams with fixed pixel width
 * and height. Each frame sizes its nine-patch from them, so MATCH_PARENT or WRAP_CONTENT would
 * give negative bounds, and missing params throw when a frame draws.
 */
public class UIButton extends FrameLayout {


    /**
     * Caption size in dp, stored by the dp setters and read by FILTER frames at each draw as
     * px(fontSize) to measure the caption.
     */
    public float fontSize = 0;

    /**
     * Natural caption height in px, filled by recalculateTextOnly.
     */
    public int textHeight = 0;
    /**
     * Icon side in px, overwritten with Constants.AVATAR_WIDTH2 whenever a FILTER frame draws.
     */
    public int imageHeight = 0;

    /**
     * Background frames, replaced by every updateButtonToImgResId call. The animators show its
     * frames through selectDrawable rather than by running it.
     */
    private AnimationDrawable drawableAnimationEnabled;
    /**
     * One nine-patch per frame, filled by updateButtonToImgResId and read by the frame with the
     * same index.
     */
    private NinePatchDrawable[] ninePatchDrawables;
    /**
     * Fixed at construction: picks the nine-patch set, adds the icon view for SEND and draws the
     * background icon for FILTER.
     */
    private int buttonType;

    private Typeface robotoMedium;

    private ImageView imageView;
    private ImageView imageViewFlag;

    private TextView textView;

    private int horPadding = 0;
    private int verPadding = 0;

    private int shadowoofset = Constants.SHADOW_OFFSET_BOTTOM + Constants.BORD_OFFSET;

    private Context context;

    /**
     * Milliseconds per frame; each animator lasts frameCount * animdur, which is 10 ms with one
     * frame.
     */
    private int animdur = 10;

    private Paint mPiePaint;

    private ImageView imageCircleView;

    /**
     * Number of press frames: sizes ninePatchDrawables and sets the animator ranges from 0 to
     * frameCount - 1, so with 1 every animation holds frame 0 and top padding 0.
     */
    private int frameCount = 1;

    /**
     * Mirrors setEnabled and sets the icon view's alpha: 0.54 when enabled, 0.25 when not.
     */
    private boolean _enabled = true;

    /**
     * Last state animateButtonToState went to: 1 pressed, 0 released, -1 none. The value -1
     * matches neither, so the next request of either kind runs.
     */
    private int _enabledDurAnim = -1;

    /**
     * Order matters: the background is built before the caption view exists, and the SEND icon
     * view, added after the caption, draws above it.
     */
    public UIButton(Context context, int buttonType){
        super(context);
        this.context = context;
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        ninePatchDrawables = new NinePatchDrawable[frameCount];

        this.buttonType = buttonType;
        Resources res = context.getResources();
        // textView and imageView are still null during this first build, so the icon layout step
        // is skipped. The frames read the caption only when they draw.
        updateButtonToImgResId(res.getIdentifier(Constants.allCountriesFileName, "drawable", context.getApplicationContext().getPackageName()));

        textView  = new TextView(context);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(robotoMedium);

        addView(textView,  new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        drawableAnimationEnabled.setOneShot(true);

        if (buttonType==Constants.ButtonType.SEND) {
            imageView = new ImageView(context);
            imageView.setPadding(0, 0, 0, 0);
            imageView.setImageResource(R.drawable.icon_send);
            addView(imageView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setOnTouchListener(new OnTouchListener() {

            // Button bounds in parent coordinates, set on ACTION_DOWN. It is null before the first
            // DOWN, so a MOVE or UP arriving earlier throws and lands in the catch below.
            private Rect rect;
            // Whether the latest MOVE stayed inside rect; starts true and is not reset on DOWN.
            private boolean isIns = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    Log.e("logapp1", "setOnTouchListener = "+event.getAction());
                    Log.e("logapp1", " event "+event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        animateButtonToState(true, new animationCallback() {
                            @Override
                            public void animationEnd() {

                            }
                        });
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Event x and y are relative to this view, so adding getLeft and getTop
                        // moves them into the parent coordinates used by rect. A view at left 100,
                        // top 50, sized 200 by 80 gives rect 100,50 to 300,130, and x 210 maps to
                        // 310, which is outside.
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            Log.e("logapp1", " setOnTouchListener outside ");
                            isIns = false;
                        }
                        else {
                            isIns = true;
                        }

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        // Both the release point and the last MOVE must be outside. A release
                        // inside, or a release outside when no MOVE left the bounds, starts no
                        // animation here.
                        if (!rect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY())) {
                            Log.e("logapp1", " setOnTouchListener outside ");

                            // release outside the button restores the unpressed state
                            if (!isIns) {
                                animateButtonToState(false, new animationCallback() {
                                    @Override
                                    public void animationEnd() {

                                    }
                                });
                            }
                        }

                    }
                    // A cancelled gesture, such as a scroll that a parent takes over, releases the
                    // press.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        animateButtonToState(false, new animationCallback() {
                            @Override
                            public void animationEnd() {

                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning false leaves the event to the view's own onTouchEvent, so clicks still
                // work. Later MOVE, UP and CANCEL events reach this listener only when that
                // handler consumes the DOWN, as a clickable view does.
                return false;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Shows frame 0 without changing _enabledDurAnim, so the recorded pressed or released state
     * stays as it was.
     */
    public void resetAnimation(){
        drawableAnimationEnabled.selectDrawable(0);
        Log.w("logapp1", "resetAnimation");
    }

    /**
     * Forgets the recorded state, so the next animateButtonToState runs even when it asks for the
     * state last reached.
     */
    public void unlockAnimation(){
        _enabledDurAnim = -1;
    }

    public void setShadowLayer(int radius, int dx,int dy,int color){
        Log.w("logapp1", "setShadowLayer");
        if (textView!=null) {
            textView.setShadowLayer(radius, dx, dy, color);
        }
    }
    public void setTypeface(Typeface typeface){
        if (textView!=null) {
            textView.setTypeface(typeface);
        }
    }
    public void setTextSizeForce(float fontSizeForce){
        if (textView!=null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeForce);
            fontSize = fontSizeForce;
            textView.requestLayout();
        }
    }

    /**
     * Sets the caption size in dp and stores it in fontSize for FILTER frames; the return value is
     * always 0.
     */
    public float setTextSize(float size){
        if (textView!=null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

            fontSize = size;

            textView.requestLayout();
        }
        return 0;
    }
    /**
     * Like setTextSize(float), and also stores the two padding values.
     */
    public float setTextSize(float size,int horpadding,int verpadding){
        if (textView!=null) {
            horPadding = horpadding;
            verPadding = verpadding;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

            fontSize = size;

            textView.requestLayout();
        }
        return 0;
    }

    public void recalculateTextOnly(){

            if (textView != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so textHeight is the caption's natural
                // one-line height, unconstrained by the button.
                textView.measure(0, 0);
                textHeight = textView.getMeasuredHeight();

            }

    }

    /**
     * unit is a TypedValue unit, unlike the dp-only overloads, and fontSize is left unchanged.
     */
    public void setTextSize(int unit,float size){
        if (textView!=null) {
            textView.setTextSize(unit,size);
        }
    }
    public void setTextColor(int color){
        if (textView!=null) {
            textView.setTextColor(color);
        }

    }
    public void setText(int resId){
        if (textView!=null) {
            textView.setText(resId);
        }
    }
    public void setText(String text){
        if (textView!=null) {
            textView.setText(text);
        }
    }

    /**
     * Rebuilds the background. It loads one nine-patch per frame and wraps each in a Drawable that
     * draws it at the button's laid-out size, plus the resId bitmap and a ring beside the caption
     * for FILTER. It then places the icon view, if any, and installs the new AnimationDrawable.
     * Only FILTER frames decode resId, and they do so on every draw.
     */
    public void updateButtonToImgResId(int resId){
        drawableAnimationEnabled = new AnimationDrawable();



        // index of the btn_<kind>_0N drawable set for this button type
        int btnKind = (buttonType==Constants.ButtonType.START) ? 2 : (buttonType==Constants.ButtonType.STOP) ? 1 : 3;

        if (this.imageView!=null){
           this.imageView.setAlpha(_enabled ? .54f :.25f);
        }

        for (int i = 0; i < frameCount; i++) {

            Resources res = context.getResources();

            // Builds names such as btn_3_01 for frame 1 of kind 3; the fixed 0 before the number
            // matches two-digit names only up to frame 9. An unknown name gives id 0, on which
            // getDrawable throws Resources.NotFoundException, and a drawable that is not a
            // nine-patch fails the cast.
            int drawableResourceId = res.getIdentifier("btn_"+btnKind+"_0" + (i + 1), "drawable",
                    context.getApplicationContext().getPackageName());

            NinePatchDrawable drawable =  (NinePatchDrawable) ContextCompat.getDrawable(context, drawableResourceId);

            ninePatchDrawables[i] = drawable;

        }

            for ( int i=0;i<frameCount;i++) {

                // Each frame keeps its own index to pick its nine-patch and to shift the FILTER
                // icon down one pixel per frame.
                final int finalI = i;

                Drawable frame = new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {

                        // This getLayoutParams is UIButton's, since Drawable has none, so frames
                        // take their size from the layout params, not from the bounds the
                        // background is given.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
                        mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        mPiePaint.setStyle(Paint.Style.FILL);


                        mPiePaint.setColor(Color.BLACK);


                        Rect bounds = new Rect(0, 0, lp.width, lp.height);

                        NinePatchDrawable ninePatch = ninePatchDrawables[finalI];
                        ninePatch.setBounds(bounds);
                        ninePatch.draw(canvas);


                        if (buttonType == Constants.ButtonType.FILTER) {

                            mPiePaint.reset();

                            mPiePaint.setStyle(Paint.Style.FILL);
                            mPiePaint.setAntiAlias(true);
                            mPiePaint.setTypeface(robotoMedium);
                            // Same typeface and size as the caption, so measureText gives about
                            // the width the centred caption takes.
                            mPiePaint.setTextSize(px(fontSize));
                            mPiePaint.setLinearText(true);


                            Rect bounds2 = new Rect();

                            float textWidth = 0;

                            // The caption, like fontSize, is read at draw time, so a later setText
                            // moves the type-3 icon too.
                            final String finalTxt = textView.getText().toString();
                            if (finalTxt!=null){
                                mPiePaint.getTextBounds(finalTxt, 0, finalTxt.length(), bounds2);
                                textWidth = mPiePaint.measureText(finalTxt);
                            }


                            imageHeight =  Constants.AVATAR_WIDTH2;

                            // icon is placed to the right of the centered caption
                            int posXstart = (int)((lp.width - imageHeight)/ 2+textWidth/2f+px(4f));
                            // With width 300, icon 40, caption 100 and density 2, x is 130 + 50 +
                            // 8 = 188, putting the icon centre at 208, 8 px past the caption's end
                            // at 200. The y value centres the icon vertically, plus the frame
                            // index.
                            int posYstart = (lp.height - imageHeight)/ 2+finalI;

                            mPiePaint.setColor(Color.BLACK);
                            mPiePaint.setStrokeWidth(1f);
                            mPiePaint.setAlpha(255);


                            if (imageHeight>0) {
                                try {
                                    // The bitmap is decoded from resId and scaled on each draw,
                                    // then drawn SHADOW_OFFSET_BOTTOM px above the computed box. A
                                    // decode or scale exception skips only the bitmap, and the
                                    // ring below still draws.
                                    canvas.drawBitmap(
                                            BitmapUtils.scaleBitmap(
                                                    BitmapFactory.decodeResource(
                                                            UIButton.this.getResources(),
                                                            resId), imageHeight, imageHeight), posXstart, posYstart - Constants.SHADOW_OFFSET_BOTTOM, mPiePaint);
                                }catch (Exception e){

                                }
                            }

                            mPiePaint.setAlpha(38);
                            mPiePaint.setStyle(Paint.Style.STROKE);
                            // The ring has radius r - px(1) and is centred on the icon, with a 1
                            // px stroke at low alpha, so it sits just inside the icon's edge.
                            int r = imageHeight/2;
                            canvas.drawCircle(posXstart+r, (posYstart+r)-Constants.SHADOW_OFFSET_BOTTOM,r-px(1f),mPiePaint);

                        }


                    }

                    // Frames ignore alpha and colour filters, and report UNKNOWN opacity.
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

                drawableAnimationEnabled.addFrame(frame  ,   animdur);
        }
        // imageView exists only for SEND buttons, and never during the constructor's first call,
        // so this layout step runs only on later calls.
        if (imageView!=null) {
            FrameLayout.LayoutParams clparams = (FrameLayout.LayoutParams) getLayoutParams();

            imageView.measure(0, 0);
            // Horizontal placement uses a width derived from the button height, not the icon's own
            // width. With height minus BORD_OFFSET_BUTTON equal to 80, defPaddingIcon is 50, and a
            // 200 px wide button gets a left margin of 75.
            int defPaddingIcon = (int) ((clparams.height - Constants.BORD_OFFSET_BUTTON) / 1.6f);

            int mheight = imageView.getMeasuredHeight();

            int offsetLeftIcon = (clparams.width - defPaddingIcon) / 2;
            // The vertical margin centres the icon's natural measured height.
            int offsetTopIcon = (clparams.height - mheight) / 2;

            FrameLayout.LayoutParams lp;
            lp = ((FrameLayout.LayoutParams) imageView.getLayoutParams());

            if (buttonType != Constants.ButtonType.SEND) { //don't set image area
                lp.width = mheight;
                lp.height = mheight;
            }

            lp.leftMargin = offsetLeftIcon;
            lp.topMargin = offsetTopIcon;
        }

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawableAnimationEnabled);
        } else {
            setBackgroundDrawable(drawableAnimationEnabled);
        }
    }

    /**
     * Plays a full tap. If the button is recorded as pressed, it only releases. Otherwise it runs
     * the frames forward, then back, and calls animCallback when the backward run ends. It does
     * not change _enabledDurAnim, and animCallback must be non-null.
     */
    public void animateButtonToStateWithReverse(final animationCallback animCallback){
        Log.e("logapp1", " -- - "+getPaddingBottom());

        if (_enabledDurAnim==1){
            animateButtonToState(false, new animationCallback() {
                 @Override
                 public void animationEnd() {
                     animCallback.animationEnd();
                 }
             }
            );
            return;
         }

        // Left, right and bottom padding are captured once and reapplied on each tick, while the
        // top padding follows the frame.
        final int leftp = getPaddingLeft();
        final int rightp = getPaddingRight();
        final int bottomp = getPaddingBottom();

        final ValueAnimator valueAnimatorR = ValueAnimator.ofInt( frameCount-1, 0);
        valueAnimatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value1 = (Integer)(animation.getAnimatedValue());

                // Top padding is px(value) + value, slightly more than animateButtonToState uses:
                // frame 2 at density 2 gives 4 + 2 = 6 px.
                setPadding(leftp, px(value1)+value1, rightp, bottomp);

                drawableAnimationEnabled.selectDrawable(value1);
                Log.e("logapp1", " -----------  "+((
                        bottomp+px(frameCount-1))-
                        px(((Integer)animation.getAnimatedValue()).intValue())));
            }
        });
        valueAnimatorR.setDuration( frameCount*animdur);

        valueAnimatorR.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                animCallback.animationEnd();
            }
        });

        ValueAnimator valueAnimatorFirst = ValueAnimator.ofInt(0, frameCount-1);
        valueAnimatorFirst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value1 = (Integer)(animation.getAnimatedValue());

                setPadding(leftp, px(value1)+value1, rightp, bottomp);

                Log.e("logapp1", " -----------  "+(
                        (bottomp+px(frameCount-1))-
                                px(((Integer)animation.getAnimatedValue()).intValue())));
                drawableAnimationEnabled.selectDrawable(value1);
            }
        });

        valueAnimatorFirst.setDuration(frameCount*animdur);
        valueAnimatorFirst.start();

        // play the press frames forward, then back
        valueAnimatorFirst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                valueAnimatorR.start();
            }
        });
    }

    public interface animationCallback {
        public void animationEnd();
    }

    /**
     * Moves to pressed (true) or released (false) by stepping through frames and top padding, then
     * calls callback, which must be non-null. A request for the state already recorded calls
     * callback at once and animates nothing, so repeated DOWN events do not restart the press.
     */
    public void animateButtonToState(final boolean isEnabled, final animationCallback callback){
        final int leftp = getPaddingLeft();
        final int bottomp = getPaddingBottom();
        final int rightp = getPaddingRight();
        if (_enabledDurAnim==((isEnabled) ? 1 : 0) ) {
            callback.animationEnd();
            return;
        }

        // The state is recorded before the animation starts, so a second request during the run is
        // already treated as done.
        _enabledDurAnim = (isEnabled) ? 1 : 0;
        Log.w("logapp1", "--------- animateButtonToState");
        if (drawableAnimationEnabled.isRunning()) {
            Log.d("logapp1", "drawableAnimationEnabled.isRunning()");
        }

        if (isEnabled) {
            ValueAnimator valueAnimatorFirst = ValueAnimator.ofInt(0, frameCount-1);
            valueAnimatorFirst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // Top padding is px(value): with three frames at density 2, pressing ends at 4
                    // px and releasing returns to 0.
                    setPadding(leftp, px(((Integer) animation.getAnimatedValue()).intValue()), rightp, bottomp);

                    int value = (Integer)(animation.getAnimatedValue());
                    drawableAnimationEnabled.selectDrawable(value);
                }
            });
            valueAnimatorFirst.setDuration(frameCount*animdur);
            valueAnimatorFirst.start();

        valueAnimatorFirst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                callback.animationEnd();
            }
        });

        } else {
            // Release plays the same frames in reverse, ending on frame 0 with top padding 0.
            ValueAnimator valueAnimatorFirst = ValueAnimator.ofInt( frameCount-1, 0);
            valueAnimatorFirst.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    setPadding(leftp, px(((Integer) animation.getAnimatedValue()).intValue()), rightp, bottomp);
                    int value = (Integer)(animation.getAnimatedValue());
                    drawableAnimationEnabled.selectDrawable(value);
                }
            });
            valueAnimatorFirst.setDuration( frameCount*animdur);
            valueAnimatorFirst.start();
            valueAnimatorFirst.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.animationEnd();
                }
            });
        }
    }
    // dp to px
    private  int px(float dp) {
        // 4 dp at density 2.75 is 11 px; 1.5 dp at density 1.5 gives 2.25, which rounds to 2 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setEnabled(boolean enabled){
        if (_enabled!=enabled){

            _enabled = enabled;
            if (buttonType==Constants.ButtonType.SEND) {
                updateButtonToImgResId(0);
            }
            super.setEnabled(enabled);

        }

    }

}
