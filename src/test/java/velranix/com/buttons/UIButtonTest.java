/*
 * Robolectric tests with native graphics of UIButton, mostly at 160 by 40 and the send button at
 * 80 by 40. They check each type's background colour at the top centre, press and release on
 * touch, and whether animateButtonToState answers at once when the button is already in the asked
 * state. They also check the order of the reverse animation, the filter's globe placement and the
 * send icon's dimming when disabled. Callbacks record into the called field; a test that uses it
 * twice clears it between uses.
 */
package velranix.com.buttons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static velranix.com.ViewTestSupport.assertPressAndRelease;
import static velranix.com.ViewTestSupport.find;
import static velranix.com.ViewTestSupport.globeColumnsRightOfCentre;
import static velranix.com.ViewTestSupport.relayout;
import static velranix.com.ViewTestSupport.render;
import static velranix.com.ViewTestSupport.runFor;
import static velranix.com.ViewTestSupport.sameColour;
import static velranix.com.ViewTestSupport.show;
import static velranix.com.ViewTestSupport.startApp;
import static velranix.com.ViewTestSupport.touch;

import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velranix.com.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIButtonTest {

    /**
     * Fixed ARGB colours that drawn pixels are compared with; UIButton's backgrounds are checked
     * against these, not against the Constants used by the other button tests.
     */
    private static final int RED = 0xffe5686b;
    private static final int BLUE = 0xff4a93d0;
    private static final int GREY = 0xffd0d0d0;

    private boolean called;

    private static UIButton button(MainActivity activity, int type, String caption) {
        UIButton button = show(activity, new UIButton(activity, type), new FrameLayout.LayoutParams(160, 40));
        button.setText(caption);
        button.setTextSize(14f);
        return button;
    }

    @Test
    public void itsBackgroundIsItsTypesNinePatchAndATouchPressesIt() {
        MainActivity activity = startApp();
        assertTrue(sameColour(RED, render(button(activity, Constants.ButtonType.STOP, "Stop")).getPixel(80, 2)));
        assertTrue(sameColour(GREY, render(button(activity, Constants.ButtonType.GREY, "Grey")).getPixel(80, 2)));
        UIButton start = button(activity, Constants.ButtonType.START, "Start");
        // Its one frame is both the normal and the pressed one.
        assertPressAndRelease(start, 80, 2, BLUE, BLUE, done -> start.animateButtonToStateWithReverse(done::run));

        // A touch down at (80, 20), the centre of the 160 by 40 button, followed by runFor(50),
        // must leave it pressed, which the next check relies on.
        touch(start, MotionEvent.ACTION_DOWN, 80, 20);
        runFor(50);
        // Pressed now: asking for the pressed state again answers at once.
        start.animateButtonToState(true, () -> called = true);
        assertTrue(called);
        // A cancelled touch releases it, so a new press animates again.
        touch(start, MotionEvent.ACTION_CANCEL, 80, 20);
        runFor(50);
        // Cleared so the next assertion sees only what the second call does.
        called = false;
        start.animateButtonToState(true, () -> called = true);
        assertFalse(called);
    }

    @Test
    public void fromRestTheReverseAnimationPlaysPressAndReleaseBeforeCallingBack() {
        UIButton button = button(startApp(), Constants.ButtonType.START, "Start");
        button.animateButtonToStateWithReverse(() -> called = true);
        // The callback is not run during the call itself, only after runFor(50).
        assertFalse(called);
        runFor(50);
        assertTrue(called);
    }

    @Test
    public void theFilterShowsTheGlobeRightOfItsCaption() {
        MainActivity activity = startApp();
        // Its caption is set after it was built, and the globe still goes right of it.
        UIButton filter = button(activity, Constants.ButtonType.FILTER, "World");
        assertTrue(globeColumnsRightOfCentre(render(filter), 20) > Constants.AVATAR_WIDTH2 / 2);
    }

    @Test
    public void theSendIconShowsAndIsDimmedWhenDisabled() {
        MainActivity activity = startApp();
        UIButton send = show(activity, new UIButton(activity, Constants.ButtonType.SEND), new FrameLayout.LayoutParams(80, 40));
        // Called with 0; the test then only checks that the icon view got a size and a place, with
        // its centre between x 20 and 60 of the 80-wide button.
        send.updateButtonToImgResId(0);
        relayout(send);
        ImageView icon = find(send, ImageView.class);
        int x = icon.getLeft() + icon.getWidth() / 2;
        int y = icon.getTop() + icon.getHeight() / 2;
        assertTrue(icon.getWidth() > 0 && x > 20 && x < 60);
        // Only the red channel at the icon's centre is compared: when disabled it must be higher
        // than when enabled, but still below GREY's red value.
        int enabled = Color.red(render(send).getPixel(x, y));

        send.setEnabled(false);
        relayout(send);
        int disabled = Color.red(render(send).getPixel(x, y));
        assertTrue(enabled + " " + disabled, enabled < disabled && disabled < Color.red(GREY));
    }
}
