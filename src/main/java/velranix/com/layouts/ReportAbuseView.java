/*
 * Shows a modal report prompt: a dimmed full-screen backdrop, and over it a white card holding an
 * optional image, a message and two buttons. The constructor runs three steps in a fixed order.
 * First it reads the screen size and font, then it builds the backdrop and card, then it fills the
 * card. The last step ends by calling updateView, which sizes and places every child by
 * orientation. Each button click plays the button's animation and reports the choice, with this
 * view, to the ReportInteface passed in.
 */
package velranix.com.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Constants;

import velranix.com.MainActivity;
import velranix.com.R;
import velranix.com.buttons.UIButton2;

public class ReportAbuseView extends BasePopupView {

    /**
     * linLayoutBG is the dimming backdrop; linLayout is the card, and every content view is added
     * to it.
     */
    private FrameLayout linLayoutBG, linLayout;
    private UIButton2 yesButton,noButton;
    private Typeface robotoMedium;
    /**
     * Screen size in pixels. It is refreshed on every updateView call, so rotation gets new
     * values.
     */
    private int height, width;
    private ReportInteface reportInteface;
    private Context context;
    private AppCompatActivity act;
    /**
     * Kept as fields so updateView can change these same objects in place on each call.
     */
    private FrameLayout.LayoutParams noButtonLayoutParams,yesButtonLayoutParams;
    private ImageView imageView;
    private FrameLayout.LayoutParams imageLayoutParams;
    private TextView textView;
    private FrameLayout.LayoutParams textLayoutParams;

    /**
     * createUI sets robotoMedium on its views and ends in updateView, which reads width and
     * height, so resetVisualconfig must run first. createMainWindow must run before createUI,
     * because createUI adds into linLayout.
     */
    public ReportAbuseView(Context context, AppCompatActivity act,final @Nullable Bitmap bitmap, ReportInteface reportInteface) {
        super(context);
        this.context=context;
        this.act = act;
        this.reportInteface = reportInteface;
        resetVisualconfig();
        createMainWindow();
        createUI(bitmap);
    }

    private void resetVisualconfig() {
        robotoMedium = Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Medium.ttf");
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    }


    @Override
    public int px(float dip){
        // Rounds dp times density: at density 1.5, 41dp gives 61.5, which rounds to 62 px.
        return Math.round(dip * getResources().getDisplayMetrics().density);
    }



    @Override
    public void updateView(int orientation, boolean animation) {
        Log.w("logapp", "update from report info view");
        resetVisualconfig();

        final int smallMargin = px(16);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Worked example for a 1920 px wide screen at density 2: the side margin is 480+4=484,
            // so the card is 952 wide. vertical is (int)(952/4.8)=198, halved to 99, giving a
            // button offset of 99/3*2=66.
            int horizontalLayoutBG = width/4+px(2);
            FrameLayout.LayoutParams linLayoutParams = ((FrameLayout.LayoutParams) linLayout.getLayoutParams());
            int vertical = (int)((width - 2 * horizontalLayoutBG)/4.8)/2;

            int buttonVerticalOffset = vertical/3*2;
            int superMargin = (int)(vertical/2.1);

            linLayoutParams.setMargins(horizontalLayoutBG, buttonVerticalOffset, horizontalLayoutBG, buttonVerticalOffset);
            FrameLayout.LayoutParams imageParams = ((FrameLayout.LayoutParams) imageView.getLayoutParams());
            linLayout.measure(0, 0);
            imageParams.width = px(130);
            imageParams.height = imageParams.width;
            imageParams.topMargin = vertical/2;
            // Centres the image in the card: 952/2 - 260/2 = 346 for a 130dp image at density 2.
            imageParams.leftMargin = (width-horizontalLayoutBG*2)/2-imageParams.width/2;
            imageView.requestLayout();

            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

            int leftD = vertical+px(3);
            // Each button gets half of what is left after both insets, less half of the vertical/5
            // gap. Continuing the example: leftD=105 and widthD=(1920-210-968)/2-9=362.
            int widthD = (width - 2*leftD - horizontalLayoutBG*2)/2-vertical/5/2;


            int maxTW = imageParams.width+2*leftD;
            // The text is measured here so its height is known before the buttons are placed below
            // it. A height spec of 0 is UNSPECIFIED. On tablets the width is narrowed to the image
            // width.
            int widthT = View.MeasureSpec.makeMeasureSpec(maxTW, View.MeasureSpec.EXACTLY);
            if(MainActivity.isTablet)widthT = View.MeasureSpec.makeMeasureSpec(imageParams.width, View.MeasureSpec.EXACTLY);
            textView.measure(widthT,0);

            textLayoutParams.setMargins(smallMargin,superMargin+imageParams.height+imageParams.topMargin, smallMargin, 0);


            // button height follows the image size in landscape
            int heightNoButton = (int)(imageParams.height*0.28817733);

            noButtonLayoutParams.width = widthD;
            // The shadow offset is added to the height, and the top margin below subtracts it
            // again, so the button box starts that many pixels higher.
            noButtonLayoutParams.height = heightNoButton+Constants.SHADOW_OFFSET_BOTTOM;
            noButtonLayoutParams.leftMargin = leftD;
            // The buttons start below the bottom of the text (its top margin plus measured
            // height), plus buttonVerticalOffset.
            noButtonLayoutParams.topMargin = this.textView.getMeasuredHeight() + textLayoutParams.topMargin
                    +buttonVerticalOffset-Constants.SHADOW_OFFSET_BOTTOM;
            noButtonLayoutParams.bottomMargin = vertical/2;

            yesButtonLayoutParams.width = widthD;
            yesButtonLayoutParams.height = noButtonLayoutParams.height;
            // Places the yes button after the no button with a vertical/5 gap: 362+105+19=486 in
            // the example.
            yesButtonLayoutParams.leftMargin = widthD+leftD+vertical/5;
            yesButtonLayoutParams.topMargin = noButtonLayoutParams.topMargin;
            yesButtonLayoutParams.bottomMargin = noButtonLayoutParams.bottomMargin;
            // The card is measured again after its children change. Then the leftover height is
            // halved and scaled by 0.9, so the card sits a little above centre:
            // (1080-700)/2*0.9=171.
            linLayout.measure(0, 0);
            linLayoutParams.topMargin = (int) ((height-linLayout.getMeasuredHeight())/2*0.9f);
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

            yesButton.setTextSizeForce(16);
            noButton.setTextSizeForce(16);
        }else {
            // Portrait example at 1080 px and density 2: the margin is 67 and vertical is
            // (int)(100.5)-4=96.
            int horizontalLayoutBG = width / 16;
            FrameLayout.LayoutParams linLayoutParams = ((FrameLayout.LayoutParams) linLayout.getLayoutParams());
            linLayoutParams.setMargins(horizontalLayoutBG, px(21), horizontalLayoutBG, px(21));

            int smallOffset = px(2);
            int vertical = (int)(horizontalLayoutBG*1.5)-smallOffset;

            FrameLayout.LayoutParams imageParams = ((FrameLayout.LayoutParams) imageView.getLayoutParams());
            linLayout.measure(0, 0);
            imageParams.width = px(130);
            imageParams.height = imageParams.width;
            imageParams.topMargin = smallMargin;

            imageParams.leftMargin = (width-horizontalLayoutBG*2)/2-imageParams.width/2;
            imageView.requestLayout();
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            int widthSpec = View. MeasureSpec.makeMeasureSpec(imageParams.width, View.MeasureSpec.EXACTLY);
            // In portrait the text is always measured at exactly the image width.
            textView.measure(widthSpec,0);
            textLayoutParams.setMargins(smallMargin,imageParams.height+vertical/2+imageParams.topMargin + px(4), smallMargin, 0);


            // Portrait buttons use a fixed height from constants, not one derived from the image
            // as in landscape.
            int heightNoButton = Constants.INPUT_HEIGHT + Constants.SHADOW_OFFSET_BOTTOM;
            int horizontalOffset = px(3);
            int left = horizontalOffset + vertical;
            int rightLeft = smallMargin / 4;
            // Example: left=6+96=102 and rightLeft=8, so w=(1080-204-134)/2-4=367. The yes button
            // then starts at 102+367+8=477.
            int w = (width - 2 * left - 2 * horizontalLayoutBG) / 2 - rightLeft / 2;
            noButtonLayoutParams.width = w;
            noButtonLayoutParams.height = heightNoButton;
            noButtonLayoutParams.leftMargin = left;
            // px(-3+6) is simply px(3).
            noButtonLayoutParams.topMargin = this.textView.getMeasuredHeight()+textLayoutParams.topMargin+vertical + px(-3+6) - Constants.SHADOW_OFFSET_BOTTOM;
            noButtonLayoutParams.bottomMargin = vertical / 2 ;

            yesButtonLayoutParams.width = w;
            yesButtonLayoutParams.height = noButtonLayoutParams.height;
            yesButtonLayoutParams.leftMargin = left+w+rightLeft;
            yesButtonLayoutParams.topMargin = noButtonLayoutParams.topMargin;
            yesButtonLayoutParams.bottomMargin = noButtonLayoutParams.bottomMargin;
            // Measured again before centring, as in landscape, but here the scale is 0.8.
            linLayout.measure(0, 0);
            // The int division happens before the scaling, so odd differences lose half a pixel.
            linLayoutParams.topMargin = (int) ((height-linLayout.getMeasuredHeight())/2*0.8);

            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

            yesButton.setTextSizeForce(16);
            noButton.setTextSizeForce(16);
        }
    }

    /**
     * The sizes set here are only starting values. updateView, called at the end, replaces the
     * size and margins of the image, text and buttons.
     */
    private void createUI(final @Nullable Bitmap bitmap) {
        imageView = new ImageView(context);
        if(bitmap!=null){
            imageView.setImageBitmap(bitmap);
        }
        imageLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px(50));
        // The image starts as 100dp tall at full width. updateView overwrites this, because
        // imageView.getLayoutParams() returns this same object.
        imageLayoutParams.height*=2;

        imageLayoutParams.setMargins(0, px(48+4), 0, 0);
        linLayout.addView(imageView, imageLayoutParams);

        textView = new TextView(context);
        textView.setTextColor(Constants.TEXT_COLOR_87);
        textView.setTypeface(robotoMedium);
        textLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textLayoutParams);
        textView.setText(R.string.roulette_grievance_message);
        textView.setGravity(Gravity.LEFT);
        linLayout.addView(textView);


        noButtonLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, px(41));
        // The no button is created and set up the same way as the yes button below; only the label
        // and the callback differ.
        noButton = new UIButton2(context, Constants.ButtonType.START);
                noButton.setEnabled(true);
                noButton.setText(context.getString(R.string.roulette_no).toUpperCase());
                noButton.setTextColor(Color.WHITE);
                noButton.setTypeface(robotoMedium);
                noButton.setLayoutParams(noButtonLayoutParams);
        noButton.setPadding(0, 0, 0, Constants.BORD_OFFSET_BUTTON);
        linLayout.addView(noButton);
        noButton.animateButtonToState(false, new UIButton2.animationCallback() {
            @Override
            public void animationEnd() {
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires at once, not when the animation ends; the animation's
                // callback does nothing.
                noButton.animateButtonToStateWithReverse(new UIButton2.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });
                // Passes this view so the handler can act on the popup, for example remove it.
                reportInteface.noClicked(ReportAbuseView.this);
            }
        });

        yesButtonLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, px(41));
        yesButton = new UIButton2(context, Constants.ButtonType.START);
        yesButton.setEnabled(true);
        yesButton.setText(context.getString(R.string.roulette_yes).toUpperCase());
        yesButton.setTextColor(Color.WHITE);
        yesButton.setTypeface(robotoMedium);
        yesButton.setPadding(0, 0, 0, Constants.BORD_OFFSET_BUTTON);
        yesButton.setLayoutParams(yesButtonLayoutParams);
        linLayout.addView(yesButton);
        yesButton.animateButtonToState(false, new UIButton2.animationCallback() {
            @Override
            public void animationEnd() {
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesButton.animateButtonToStateWithReverse(new UIButton2.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });
                reportInteface.yesClicked(ReportAbuseView.this);
            }
        });

        // The first layout uses the activity's current orientation, with no animation.
        updateView(act.getResources().getConfiguration().orientation,false);
    }

    private void createMainWindow() {
        linLayoutBG = new FrameLayout(context);
        // Clickable and focusable, so the backdrop takes touches that would otherwise reach views
        // behind the popup.
        linLayoutBG.setFocusableInTouchMode(true);
        linLayoutBG.setClickable(true);
        linLayoutBG.setBackgroundColor(Color.BLACK);
        linLayoutBG.setAlpha(0.8f);
        android.widget.LinearLayout.LayoutParams backdropParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The backdrop is added before the card, so the card draws over it.
        addView(linLayoutBG, backdropParams);
        linLayoutBG.requestFocus();

        linLayout = new FrameLayout(context);
        linLayout.setBackgroundColor(Color.WHITE);
        linLayout.setFocusableInTouchMode(true);
        android.widget.LinearLayout.LayoutParams cardParams = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayout.setLayoutParams(cardParams);
        linLayout.setPadding(0, 0, 0, 0);
        addView(linLayout);
        linLayout.setFocusable(true);
    }





    /**
     * Both callbacks get the popup that raised them, so one handler can serve several popups.
     */
    public interface ReportInteface {
        void yesClicked(ReportAbuseView view);
        void noClicked(ReportAbuseView view);
    }

}
