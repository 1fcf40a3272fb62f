package velranix.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/**
 * Runs views the way the app's screens do: in the app's activity, tapped, drawn to pixels.
 */
public final class ViewTestSupport {

    private ViewTestSupport() {
    }

    /** Starts the app, which sets the sizes that its views read. */
    public static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Gives the view its layout params, shows it in the activity's window and lays it out. */
    public static <T extends View> T show(MainActivity activity, T view, ViewGroup.LayoutParams params) {
        FrameLayout screen = new FrameLayout(activity);
        view.setLayoutParams(params);
        screen.addView(view);
        activity.setContentView(screen);
        relayout(view);
        return view;
    }

    public static void relayout(View view) {
        view.requestLayout();
        runFor(0);
    }

    /** Runs the main thread's queue, animations included, with its clock moved on by ms. */
    public static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view's own pixels, as its display list draws them. */
    public static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down and up at the view's centre, then what the tap posts. */
    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        runFor(100);
    }

    public static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    public static <T> T find(View view, Class<T> type) {
        return findAll(view, type).get(0);
    }

    /**
     * Presses the button with a finger and checks its pressed colour at (x, y), then plays its
     * reverse animation, which must call back once it is over and leave the normal colour. A
     * press that ends in a cancel, as when a parent starts to scroll, must leave it too.
     */
    public static void assertPressAndRelease(View button, int x, int y, int normal, int pressed, Consumer<Runnable> reverse) {
        assertTrue(sameColour(normal, render(button).getPixel(x, y)));
        touch(button, MotionEvent.ACTION_DOWN, x, y);
        runFor(50);
        assertTrue(sameColour(pressed, render(button).getPixel(x, y)));
        boolean[] called = {false};
        reverse.accept(() -> called[0] = true);
        assertFalse(called[0]);
        runFor(50);
        assertTrue(called[0]);
        assertTrue(sameColour(normal, render(button).getPixel(x, y)));

        touch(button, MotionEvent.ACTION_DOWN, x, y);
        runFor(50);
        touch(button, MotionEvent.ACTION_CANCEL, x, y);
        runFor(50);
        assertTrue(sameColour(normal, render(button).getPixel(x, y)));
    }

    /** Checks that a button's row y shows the globe only right of its centre, and how widely. */
    public static int globeColumnsRightOfCentre(Bitmap pixels, int y) {
        int columns = 0;
        for (int x = 0; x < pixels.getWidth(); x++) {
            if (sameColour(0xff2e9e5b, pixels.getPixel(x, y))) {
                assertTrue("globe left of the centre at " + x, x > pixels.getWidth() / 2);
                columns++;
            }
        }
        return columns;
    }

    /** Whether the colour is that one, fully opaque, within a step of rounding. */
    public static boolean sameColour(int expected, int actual) {
        return Color.alpha(actual) == 255
                && Math.abs(Color.red(expected) - Color.red(actual)) <= 1
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 1
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 1;
    }
}
