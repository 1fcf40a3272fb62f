/*
 * Robolectric tests of HeaderFrameLayout at full width and HEADER_HEIGHT. The title must get a
 * capital first letter. Its left edge must be px(13) plus the back button's width plus px(15).
 * Taps anywhere from the back button through the end of the title must call the back callback,
 * while a tap past the title must not. An empty title and a null callback must be accepted.
 */
package velranix.com.layouts;

import static org.junit.Assert.assertEquals;
import static velranix.com.ViewTestSupport.runFor;
import static velranix.com.ViewTestSupport.show;
import static velranix.com.ViewTestSupport.startApp;
import static velranix.com.ViewTestSupport.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velranix.com.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HeaderFrameLayoutTest {

    private int backTaps;

    private void tapAt(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        runFor(100);
    }

    @Test
    public void tapsFromTheBackButtonToTheTitlesEndGoBack() {
        MainActivity activity = startApp();
        HeaderFrameLayout header = new HeaderFrameLayout(activity, "chat room", () -> backTaps++);
        header.updateView();
        show(activity, header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constants.HEADER_HEIGHT));

        assertEquals("Chat room", header.title.getText().toString());
        View back = header.getChildAt(0);
        assertEquals(header.px(13) + back.getWidth() + header.px(15), header.title.getLeft());

        float y = header.getHeight() / 2f;
        tapAt(header, back.getLeft() + back.getWidth() / 2f, y);
        // Three taps land on the back button's centre, in the gap between it and the title, and 2
        // px inside the title's right end. All three count, while a tap 4 px past that end adds
        // none.
        tapAt(header, (back.getRight() + header.title.getLeft()) / 2f, y);
        tapAt(header, header.title.getRight() - 2, y);
        assertEquals(3, backTaps);
        tapAt(header, header.title.getRight() + 4, y);
        assertEquals(3, backTaps);
    }

    @Test
    public void anEmptyTitleAndNoCallbackAreTakenAsTheyAre() {
        MainActivity activity = startApp();
        HeaderFrameLayout header = new HeaderFrameLayout(activity, "", null);
        header.updateView();
        show(activity, header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Constants.HEADER_HEIGHT));
        assertEquals("", header.title.getText().toString());
        // No assertion follows: with a null callback the tap only has to go through without an
        // exception.
        tapAt(header, header.getChildAt(0).getWidth() / 2f, header.getHeight() / 2f);
    }
}
