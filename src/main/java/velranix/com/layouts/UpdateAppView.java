/*
 * Shows a full-screen popup: a dimmed black backdrop with a white panel holding one update button,
 * whose click passes the url taken from originInfo to the callback. The constructor reads the
 * display size, builds the backdrop and panel, adds the button, then lays everything out once for
 * the current orientation. updateView can be called again on rotation; it re-reads the display
 * size and sets the panel's side margins, the button's width and offset, and the vertical
 * placement, editing the layout params the views already hold.
 */
package velranix.com.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.Constants;
import com.infos.OriginInfo;

import velranix.com.MainActivity;
import velranix.com.R;
import velranix.com.buttons.UIButton3;

public class UpdateAppView extends BasePopupView {

    private static final int MARGIN = 50;

    /**
     * Receiver for the popup's actions; updateAppClick is given the url read from originInfo at
     * construction.
     */
    public interface UpdateAppViewInteface {
        void updateAppClick(String url);

        void reasonLinkClick();
    }

    private Context context;
    private FrameLayout linLayout, linLayoutBG;
    private LinearLayout layout;
    /**
     * The same object is set on the button in createUI, so updateView edits it in place and the
     * change takes effect on the next layout pass.
     */
    private FrameLayout.LayoutParams updateButtonLayoutParams;
    private Typeface robotoMedium, robotoRegular;
    private UIButton3 updateAppButton;
    private UpdateAppViewInteface callback;
    private int maxSize = 0;
    private String url = "";
    /**
     * Display size in pixels, refreshed by resetVisualconfig at the start of each updateView.
     */
    private int width, height;
    private AppCompatActivity act;


    /**
     * The steps run in a fixed order: createUI adds the button to the panel and calls updateView,
     * and updateView reads the panel's layout params, so createMainWindow must run first.
     */
    public UpdateAppView(AppCompatActivity act, Context context, OriginInfo originInfo, UpdateAppViewInteface callback) {
        super(context);

        robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        url = originInfo.url;
        this.callback = callback;
        layout = new LinearLayout(context);

        this.act = act;
        this.context = context;

        resetVisualconfig();
        createMainWindow();
        createUI();
    }

    /**
     * Reads the size of the activity's default display rather than this view's own size, so the
     * layout is based on the whole screen.
     */
    private void resetVisualconfig() {
        DisplayMetrics m = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(m);
        height = m.heightPixels;
        width = m.widthPixels;
    }

    @Override
    public int px(float dp) {
        // Rounds dp times density to whole pixels; for example, 24 dp at density 2 gives 48.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The margin of 24 dp is used for the button's top and bottom spacing in both orientations,
     * and for the panel's vertical margins in landscape.
     */
    @Override
    public void updateView(int orientation, boolean animated) {

        Log.d("logapp", "update from ban info view");
        resetVisualconfig();

        int margin = px(24);


        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Example: at width 1920 and density 2, mainWidth is 240 + 14 = 254 and insideWidth is
            // 1920 - 508 = 1412.
            int mainWidth = width / 8 + px(7);
            int insideWidth = width - mainWidth * 2;

            FrameLayout.LayoutParams linLayLayoutParams = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            linLayLayoutParams.setMargins(mainWidth, margin, mainWidth, margin);
            linLayLayoutParams.width = insideWidth;

            updateButtonLayoutParams.topMargin = margin;
            // With insideWidth 1412 the button is 791 wide, and leftMargin 706 - 395 = 311 centres
            // it in the panel.
            updateButtonLayoutParams.width = (int) (insideWidth / 1.785f);
            updateButtonLayoutParams.leftMargin = (insideWidth / 2) - (updateButtonLayoutParams.width / 2);

            if (MainActivity.isTablet) {
                updateAppButton.setTextSizeForce(18);
                updateAppButton.updateButtonToImgResId(0);
            } else {
                updateAppButton.setTextSizeForce(18);
                updateAppButton.updateButtonToImgResId(0);
            }

            updateButtonLayoutParams.bottomMargin = margin - Constants.SHADOW_OFFSET_BOTTOM;

            linLayout.measure(0, 0);

            //adjust gravity case
            linLayLayoutParams.topMargin = (height - linLayout.getMeasuredHeight()) / 2;
            // If the panel can't fit between the margins it is pinned to the top and the button is
            // set to the bottom gravity; otherwise the top margin computed above centres the panel
            // vertically.
            if (linLayout.getMeasuredHeight() >= height - margin * 2) {
                linLayLayoutParams.topMargin = 0;
                updateButtonLayoutParams.gravity = Gravity.BOTTOM;
            }
        } else {

            // Example: at width 1080, mainWidth and mainPadding are both 54, insideWidth is 972
            // and margin2 is 45.
            int mainWidth = width / 20;
            int insideWidth = width - mainWidth * 2;

            int margin2 = width / 24;
            int mainPadding = width / 20;

            FrameLayout.LayoutParams linLayLayoutParams = (FrameLayout.LayoutParams) linLayout.getLayoutParams();
            linLayLayoutParams.setMargins(mainWidth, margin2, mainWidth, margin2);
            linLayLayoutParams.width = insideWidth;

            linLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int updateButtonWidth = insideWidth - mainPadding * 2;
            // Two paddings are taken off each side, so with insideWidth 972 the button is 972 -
            // 216 = 756 wide, and a left margin of 108 centres it.
            updateButtonWidth = updateButtonWidth - mainPadding * 2;
            linLayout.measure(0, 0);


            updateButtonLayoutParams.width = updateButtonWidth;
            updateButtonLayoutParams.leftMargin = mainPadding * 2;

            updateButtonLayoutParams.topMargin = margin;
            updateButtonLayoutParams.bottomMargin = margin - Constants.SHADOW_OFFSET_BOTTOM;
            updateAppButton.setTextSizeForce(20);
            updateAppButton.updateButtonToImgResId(0);

            linLayout.measure(0, 0);
            //adjust gravity case
            linLayLayoutParams.topMargin = (int) ((height - linLayout.getMeasuredHeight()) / 2.f);
            // Uses the same fit test as landscape, but against margin2, the portrait side margin.
            if (linLayout.getMeasuredHeight() >= height - margin2 * 2) {
                linLayLayoutParams.topMargin = 0;
                updateButtonLayoutParams.gravity = Gravity.BOTTOM;
            }
        }
    }

    private void createUI() {

        updateButtonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        updateAppButton = new UIButton3(context, Constants.ButtonType.START);
        updateAppButton.setEnabled(true);
        updateAppButton.setText(R.string.challenge_app_update_required_dialog_title);
        // The title may wrap onto up to ten lines instead of being cut off, which lets the button
        // grow taller on narrow screens.
        updateAppButton.textView.setSingleLine(false);
        updateAppButton.textView.setMaxLines(10);
        updateAppButton.setTextColor(Color.WHITE);
        updateAppButton.setTypeface(robotoMedium);
        updateAppButton.setLayoutParams(updateButtonLayoutParams);
        updateAppButton.textView.setPadding(px(3), px(20), px(3), px(20));
        updateAppButton.setPadding(0, 0, 0, Constants.BORD_OFFSET_BUTTON);
        linLayout.addView(updateAppButton);

        updateAppButton.animateButtonToState(false, new UIButton3.animationCallback() {
            @Override
            public void animationEnd() {
            }
        });

        updateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAppButton.animateButtonToStateWithReverse(new UIButton3.animationCallback() {
                    @Override
                    public void animationEnd() {
                    }
                });
                // The callback runs right away on click, without waiting for the reverse animation
                // to end.
                callback.updateAppClick(url);
            }
        });

        // Lays the popup out once at creation; later layouts happen only when updateView is called
        // again.
        updateView(act.getResources().getConfiguration().orientation, false);

    }

    private void createMainWindow() {
        linLayoutBG = new FrameLayout(context);
        // A clickable backdrop takes the touches that land outside the panel, so they don't reach
        // the views behind the popup.
        linLayoutBG.setFocusableInTouchMode(true);
        linLayoutBG.setClickable(true);
        linLayoutBG.setBackgroundColor(Color.BLACK);
        linLayoutBG.setAlpha(0.8f);

        LinearLayout.LayoutParams backdropParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(linLayoutBG, backdropParams);
        linLayoutBG.requestFocus();


        linLayout = new FrameLayout(context);
        linLayout.setBackgroundColor(Color.WHITE);
        linLayout.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Horizontal centring comes from this gravity, while updateView supplies the side margins
        // and width.
        panelParams.gravity = Gravity.CENTER_HORIZONTAL;

        linLayout.setLayoutParams(panelParams);
        linLayout.setPadding(0, 0, 0, 0);
        this.addView(linLayout);
        linLayout.setFocusable(true);
    }


}
