/*
 * Robolectric test with native graphics of OnlineUsersView sized to its content. For a positive
 * count the label must read the user count and the dot must be green. A count of 0 must show the
 * no-connection string with a red dot. updateLang must keep the last count shown.
 */
package velranix.com.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velranix.com.ViewTestSupport.relayout;
import static velranix.com.ViewTestSupport.render;
import static velranix.com.ViewTestSupport.sameColour;
import static velranix.com.ViewTestSupport.show;
import static velranix.com.ViewTestSupport.startApp;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velranix.com.MainActivity;
import velranix.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineUsersViewTest {

    /** The colour at the dot's centre, 5 dp in and 1 dp below the middle. */
    private static int dotColour(OnlineUsersView view) {
        relayout(view);
        float density = view.getResources().getDisplayMetrics().density;
        // The sample point is 5 dp across and 1 dp below the middle, each rounded; at a density of
        // 2 that is x 10 and 2 pixels below half the height.
        return render(view).getPixel(Math.round(5 * density), view.getHeight() / 2 + Math.round(density));
    }

    @Test
    public void showsTheCountWithAGreenDotOrNoConnectionWithARedDot() {
        MainActivity activity = startApp();
        OnlineUsersView view = show(activity, new OnlineUsersView(activity), new FrameLayout.LayoutParams(-2, -2));
        TextView label = (TextView) view.getChildAt(0);
        // Before any update the label reads 0 users online, unlike an update with 0, which gives
        // the no-connection text below.
        assertEquals("0 users online", label.getText().toString());

        view.updateViewWithCount(12);
        assertEquals("12 users online", label.getText().toString());
        assertTrue(sameColour(Color.GREEN, dotColour(view)));

        view.updateViewWithCount(0);
        assertEquals(activity.getString(R.string.no_active_internet_connections), label.getText().toString());
        assertTrue(sameColour(Color.RED, dotColour(view)));

        view.updateViewWithCount(5);
        view.updateLang();
        assertEquals("5 users online", label.getText().toString());
        assertTrue(sameColour(Color.GREEN, dotColour(view)));
    }
}
