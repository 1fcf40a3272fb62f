/*
 * Starts the real activity with native graphics so that views get measured sizes. It then checks
 * the texts visible on screen, that the chat list holds one row for the welcome message, and that
 * clicking the header's title finishes the activity.
 */
package velranix.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velranix.com.ViewTestSupport.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import velranix.com.layouts.HeaderFrameLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void startShowsHeaderOnlineUsersAndWelcomeRow() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.findViewById(android.R.id.content);

        List<String> shown = new ArrayList<>();
        collectShownTexts(root, shown);
        System.out.println("On screen: " + shown);
        assertTrue(shown.toString(), shown.contains("Velranix chat"));
        assertTrue(shown.toString(), shown.contains("0 users online"));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.welcome_message)));

        ListView list = find(root, ListView.class);
        // There is one child because the activity starts with only the welcome message in its
        // list.
        assertEquals(1, list.getChildCount());

        HeaderFrameLayout header = find(root, HeaderFrameLayout.class);
        header.title.performClick();
        // The title click reaches the header's back callback, which calls finish.
        assertTrue(activity.isFinishing());
    }

    private static void collectShownTexts(View view, List<String> out) {
        // A hidden or unmeasured view is skipped together with all of its children, so only texts
        // that take up space on screen are collected.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
