/*
 * Robolectric tests with native graphics, so drawn pixels can be read back, of UIButton2 at 160 by
 * 40. The start and stop types must show their normal and pressed colours around a touch and the
 * reverse animation. The filter type must draw a border and put the globe right of its caption.
 */
package velranix.com.buttons;

import static org.junit.Assert.assertTrue;
import static velranix.com.ViewTestSupport.assertPressAndRelease;
import static velranix.com.ViewTestSupport.globeColumnsRightOfCentre;
import static velranix.com.ViewTestSupport.render;
import static velranix.com.ViewTestSupport.sameColour;
import static velranix.com.ViewTestSupport.show;
import static velranix.com.ViewTestSupport.startApp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velranix.com.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIButton2Test {

    private static UIButton2 button(MainActivity activity, int type, String caption) {
        UIButton2 button = show(activity, new UIButton2(activity, type), new FrameLayout.LayoutParams(160, 40));
        button.setText(caption);
        button.setTextSize(14f);
        return button;
    }

    @Test
    public void aTouchShowsThePressedColourOfStartOrStopAndTheReverseAnimationReleasesIt() {
        MainActivity activity = startApp();
        UIButton2 start = button(activity, Constants.ButtonType.START, "YES");
        // Point (80, 2) is the middle column, two pixels below the top. The last argument is
        // handed a completion, which it passes to animateButtonToStateWithReverse as that
        // animation's callback.
        assertPressAndRelease(start, 80, 2, Constants.BUTTON_START_COLOR, Constants.BUTTON_START_COLOR_PRESSED,
                done -> start.animateButtonToStateWithReverse(done::run));
        UIButton2 stop = button(activity, Constants.ButtonType.STOP, "NO");
        assertPressAndRelease(stop, 80, 2, Constants.BUTTON_STOP_COLOR, Constants.BUTTON_STOP_COLOR_PRESSED,
                done -> stop.animateButtonToStateWithReverse(done::run));
    }

    @Test
    public void theFilterHasABorderAndTheGlobeRightOfItsCaption() {
        MainActivity activity = startApp();
        // Its caption is set after it was built, and the globe still goes right of it.
        UIButton2 filter = button(activity, Constants.ButtonType.FILTER, "World");
        Bitmap pixels = render(filter);
        // Column 80 is the centre of the 160-wide button: row 0 must be the border colour and row
        // 3, inside it, white. Row 20 is the middle of its 40-pixel height, where the globe's
        // columns are counted.
        assertTrue(sameColour(Constants.BUTTON_FILTER_COLOR_BORDER, pixels.getPixel(80, 0)));
        assertTrue(sameColour(Color.WHITE, pixels.getPixel(80, 3)));
        assertTrue(globeColumnsRightOfCentre(pixels, 20) > Constants.AVATAR_WIDTH2 / 2);
    }
}
