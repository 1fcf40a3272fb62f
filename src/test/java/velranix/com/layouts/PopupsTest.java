/*
 * Robolectric tests of the report-abuse and update-app popups shown full screen, in portrait and
 * with the land qualifier. Each popup's listener records into the calls list: a label and the
 * popup for the report buttons, and the URL or a label for the update ones. The tests then check
 * which callbacks ran and in what order. The layout checks take the popup's second child as its
 * card or panel and compare its edges with the popup's size. Only the screenshot test turns on
 * native graphics, so that it can read drawn pixels.
 */
package velranix.com.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static velranix.com.ViewTestSupport.find;
import static velranix.com.ViewTestSupport.findAll;
import static velranix.com.ViewTestSupport.render;
import static velranix.com.ViewTestSupport.sameColour;
import static velranix.com.ViewTestSupport.show;
import static velranix.com.ViewTestSupport.startApp;
import static velranix.com.ViewTestSupport.tap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.infos.OriginInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import velranix.com.MainActivity;
import velranix.com.R;
import velranix.com.buttons.UIButton2;
import velranix.com.buttons.UIButton3;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /**
     * Filled in call order by the listeners below; each test starts with an empty list, since
     * JUnit makes a new instance for every test method.
     */
    private final List<Object> calls = new ArrayList<>();

    private static FrameLayout.LayoutParams fullScreen() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private ReportAbuseView showReport(MainActivity activity, Bitmap screenshot) {
        return show(activity, new ReportAbuseView(activity, activity, screenshot, new ReportAbuseView.ReportInteface() {
            @Override
            public void yesClicked(ReportAbuseView view) {
                calls.add("yes");
                // The popup passed back is stored so the test can check it is the same object that
                // was shown.
                calls.add(view);
            }

            @Override
            public void noClicked(ReportAbuseView view) {
                calls.add("no");
                calls.add(view);
            }
        }), fullScreen());
    }

    /** The card is centred across the screen and holds the picture, the text and the buttons, in that order. */
    private static void assertReportLaidOut(ReportAbuseView popup) {
        // Index 1 is taken as the card; equal left and right margins mean it is centred across the
        // popup.
        View card = popup.getChildAt(1);
        assertEquals(card.getLeft(), popup.getWidth() - card.getRight());
        ImageView image = find(card, ImageView.class);
        TextView text = findAll(card, TextView.class).get(0);
        List<UIButton2> buttons = findAll(card, UIButton2.class);
        // Buttons are found in child order, so the first is NO and the second YES, as the
        // screenshot test's captions confirm.
        UIButton2 no = buttons.get(0);
        UIButton2 yes = buttons.get(1);
        assertTrue(image.getHeight() > 0 && image.getBottom() <= text.getTop());
        assertTrue(text.getBottom() <= no.getTop());
        assertEquals(no.getTop(), yes.getTop());
        assertTrue(no.getLeft() > 0 && no.getRight() < yes.getLeft() && yes.getRight() < card.getWidth());
        assertTrue(no.getHeight() > 0 && yes.getBottom() <= card.getHeight() && card.getBottom() <= popup.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportPopupShowsTheScreenshotAndTellsWhichButtonWasTapped() {
        MainActivity activity = startApp();
        // 40 by 20, twice as wide as tall, and filled with magenta so its pixels can be told apart
        // from the empty parts of the image.
        Bitmap screenshot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        screenshot.eraseColor(Color.MAGENTA);
        ReportAbuseView popup = showReport(activity, screenshot);

        View card = popup.getChildAt(1);
        ImageView image = find(card, ImageView.class);
        assertSame(screenshot, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // The wide picture is fitted into its square with nothing showing above it.
        Bitmap shown = render(image);
        assertTrue(sameColour(Color.MAGENTA, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, 2)));
        List<TextView> texts = findAll(card, TextView.class);
        // In order, the texts are the message, then the NO and YES captions of the two buttons.
        assertEquals(activity.getString(R.string.roulette_grievance_message), texts.get(0).getText().toString());
        assertEquals("NO", texts.get(1).getText().toString());
        assertEquals("YES", texts.get(2).getText().toString());
        assertReportLaidOut(popup);

        List<UIButton2> buttons = findAll(card, UIButton2.class);
        tap(buttons.get(0));
        tap(buttons.get(1));
        // Tapping NO and then YES gives four entries, each label followed by the same popup
        // object.
        assertEquals(4, calls.size());
        assertEquals("no", calls.get(0));
        assertSame(popup, calls.get(1));
        assertEquals("yes", calls.get(2));
        assertSame(popup, calls.get(3));
    }

    @Test
    @Config(qualifiers = "land")
    public void reportPopupLaysOutInLandscape() {
        // A null screenshot is passed here, and only the layout is checked.
        assertReportLaidOut(showReport(startApp(), null));
    }

    private UpdateAppView showUpdate(MainActivity activity) {
        OriginInfo origin = new OriginInfo();
        // updateAppClick must receive this URL unchanged, as the last portrait test checks.
        origin.url = "https://apps.example/velranix";
        return show(activity, new UpdateAppView(activity, activity, origin, new UpdateAppView.UpdateAppViewInteface() {
            @Override
            public void updateAppClick(String url) {
                calls.add(url);
            }

            @Override
            public void reasonLinkClick() {
                calls.add("reason");
            }
        }), fullScreen());
    }

    /** The panel is centred on the screen, its button centred in it with its caption. */
    private static void assertUpdateLaidOut(UpdateAppView popup) {
        ViewGroup panel = (ViewGroup) popup.getChildAt(1);
        assertEquals(panel.getLeft(), popup.getWidth() - panel.getRight());
        // Vertical centring of the panel and horizontal centring of the button allow a 1 px
        // difference; the panel's horizontal centring must be exact.
        assertTrue(Math.abs(panel.getTop() - (popup.getHeight() - panel.getBottom())) <= 1);
        UIButton3 button = find(panel, UIButton3.class);
        assertTrue(Math.abs(button.getLeft() - (panel.getWidth() - button.getRight())) <= 1);
        assertTrue(button.getTop() > 0 && button.getBottom() < panel.getHeight());
        assertTrue(button.textView.getLineCount() > 0 && button.textView.getHeight() <= button.getHeight());
    }

    @Test
    public void updatePopupButtonOpensTheOriginsUrl() {
        UpdateAppView popup = showUpdate(startApp());
        assertUpdateLaidOut(popup);
        tap(find(popup, UIButton3.class));
        // Only the URL is recorded, so the reason link must not have been called.
        assertEquals(List.of("https://apps.example/velranix"), calls);
    }

    @Test
    @Config(qualifiers = "land")
    public void updatePopupLaysOutInLandscape() {
        assertUpdateLaidOut(showUpdate(startApp()));
    }
}
