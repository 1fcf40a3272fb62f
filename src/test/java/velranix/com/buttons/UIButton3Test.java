/*
 * Robolectric tests with native graphics of UIButton3 at a fixed width and a wrap-content height.
 * A start button must grow when its caption wraps to several lines, keep its height at the
 * caption's plus a fixed margin, and still press and release in its colours. A filter button must
 * put the globe right of a caption set after it was made. Each height check goes through
 * drawnHeight, so the button has been drawn and laid out again before its height is read.
 */
package velranix.com.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velranix.com.ViewTestSupport.assertPressAndRelease;
import static velranix.com.ViewTestSupport.globeColumnsRightOfCentre;
import static velranix.com.ViewTestSupport.relayout;
import static velranix.com.ViewTestSupport.render;
import static velranix.com.ViewTestSupport.show;
import static velranix.com.ViewTestSupport.startApp;

import android.widget.FrameLayout;

import com.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velranix.com.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIButton3Test {

    /** Draws the button, which sizes it to its caption, and lays it out again. */
    private static int drawnHeight(UIButton3 button) {
        render(button);
        relayout(button);
        return button.getHeight();
    }

    @Test
    public void itsHeightFollowsItsWrappedCaptionAndATouchPressesIt() {
        MainActivity activity = startApp();
        UIButton3 button = new UIButton3(activity, Constants.ButtonType.START);
        // Multi-line text is turned on so the long caption set later can wrap within the 200-pixel
        // width instead of staying on one line.
        button.textView.setSingleLine(false);
        button.setText("Update");
        button.setTextSize(16f);
        show(activity, button, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));

        int oneLine = drawnHeight(button);
        // The expected height is the caption's height plus 3 dp, within half a pixel; at a density
        // of 2, for example, that is the text height plus 6 pixels.
        assertEquals(button.textView.getHeight() + button.getResources().getDisplayMetrics().density * 3, oneLine, 0.5);
        button.setText("A new version is required, tap here to update the app now");
        int wrapped = drawnHeight(button);
        assertTrue(button.textView.getLineCount() > 1);
        assertTrue(wrapped > oneLine);
        assertEquals(button.textView.getHeight() + button.getResources().getDisplayMetrics().density * 3, wrapped, 0.5);

        assertPressAndRelease(button, 100, 2, Constants.BUTTON_START_COLOR, Constants.BUTTON_START_COLOR_PRESSED,
                done -> button.animateButtonToStateWithReverse(done::run));
    }

    @Test
    public void theFilterShowsTheGlobeRightOfTheCaptionSetAfterItWasBuilt() {
        MainActivity activity = startApp();
        UIButton3 filter = new UIButton3(activity, Constants.ButtonType.FILTER);
        filter.setText("World");
        filter.setTextSize(14f);
        show(activity, filter, new FrameLayout.LayoutParams(160, FrameLayout.LayoutParams.WRAP_CONTENT));
        int height = drawnHeight(filter);
        // The row scanned for the globe is half the drawn height less SHADOW_OFFSET_BOTTOM, not
        // the plain middle row.
        assertTrue(globeColumnsRightOfCentre(render(filter), height / 2 - Constants.SHADOW_OFFSET_BOTTOM) > Constants.AVATAR_WIDTH2 / 2);
    }
}
