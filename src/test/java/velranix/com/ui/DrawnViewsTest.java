/*
 * Robolectric tests with native graphics of four custom-drawn views. They cover the gradient
 * list's after-draw listener, UIReplicator copying a region of another view with a fade,
 * MaskTextView cutting its text out of a grey fill, and ShadowLayout's square. The list test
 * shares two fields: rowsDrawn, counted by the rows' onDraw, and rowsDrawnWhenTold, which stores
 * that count each time the list's listener fires.
 */
package velranix.com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static velranix.com.ViewTestSupport.relayout;
import static velranix.com.ViewTestSupport.render;
import static velranix.com.ViewTestSupport.runFor;
import static velranix.com.ViewTestSupport.sameColour;
import static velranix.com.ViewTestSupport.show;
import static velranix.com.ViewTestSupport.startApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import velranix.com.MainActivity;
import velranix.com.layouts.ListViewWithGradientTransparent;
import velranix.com.layouts.ShadowLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawnViewsTest {

    private int rowsDrawn;
    private final List<Integer> rowsDrawnWhenTold = new ArrayList<>();

    @Test
    public void theListTellsItsListenerAfterItsRowsAreDrawn() {
        MainActivity activity = startApp();
        ListViewWithGradientTransparent list = new ListViewWithGradientTransparent(activity, () -> rowsDrawnWhenTold.add(rowsDrawn));
        // Resource id 0 is given to ArrayAdapter because getView is overridden and never inflates
        // it.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, List.of("a", "b", "c")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(getContext()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        rowsDrawn++;
                    }
                };
                // Three rows of at least 30 pixels fit in the 200-pixel list, so every row is
                // drawn on each pass.
                row.setMinimumHeight(30);
                row.setWillNotDraw(false);
                return row;
            }
        });
        show(activity, list, new FrameLayout.LayoutParams(200, 200));
        // The draws made while showing the list are cleared, so only the two render calls are
        // counted.
        rowsDrawnWhenTold.clear();
        rowsDrawn = 0;

        render(list);
        render(list);
        // Each render draws all three rows before the listener records the running count: 3 after
        // the first render, 6 after the second.
        assertEquals(List.of(3, 6), rowsDrawnWhenTold);
    }

    @Test
    public void theReplicatorDrawsTheRegionSolidAtTheBottomFadingToNothingAtTheTop() {
        MainActivity activity = startApp();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        View original = new View(activity);
        original.setBackgroundColor(Color.BLUE);
        screen.addView(original, new LinearLayout.LayoutParams(100, 100));
        UIReplicator replicator = new UIReplicator(activity);
        screen.addView(replicator, new LinearLayout.LayoutParams(100, 50));
        show(activity, screen, new FrameLayout.LayoutParams(100, 150));

        Bitmap hidden = render(replicator);
        assertEquals(0, Color.alpha(hidden.getPixel(50, 49)));
        replicator.setOriginalView(original);
        // The copied region is the lower half of the 100 by 100 blue view, rows 50 to 100, into
        // the 100 by 50 replicator.
        replicator.rectToReplicate = new Rect(0, 50, 100, 100);
        replicator.show(true);
        runFor(0);
        Bitmap copy = render(replicator);
        // Alpha must be above 240 at the bottom row, between 100 and 155 at row 25, and below 10
        // at the top.
        assertTrue(Color.alpha(copy.getPixel(50, 49)) > 240 && Color.blue(copy.getPixel(50, 49)) > 240);
        assertTrue(Color.alpha(copy.getPixel(50, 25)) > 100 && Color.alpha(copy.getPixel(50, 25)) < 155);
        assertTrue(Color.alpha(copy.getPixel(50, 0)) < 10);

        replicator.show(false);
        assertEquals(View.INVISIBLE, replicator.getVisibility());
    }

    @Test
    public void theMaskTextCutsItsTextOutOfADarkGreyFill() {
        MainActivity activity = startApp();
        MaskTextView mask = new MaskTextView(activity);
        mask.setText("MMMM");
        show(activity, mask, new FrameLayout.LayoutParams(200, 100));
        Bitmap pixels = render(mask);
        assertTrue(sameColour(Color.rgb(50, 50, 50), pixels.getPixel(10, 10)));
        int holes = 0;
        // The band from x 50 to 119 and y 65 to 79 lies just above the baseline at y 80; more than
        // 40 of its 1050 pixels must be under half alpha.
        for (int x = 50; x < 120; x++) {
            for (int y = 65; y < 80; y++) {
                holes += Color.alpha(pixels.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        // The text's strokes, drawn at (50, 80), are see-through.
        assertTrue(holes > 40);

        // Grown after its first draw, it fills its new size.
        mask.setLayoutParams(new FrameLayout.LayoutParams(300, 150));
        relayout(mask);
        // (290, 140) lies outside the first 200 by 100 size, so the fill must have been redrawn at
        // the new size.
        assertTrue(sameColour(Color.rgb(50, 50, 50), render(mask).getPixel(290, 140)));
    }

    @Test
    public void theShadowLayoutDrawsItsCyanSquare() {
        MainActivity activity = startApp();
        ShadowLayout shadow = show(activity, new ShadowLayout(activity), new FrameLayout.LayoutParams(120, 120));
        Bitmap pixels = render(shadow);
        // (20, 20) and (99, 99) lie inside the cyan square, while (10, 10) and (105, 105) lie
        // outside it, where the 120 by 120 view must be fully transparent.
        assertTrue(sameColour(Color.CYAN, pixels.getPixel(20, 20)));
        assertTrue(sameColour(Color.CYAN, pixels.getPixel(99, 99)));
        assertEquals(0, Color.alpha(pixels.getPixel(10, 10)));
        assertEquals(0, Color.alpha(pixels.getPixel(105, 105)));
    }
}
