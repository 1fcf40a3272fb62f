/*
 * Draws a press-animated button whose background is a two-frame AnimationDrawable built in code,
 * with a centered TextView on top and, for the SEND type, an icon ImageView. Each frame draws from
 * the button's current FrameLayout.LayoutParams, the buttonType and the shared fontSize at draw
 * time, so size and text changes show on the next redraw without rebuilding the frames. Presses
 * step between the frames with ValueAnimators that call selectDrawable. The field _enabledDurAnim
 * records the last requested state, so a repeated request only fires its callback.
 * updateButtonToImgResId must run before any animation, because it creates the drawable that every
 * animation method uses.
 */
package velranix.com.buttons;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import velranix.com.MainActivity;
import velranix.com.R;

public class UIButton2 extends FrameLayout {
    private TextView textView;
    private ImageView imageView;
    private ImageView imageViewFlag;
    private ImageView imageCircleView;
    private Paint mPiePaint;
    /**
     * Public state fields are not read or written anywhere in this class.
     */
    public int state = 0;
    /**
     * Text size in dip. The frames reuse it, through px, as the paint text size when they measure
     * the label to place the flag.
     */
    public float fontSize = 0.0f;
    /**
     * Filled only by recalculateTextOnly.
     */
    public int textHeight = 0;
    /**
     * Set to the flag size each time a FILTER or SEX frame draws.
     */
    public int imageHeight = 0;
    private int horPadding = 0;
    private int verPadding = 0;
    private int shadowoofset = Constants.SHADOW_OFFSET_BOTTOM + Constants.BORD_OFFSET;
    /**
     * Milliseconds per frame. With frameCount 2, each pass lasts 2 × 10 = 20 ms.
     */
    private int animdur = 10;
    /**
     * This is the frame count. Index 0 is normal, and index frameCount - 1 is pressed.
     */
    private int frameCount = 2;
    private AnimationDrawable drawableAnimationEnabled;
    private boolean _enabled = true;
    /**
     * Last requested press state: 1 pressed, 0 released, -1 unknown. Compared before animating so
     * that a request for the current state is skipped.
     */
    private int _enabledDurAnim = -1;
    private Context context;
    private Typeface robotoMedium;


    /**
     * Chooses the drawing branch in each frame: types numbered below 2 get a filled rounded
     * rectangle, and FILTER and SEX get a ring with a flag.
     */
    private int buttonType;

    public UIButton2(Context context, int buttonType0) {
        super(context);
        this.context = context;
        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        buttonType = buttonType0;

        // getIdentifier looks the drawable up by name and returns 0 if it is absent. The flag
        // decode then fails inside its catch, and no flag is drawn.
        int resIdMap = context.getResources().getIdentifier(Constants.allCountriesFileName, "drawable", context.getApplicationContext().getPackageName());
        // This runs before textView and imageView exist, so the icon layout block is skipped. The
        // frames read the text only when they draw.
        updateButtonToImgResId(resIdMap);


        textView = new TextView(context);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(robotoMedium);
        this.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        drawableAnimationEnabled.setOneShot(true);

        // Only SEND buttons get the icon view. Other types show text and background only.
        if (buttonType0 == Constants.ButtonType.SEND) {
            imageView = new ImageView(context);

            imageView.setPadding(0, 0, 0, 0);

            if (MainActivity.isTablet) {
                imageView.setImageResource(R.drawable.icon_send_tab);
            } else {
                imageView.setImageResource(R.drawable.icon_send);
            }

            this.addView(imageView,
                    MainActivity.isTablet ?
                            new FrameLayout.LayoutParams(px(18.0f), px(15.0f))
                            :
                            new LayoutParams(px(18.0f), px(15.0f)));

        }


        // Touch feedback only. The listener drives the pressed frame and never consumes the event.
        this.setOnTouchListener(new View.OnTouchListener() {

            // Whether the last ACTION_MOVE ended inside the bounds captured on ACTION_DOWN.
            private boolean isIns = true;
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    Log.e("logapp1", "setOnTouchListener = " + String.valueOf(event.getAction()));
                    Log.e("logapp1", " event " + String.valueOf(event.getAction()));

                    // The view's bounds are captured in parent coordinates. Later events are
                    // converted the same way by adding getLeft and getTop to the local x and y.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        animateButtonToState(true, new animationCallback() {
                            @Override
                            public void animationEnd() {

                            }
                        });
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Example: bounds (10,10)-(110,60) and a move at local (120,5) give
                        // (130,15), which lies outside, so isIns becomes false.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            Log.e("logapp1", " setOnTouchListener outside ");
                            isIns = false;
                        } else {
                            isIns = true;
                        }
                    }
                    // The press is reversed here only when the lift point is outside the saved
                    // bounds and the last move was also outside.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && !rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        Log.e("logapp1", " setOnTouchListener outside ");
                        if (!isIns) {
                            animateButtonToState(false, new animationCallback() {
                                @Override
                                public void animationEnd() {

                                }
                            });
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

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the view's own touch handling still run, so click listeners
                // still fire.
                return false;
            }
        });

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void resetAnimation() {
        // Shows the unpressed frame without touching _enabledDurAnim, so a later release request
        // still animates if the stored state is 1.
        drawableAnimationEnabled.selectDrawable(0);
        Log.w("logapp1", "resetAnimation");
    }

    public void unlockAnimation() {
        // After this, the next animateButtonToState call animates whichever state it is given
        // instead of short-circuiting.
        _enabledDurAnim = -1;
    }

    public void setShadowLayer(int radius,
                               int dx,
                               int dy,
                               int color) {
        Log.w("logapp1", "setShadowLayer");
        if (textView != null) {
            textView.setShadowLayer(radius, dx, dy, color);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (textView != null) {
            textView.setTypeface(typeface);
        }
    }


    /**
     * Size is in dip. It is stored in fontSize so the frames measure text with the same size.
     */
    public void setTextSizeForce(float fontSizeForce) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeForce);
            fontSize = fontSizeForce;
            textView.requestLayout();
        }
    }


    /**
     * Always returns 0. The size is treated as dip and also stored in fontSize.
     */
    public float setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            fontSize = size;
            textView.requestLayout();
        }
        return 0;
    }


    /**
     * The padding values are stored alongside the size. The return value is always 0.
     */
    public float setTextSize(float size, int horPadding0, int verPadding0) {
        if (textView != null) {
            horPadding = horPadding0;
            verPadding = verPadding0;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            fontSize = size;
            textView.requestLayout();
        }
        return 0;
    }

    public void recalculateTextOnly() {
        if (textView != null) {
            // Zero width and height specs are UNSPECIFIED, so the height is the text's natural
            // single-line height.
            textView.measure(0, 0);
            this.textHeight = textView.getMeasuredHeight();
        }
    }

    /**
     * Takes an explicit unit. fontSize stays unchanged, so the frames keep measuring text at the
     * previously stored size.
     */
    public void setTextSize(int unit, float size) {
        if (textView != null) {
            textView.setTextSize(unit, size);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }


    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Rebuilds the background from scratch, and imageResId is read only by the FILTER and SEX
     * branch when a frame draws. Calling it replaces the drawable that the animators step through.
     */
    public void updateButtonToImgResId(int imageResId) {
        drawableAnimationEnabled = new AnimationDrawable();

        if (imageView != null) {
            imageView.setAlpha(_enabled ? 1.0f : 0.5f);
        }
        // One Paint is shared by every frame. Each branch calls reset before configuring it, so
        // settings from one frame cannot leak into the next.
        mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Frame 0 is drawn in normal colors and frame 1 in pressed colors. Any other index falls
        // back to the normal colors.
        for (int i = 0; i < frameCount; i++) {
            final int frameIndex = i;
            Drawable frame = new Drawable() {

                @Override
                public void setAlpha(int alpha) {
                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {
                }

                @Override
                public int getOpacity() {
                    return PixelFormat.UNKNOWN;
                }

                @Override
                public void draw(@NonNull Canvas canvas) {
                    // The cast requires the parent to give FrameLayout.LayoutParams. Width and
                    // height are used as pixel sizes, so they must be explicit values rather than
                    // MATCH_PARENT or WRAP_CONTENT.
                    FrameLayout.LayoutParams layoutParamsT = (FrameLayout.LayoutParams) getLayoutParams();
                    mPiePaint.setStyle(Paint.Style.FILL);
                    mPiePaint.setColor(Color.BLACK);

                    // The rectangle is later overwritten with the text bounds by getTextBounds.
                    Rect rectT = new Rect(0, 0, layoutParamsT.width, layoutParamsT.height);

                    // Half the height gives fully round ends. On tablets, types below 2 use a
                    // quarter of the height for a flatter corner.
                    int radRect = layoutParamsT.height / 2;
                    if (MainActivity.isTablet && buttonType < 2) {
                        radRect = layoutParamsT.height / 4;
                    }
                    int colorBack = Constants.BUTTON_START_COLOR;
                    if (buttonType == Constants.ButtonType.START) {
                        colorBack = Constants.BUTTON_START_COLOR;
                    } else {
                        colorBack = Constants.BUTTON_STOP_COLOR;
                    }

                    if (frameIndex == 1) {

                        if (buttonType == Constants.ButtonType.START) {
                            colorBack = Constants.BUTTON_START_COLOR_PRESSED;
                        } else {
                            colorBack = Constants.BUTTON_STOP_COLOR_PRESSED;
                        }
                    }
                    // A single filled rounded rectangle in the chosen start or stop color.
                    if (buttonType < 2) {
                        mPiePaint.reset();
                        mPiePaint.setStyle(Paint.Style.FILL);
                        mPiePaint.setAntiAlias(true);
                        mPiePaint.setTypeface(robotoMedium);
                        mPiePaint.setTextSize(px(fontSize));
                        mPiePaint.setLinearText(true);
                        mPiePaint.setColor(colorBack);

                        RectF rectFBack = new RectF(0, 0, layoutParamsT.width, layoutParamsT.height);
                        canvas.drawRoundRect(rectFBack, radRect, radRect, mPiePaint);
                    }
                    // Draws the full rounded rectangle in the border color (frame 0) or the
                    // pressed color (frame 1), then a white one inset by 1 dp on top, leaving a 1
                    // dp colored ring.
                    if (buttonType == Constants.ButtonType.FILTER || buttonType == Constants.ButtonType.SEX) {
                        mPiePaint.reset();
                        mPiePaint.setStyle(Paint.Style.FILL);
                        mPiePaint.setAntiAlias(true);

                        mPiePaint.setTypeface(robotoMedium);
                        mPiePaint.setTextSize(px(fontSize));
                        mPiePaint.setLinearText(true);

                        if (frameIndex == 0) {
                            mPiePaint.setColor(Constants.BUTTON_FILTER_COLOR_BORDER);
                        } else {
                            mPiePaint.setColor(Constants.BUTTON_START_COLOR_PRESSED);
                        }


                        RectF rectFBack = new RectF(0, 0, layoutParamsT.width, layoutParamsT.height);
                        canvas.drawRoundRect(rectFBack, radRect, radRect, mPiePaint);

                        mPiePaint.setColor(Constants.BUTTON_FILTER_COLOR_BORDER);
                        int offsetBack = px(1);
                        mPiePaint.setColor(Color.WHITE);
                        RectF rectFBack2 = new RectF(offsetBack, offsetBack, layoutParamsT.width - offsetBack, layoutParamsT.height - offsetBack);
                        canvas.drawRoundRect(rectFBack2, radRect, radRect, mPiePaint);


                        // The flag is a square of this side, and the code skips the bitmap when
                        // the size is not positive.
                        int newSizeFlag = Constants.AVATAR_WIDTH2;

                        // The text, like fontSize, is read at draw time, so a later setText moves
                        // the flag too.
                        final String content = textView.getText().toString();
                        // The text is measured with the paint set up above at px(fontSize), not
                        // with the TextView's own paint.
                        mPiePaint.getTextBounds(content, 0, content.length(), rectT);
                        float textWidth = mPiePaint.measureText(content);
                        // The text width is capped so the flag stays inside the button. For
                        // example, with width 300, flag 40 and density 1: (300 − 40) / 2 = 130,
                        // and a 100 px label gives 130 + 50 + 4 = 184 for offsetFlagX.
                        float textwidthWithoutFlag = Math.min(textWidth, layoutParamsT.width - newSizeFlag - px(12.0f));

                        imageHeight = newSizeFlag;
                        // the flag is placed right after the centered text
                        int offsetFlagX = (int) ((layoutParamsT.width - newSizeFlag) / 2 + textwidthWithoutFlag / 2 + px(4.0f));
                        // Vertically centered. The draw calls below lift the flag by
                        // SHADOW_OFFSET_BOTTOM.
                        int offsetFlagY = (layoutParamsT.height - newSizeFlag) / 2;

                        mPiePaint.setColor(Color.BLACK);
                        mPiePaint.setStrokeWidth(1.0f);
                        mPiePaint.setAlpha(255);
                        if (newSizeFlag > 0) {
                            // The bitmap is decoded and scaled on every draw. Any failure is
                            // swallowed, so the frame is drawn without a flag.
                            try {
                                Bitmap b0 = BitmapFactory.decodeResource(getResources(), imageResId);
                                Bitmap b1 = BitmapUtils.scaleBitmap(b0, newSizeFlag, newSizeFlag);
                                canvas.drawBitmap(b1, offsetFlagX, offsetFlagY - Constants.SHADOW_OFFSET_BOTTOM, mPiePaint);
                            } catch (Exception e) {
                            }
                        }
                        // Alpha 38 of 255 makes a faint outline, used for the FILTER ring drawn
                        // around the flag.
                        mPiePaint.setAlpha(38);
                        mPiePaint.setStyle(Paint.Style.STROKE);

                        if (buttonType == Constants.ButtonType.FILTER) {
                            int halfSizeFlag = newSizeFlag / 2;
                            // The circle shares the flag's center and has a radius 1 dp smaller
                            // than half the flag, so it sits just inside the bitmap's edge.
                            canvas.drawCircle(offsetFlagX + halfSizeFlag, offsetFlagY + halfSizeFlag - Constants.SHADOW_OFFSET_BOTTOM,
                                    halfSizeFlag - px(1),
                                    mPiePaint);
                        }
                    }


                }

            };


            // Each frame gets the same duration. The animators never start the drawable; they pick
            // frames with selectDrawable.
            drawableAnimationEnabled.addFrame(frame, animdur);
        }


        // The final icon alpha is 0.54 when enabled and 0.25 when disabled.
        if (imageView != null) {
            imageView.setAlpha(_enabled ? 0.54f : 0.25f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

            // Non-SEND icons are given a square of side hh, the icon's measured height. ww,
            // derived from the button height, is used only to center it horizontally.
            int ww = (int) ((layoutParams.height - Constants.BORD_OFFSET_BUTTON) / 1.6f);
            int hh = imageView.getMeasuredHeight();

            LayoutParams lpX = ((LayoutParams) imageView.getLayoutParams());

            if (buttonType == Constants.ButtonType.SEND) {
                ww = lpX.width;
                hh = lpX.height;
            }

            // Example for SEND at density 2: an 18 dp by 15 dp icon is 36 by 30 px. In a 200 by 60
            // button, dx = (200 − 36) / 2 = 82 and dy = (60 − 30) / 2 − BORD_OFFSET_BUTTON / 2.
            int dx = (layoutParams.width - ww) / 2;
            int dy = (layoutParams.height - hh) / 2 - Constants.BORD_OFFSET_BUTTON / 2;

            // SEND keeps the size it was given in the constructor. Other types are resized to a
            // square before the margins are applied.
            if (buttonType != Constants.ButtonType.SEND) {
                lpX.width = hh;
                lpX.height = hh;
            }
            lpX.leftMargin = dx;
            lpX.topMargin = dy;

        }

        // setBackground exists from API 16 on. Older versions take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawableAnimationEnabled);
        } else {
            setBackgroundDrawable(drawableAnimationEnabled);
        }

    }

    /**
     * Gives a tap-style flash: it presses then releases without changing _enabledDurAnim. The
     * callback fires once, after the whole sequence.
     */
    public void animateButtonToStateWithReverse(animationCallback callback) {
        Log.e("logapp1", " -- - " + String.valueOf(getPaddingBottom()));
        // If the button is already held pressed, only the release is played, and it leaves the
        // stored state at 0.
        if (this._enabledDurAnim == 1) {
            animateButtonToState(false, new animationCallback() {
                @Override
                public void animationEnd() {
                    callback.animationEnd();
                }
            });
        } else {
            final int bottomPadding = this.getPaddingBottom();

            // plays the frames back to the unpressed state after the forward pass
            final ValueAnimator valueAnimatorR = ValueAnimator.ofInt(frameCount - 1, 0);
            valueAnimatorR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int valueN = (int) valueAnimator.getAnimatedValue();
                    drawableAnimationEnabled.selectDrawable(valueN);
                    Log.e("logapp1", " -----------  " + (bottomPadding + px(frameCount - 1) - px((Integer) valueAnimator.getAnimatedValue())));
                }
            });
            // Each pass lasts frameCount × animdur, which is 20 ms, so the flash takes about 40 ms
            // in total.
            valueAnimatorR.setDuration((long) frameCount * animdur);
            valueAnimatorR.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.animationEnd();
                }
            });

            ValueAnimator valueAnimatorF = ValueAnimator.ofInt(0, frameCount - 1);
            valueAnimatorF.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int valueN = (int) valueAnimator.getAnimatedValue();
                    Log.e("logapp1", " -----------  " + (bottomPadding + px(frameCount - 1) - px((Integer) valueAnimator.getAnimatedValue())));
                    drawableAnimationEnabled.selectDrawable(valueN);
                }
            });
            valueAnimatorF.setDuration((long) frameCount * animdur);
            valueAnimatorF.start();

            // The reverse pass starts only when the forward pass ends, so the two never overlap on
            // the drawable.
            valueAnimatorF.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    valueAnimatorR.start();
                }
            });

        }

    }


    /**
     * Steps the background toward the pressed frame (true) or the normal frame (false) and calls
     * the callback when done.
     */
    public void animateButtonToState(boolean enable, animationCallback callback) {
        // Example: a second press request while _enabledDurAnim is already 1 skips the animation
        // and calls the callback at once.
        if (_enabledDurAnim == ((enable) ? 1 : 0)) {
            callback.animationEnd();
        } else {
            // The target state is stored before the animation runs, so a repeat request made
            // during the animation is skipped.
            _enabledDurAnim = (enable) ? 1 : 0;

            Log.w("logapp1", "--------- animateButtonToState");
            if (drawableAnimationEnabled.isRunning()) {
                Log.d("logapp1", "drawableAnimationEnabled.isRunning()");
            }


            ValueAnimator valueAnimator;
            if (enable) {
                // Pressing runs the frames from 0 up to frameCount − 1, and releasing runs them
                // back down.
                valueAnimator = ValueAnimator.ofInt(0, frameCount - 1);
            } else {
                valueAnimator = ValueAnimator.ofInt(frameCount - 1, 0);
            }

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int valueN = (int) valueAnimator.getAnimatedValue();

                    drawableAnimationEnabled.selectDrawable(valueN);

                }
            });

            valueAnimator.setDuration((long) frameCount * animdur);
            valueAnimator.start();

            valueAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callback.animationEnd();
                }
            });
        }

    }

    /**
     * Callers pass an empty implementation when they need no end notification.
     */
    public interface animationCallback {
        void animationEnd();
    }


    /**
     * Converts dip to pixels with rounding. For example, 18 dp at density 1.5 becomes 27 px.
     */
    private int px(float dips) {
        return Math.round(dips * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setEnabled(boolean en) {
        // Repeated calls with the current value do nothing.
        if (_enabled != en) {
            _enabled = en;
            // Only SEND rebuilds its frames, so the icon alpha reflects the new state. The 0
            // passed here is read only by the FILTER and SEX branch.
            if (buttonType == Constants.ButtonType.SEND) {
                updateButtonToImgResId(0);
            }
            super.setEnabled(en);
        }
    }


}
