/*
 * Draws a button whose background is a two-frame AnimationDrawable built in code, with frame 0 as
 * the resting look and frame 1 as the pressed look, each sized from the label's measured height. A
 * TextView carries the label, and a SEND button also gets an icon ImageView that the frames
 * position while they draw. Touches and callers switch frames through ValueAnimators that step the
 * drawable's selected index. _enabledDurAnim records the last target state, so a repeated request
 * finishes at once. Frames read the text, font size and button type only at draw time, so these
 * can change after the frames are built.
 */
package velranix.com.buttons;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Constants;
import com.utils.BitmapUtils;

import velranix.com.MainActivity;
import velranix.com.R;

public class UIButton3 extends FrameLayout {

	/**
	 * Label size in dp; FILTER frames also convert it to pixels to measure the label's width.
	 */
	public float 				fontSize = 0;
	/**
	 * Set only by recalculateTextOnly; the frames measure their own local height instead.
	 */
	public int 					textHeight = 0;
	/**
	 * Written during a FILTER frame draw with the icon's side length in pixels.
	 */
	public int 					imageHeight = 0;

	private int 				horPadding = 0, verPadding = 0;
	/**
	 * Replaced each time updateButtonToImgResId runs, so the animators always reach the current
	 * drawable through this field.
	 */
	private AnimationDrawable 	drawableAnimationEnabled;
	/**
	 * Duration of each frame in ms; every animator runs for frameCount*animdur, which is 20 ms
	 * with these values.
	 */
	private int 		animdur = 10;
	private int 		frameCount = 2;
	public  TextView 	textView;
	private ImageView 	imageView;

	private boolean _enabled = true;
	/**
	 * 1 means pressed, 0 means released, -1 means unknown, so that the next request always
	 * animates.
	 */
	private int 	_enabledDurAnim = -1;
	private int buttonType;
	private Context context;
	private Typeface robotoMedium;
	private FrameLayout.LayoutParams textL;
    private ImageView imageViewFlag;
    private Paint mPiePaint;

    public UIButton3(Context context, int buttonType) {
		super(context);

		this.context = context;
		robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
		this.buttonType = buttonType;
		// getIdentifier returns 0 when no drawable has that name; FILTER frames draw this id as
		// their icon.
		int id = context.getResources().getIdentifier(Constants.allCountriesFileName, "drawable", context.getApplicationContext().getPackageName());


        // textView is still null here; the frames read the label only when they draw.
        updateButtonToImgResId(id);

        textView = new TextView(context);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(robotoMedium);

        // Full width and wrapped height; the frames set the button's height to this view's
        // measured height plus 3dp.
        textL = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(textView, textL);

		// One-shot only affects running the drawable with start(); the animators below pick frames
		// directly with selectDrawable.
		drawableAnimationEnabled.setOneShot(true);

        if (buttonType == Constants.ButtonType.SEND) {

            imageView = new ImageView(context);
            imageView.setPadding(0, 0, 0, 0);
            if (MainActivity.isTablet)
                imageView.setImageResource(R.drawable.icon_send_tab);
            else
                imageView.setImageResource(R.drawable.icon_send);

            LayoutParams layoutParams = null;

            // Tablets get a larger icon box, 36x30 dp against 24x20 dp.
            if (MainActivity.isTablet)
                layoutParams = new LayoutParams(px(36), px(30));
            else
                layoutParams = new LayoutParams(px(24), px(20));

            // Added without gravity; the frames later set its left and top margins to place it.
            addView(imageView, layoutParams);

		}

		this.setOnTouchListener(new OnTouchListener() {
			// Whether the last move stayed inside the bounds recorded on down.
			private boolean isIns = true;
            // Button bounds in parent coordinates, taken again on each down.
            private Rect rect;

            @Override
			public boolean onTouch(View view, MotionEvent event) {

				Log.e("logapp1", "setOnTouchListener = " + event.getAction());
				Log.e("logapp1", " event " + event.getAction());

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
				    animateButtonToState(true, new animationCallback() {
				        @Override
				        public void animationEnd() {

                        }
                    });
				}

                if (event.getAction() == MotionEvent.ACTION_MOVE  ) {

                    // getX/getY are relative to this view, so adding getLeft/getTop gives the same
                    // parent coordinates as rect; for example, left 100 and x 30 give 130, inside
                    // a rect spanning 100..300.
                    if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        Log.e("logapp1"," setOnTouchListener outside ");
                        isIns = false;
                    } else {
                        isIns = true;
                    }

                }

				// A release animates back here only when both the up point and the last move were
				// outside; an up inside does not change the frame here.
				if (event.getAction() == MotionEvent.ACTION_UP  ) {

                    if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        Log.e("logapp1"," setOnTouchListener outside ");

                        if (!isIns) {
                            animateButtonToState(false, new animationCallback() {
                                @Override
                                public void animationEnd() {

                                }
                            });
                        }
                    }

				}
				// A cancelled gesture, such as a scroll that a parent takes over, releases the press.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					animateButtonToState(false, new animationCallback() {
						@Override
						public void animationEnd() {

						}
					});
				}

				// Returning false lets the view's own onTouchEvent still run, including its click
				// handling.
				return false;
			}
		});
	}

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Shows the resting frame without changing _enabledDurAnim, so a later press request is
     * skipped while the state still reads pressed; unlockAnimation clears that.
     */
    public void resetAnimation() {

        drawableAnimationEnabled.selectDrawable(0);
        Log.w("logapp1", "resetAnimation");
	}

	/**
	 * Forgets the last state so the next animateButtonToState call animates either way.
	 */
	public void unlockAnimation() {
		_enabledDurAnim = -1;
	}

	public void setShadowLayer(int radius, int dx, int dy, int color) {
		Log.w("logapp1", "setShadowLayer");
		if (textView != null) {
			textView.setShadowLayer(radius, dx, dy, color);

		}
	}

	public void setTypeface(Typeface typeface) {

		if (textView != null)
			textView.setTypeface(typeface);

    }

    public void setTextSizeForce(float fontSize) {
		if (textView != null) {

			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			this.fontSize = fontSize;
			textView.requestLayout();
		}
    }

    /**
     * Returns 0 in every case.
     */
    public float setTextSize(float fontSize) {
		if (textView != null) {

			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			this.fontSize = fontSize;
			textView.requestLayout();
		}

		return 0;
    }

	/**
	 * Also stores both paddings in fields, but only when the label exists; returns 0.
	 */
	public float setTextSize(float fontSize, int horPadding, int verPadding) {
		if (textView != null) {
			this.horPadding = horPadding;
			this.verPadding = verPadding;

			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			this.fontSize = fontSize;
			textView.requestLayout();
		}


		return 0;
	}

	public void recalculateTextOnly() {
		if (textView != null) {
			// Passing UNSPECIFIED as the whole spec gives the label's natural single-line height,
			// cached in textHeight.
			textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			textHeight = textView.getMeasuredHeight();
		}
	}

    /**
     * Does not update fontSize, so FILTER frames keep measuring the label with the previous size.
     */
    public void setTextSize(int unit, float size) {
		if (textView != null) {
			textView.setTextSize(unit, size);
		}
    }

    public void setTextColor(int textColor) {
		if (textView != null)
			textView.setTextColor(textColor);
    }

    public void setText(int resId) {
		if (textView != null)
			textView.setText(resId);
    }

    public void setText(String text) {
		if (textView != null)
			textView.setText(text);
    }

    /**
     * Rebuilds the background from scratch, with a new drawable, a new paint and frameCount frames
     * of animdur ms each, then installs it as this view's background. Only FILTER frames draw
     * imgResId.
     */
    public void updateButtonToImgResId(final int imgResId) {

		    drawableAnimationEnabled = new AnimationDrawable();

		// Halves the icon's alpha while disabled; imageView is still null during the constructor's
		// call.
		if (imageView != null)
			imageView.setAlpha(_enabled ? 1.0f : 0.5f);

        // setup button - image
        mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One paint serves all frames; each draw sets its style and color again before using it.
        for (int i1 = 0; i1 < frameCount; i1++) {
			// A final copy is needed because the anonymous Drawable captures it; each frame
			// keeps its own index i.
			final int i = i1;
            final Drawable itemDrawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {

					// The cast needs the button to sit in a FrameLayout parent, and lp.width is
					// used as a pixel width throughout the drawing.
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)UIButton3.this.getLayoutParams();

                    mPiePaint.setStyle(Paint.Style.FILL);
                    mPiePaint.setColor(Color.BLACK);

					textView.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
					int textHeight = textView.getMeasuredHeight() + px(3);

					// Writing lp.height makes the button follow the label on its next layout.
					// Example at density 2: a 40 px label plus px(3)=6 gives 46, so the radius is
					// 23, a full pill.
					lp.height = textHeight;
					int radius = (lp.height / 2);

					// Tablet types below 2 get flatter corners; with the height above that is 46/4
					// = 11.
					if (MainActivity.isTablet && buttonType < 2) {
						radius = lp.height / 4;
					}

					if (imageView != null) {

						imageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

						// size is the square the icon is centred on horizontally, and top centres
						// its measured height vertically. The margins take effect on the icon's
						// next layout.
						int size = (int)((lp.height - Constants.BORD_OFFSET_BUTTON) / 1.6f);
						int imgH = imageView.getMeasuredHeight();
						int left = (lp.width - size) / 2;
						int top = (lp.height - imgH) / 2;
						FrameLayout.LayoutParams  lp2 = (FrameLayout.LayoutParams)imageView.getLayoutParams();
						lp2.leftMargin = left;
						lp2.topMargin = top;
					}

					// Frame 0 uses the normal color and frame 1 the pressed one; any type other
					// than START gets the stop colors.
					int bgColor = buttonType == Constants.ButtonType.START ? Constants.BUTTON_START_COLOR : Constants.BUTTON_STOP_COLOR;
					if (i == 1) {
						bgColor = buttonType == Constants.ButtonType.START ? Constants.BUTTON_START_COLOR_PRESSED : Constants.BUTTON_STOP_COLOR_PRESSED;
					}

                    // Types below 2 get a solid rounded fill; FILTER paints its own outline
                    // further down.
                    if (buttonType < 2) {

                        mPiePaint.reset();
                        mPiePaint.setStyle(Paint.Style.FILL);
                        mPiePaint.setAntiAlias(true);
                        mPiePaint.setTypeface(robotoMedium);
                        mPiePaint.setTextSize(px(fontSize));
                        mPiePaint.setLinearText(true);
                        mPiePaint.setColor(bgColor);

                        canvas.drawRoundRect(new RectF(0, 0, lp.width, lp.height), radius, radius, mPiePaint);
                    }

					if (buttonType == Constants.ButtonType.FILTER) {

						mPiePaint.reset();
						mPiePaint.setStyle(Paint.Style.FILL);
						mPiePaint.setAntiAlias(true);
						mPiePaint.setTypeface(robotoMedium);
						mPiePaint.setTextSize(px(fontSize));
						mPiePaint.setLinearText(true);
						if (i == 0)
							mPiePaint.setColor(Constants.BUTTON_FILTER_COLOR_BORDER);
						else
							mPiePaint.setColor(Constants.BUTTON_START_COLOR_PRESSED);

						Rect rect1 = new Rect();
						RectF rectF = new RectF(0, 0, lp.width, lp.height);
						canvas.drawRoundRect(rectF, radius, radius, mPiePaint);
						mPiePaint.setColor(Constants.BUTTON_FILTER_COLOR_BORDER);

						int px = px(1);

						mPiePaint.setColor(Color.WHITE);
						RectF rectF3 = new RectF(px, px, lp.width - px, lp.height - px);
						// Drawn 1dp inside the colored shape, so that shape shows only as a thin
						// ring, which turns the pressed color in frame 1.
						canvas.drawRoundRect(rectF3, radius, radius, mPiePaint);

						// The label is read at draw time, so text set after the frames were built
						// still places the icon right of it.
						final String finalText = textView.getText().toString();
						float textWidth = 0;
						if (finalText != null) {
							mPiePaint.getTextBounds(finalText, 0, finalText.length(), rect1);
							textWidth = mPiePaint.measureText(finalText);
						}

						imageHeight =  Constants.AVATAR_WIDTH2;

						// Places the icon just right of the centred label: with width 200, icon
						// 40, text 80 and px(4)=8, left = 80 + 40 + 8 = 128.
						int left = (int)((lp.width - imageHeight) / 2 + (textWidth / 2.0f) + px(4));
						int top = (lp.height - imageHeight) / 2;

						mPiePaint.setColor(Color.BLACK);
						mPiePaint.setStrokeWidth(1.0f);
						mPiePaint.setAlpha(255);

						// Decoding and scaling run on every draw, and any exception thrown leaves
						// the icon out of that frame.
						if (imageHeight > 0) {
							try {
								canvas.drawBitmap(BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), imgResId), imageHeight, imageHeight), left, top - Constants.SHADOW_OFFSET_BOTTOM, mPiePaint);
							} catch (Exception e) {

							}
						}

						// A faint ring with alpha 38 of 255 (about 15%), stroked 1dp inside the
						// icon's edge and raised by the same shadow offset as the bitmap.
						mPiePaint.setAlpha(38);
						mPiePaint.setStyle(Paint.Style.STROKE);

						int halfSize = imageHeight / 2;
						canvas.drawCircle(left + halfSize, top + halfSize - Constants.SHADOW_OFFSET_BOTTOM, halfSize - px(1), mPiePaint);


					}

                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    // Alpha and color filter requests are ignored, so the frames always draw with
                    // their own paint values.
                    return PixelFormat.UNKNOWN;
                }
            };


            // Frames are added in index order, so selectDrawable(0) shows resting and
            // selectDrawable(1) shows pressed.
            drawableAnimationEnabled.addFrame(itemDrawable, animdur);
        }

        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            setBackgroundDrawable(drawableAnimationEnabled);
        } else {
            setBackground(drawableAnimationEnabled);
        }
    }

    /**
     * Plays a full tap, pressing forward, then back to resting, then the callback. When the state
     * is already pressed it only releases. The tap path leaves _enabledDurAnim unchanged.
     */
    public void animateButtonToStateWithReverse(final animationCallback callback) {

		Log.e("logapp1", " -- - " + String.valueOf(this.getPaddingBottom()));

		if (_enabledDurAnim == 1) {
			animateButtonToState(false, new animationCallback() {
				@Override
				public void animationEnd() {
					callback.animationEnd();
				}
			});
			return;
		}

        final int bottomPadding = getPaddingBottom();

        // Built first but started only from the forward run's end listener, so the two runs play
        // back to back over 2*frameCount*animdur ms.
        final ValueAnimator animationRevert = ValueAnimator.ofInt(frameCount-1, 0);
        animationRevert.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int val = (Integer)animator.getAnimatedValue();

                        drawableAnimationEnabled.selectDrawable(val);
                        Log.e("logapp1", " ----------- " + " " + (bottomPadding +px(frameCount - 1) - px(((Integer)animator.getAnimatedValue()).intValue())));
                    }
                });

        animationRevert.setDuration(frameCount*animdur);
		animationRevert.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				callback.animationEnd();
			}
		});

        ValueAnimator animation = ValueAnimator.ofInt(0, frameCount-1);
        animation.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int val = (Integer)animator.getAnimatedValue();
                        Log.e("logapp1", " ----------- " + " " + (bottomPadding +px(frameCount - 1) - px(((Integer)animator.getAnimatedValue()).intValue())));

                        drawableAnimationEnabled.selectDrawable(val);
                    }
                });
        animation.setDuration(frameCount*animdur);

        animation.start();
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationRevert.start();
            }
        });
    }

	/**
	 * Calls back at once when the target equals the recorded state; otherwise it records the
	 * target before animating, so a repeat request made during the run also returns at once.
	 */
	public void animateButtonToState(final boolean toState, final animationCallback callback) {


		if (_enabledDurAnim == (toState? 1 : 0)) {
			callback.animationEnd();
			return;
		}

		_enabledDurAnim = toState? 1 : 0;
		Log.w("logapp1", "--------- animateButtonToState");

		if (drawableAnimationEnabled.isRunning())
			Log.d("logapp1", "drawableAnimationEnabled.isRunning()");

		if (toState) {

			// The animated integer is truncated, so with two frames the pressed frame appears only
			// at the run's last update.
			ValueAnimator animation = ValueAnimator.ofInt(0, frameCount-1);
			animation.addUpdateListener(
					new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animator) {
							int val = (Integer)animator.getAnimatedValue();
							drawableAnimationEnabled.selectDrawable(val);

						}
					});

			animation.setDuration(frameCount*animdur);

			animation.start();
			animation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					callback.animationEnd();
				}
			});

		} else {

			// Mirrors the press run, from frameCount-1 down to 0; the resting frame likewise
			// appears at the end.
			ValueAnimator animationRevert = ValueAnimator.ofInt(frameCount-1, 0);
			animationRevert.addUpdateListener(
					new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animator) {
							int val = (Integer)animator.getAnimatedValue();

							drawableAnimationEnabled.selectDrawable(val);

						}
					});

			animationRevert.setDuration(frameCount*animdur);

			animationRevert.start();
			animationRevert.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					callback.animationEnd();
				}
			});
		}
	}

	/**
	 * Runs when an animation request finishes, or straight away when the request is skipped.
	 */
	public interface animationCallback {
		void animationEnd();
	}

	/**
	 * Converts dp to whole pixels, rounding to the nearest; at density 2, px(1.5) gives 3.
	 */
	private int px(float dip) {
		return Math.round(dip * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setEnabled(boolean enabled) {

		// Only an actual change has any effect; SEND buttons rebuild their frames so the icon's
		// alpha follows the new state, passing 0 as the image id.
		if (_enabled != enabled) {
			_enabled = enabled;
			if (buttonType == Constants.ButtonType.SEND)
				updateButtonToImgResId(0);
			super.setEnabled(_enabled);
		}

    }
}
