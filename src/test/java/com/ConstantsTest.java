/*
 * Checks, under Robolectric, that starting the app turns the dp sizes in Constants into whole
 * pixels for the screen density. It also checks that resetParams puts the dp values back, that a
 * new conversion gives the same pixels, and that a tablet gets a taller header.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import velranix.com.MainActivity;
import velranix.com.ViewTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    @Config(qualifiers = "440dpi")
    public void dpFieldsBecomeRoundedPixelsAndAResetRestoresThem() {
        MainActivity activity = ViewTestSupport.startApp();
        assertFalse(MainActivity.isTablet);
        // Density 2.75: 39 dp is 107.25 px, 51 dp is 140.25 px and 4 dp is 11 px.
        assertEquals(107, Constants.INPUT_HEIGHT);
        assertEquals(140, Constants.HEADER_HEIGHT);
        assertEquals(11, Constants.INPUT_MARGIN);
        assertEquals(33, Constants.ALERT_WINDOW_MARGIN);
        assertEquals(19, Constants.INPUT_HOR_MARGIN);
        assertEquals(19, Constants.INPUT_HOR_MARGIN2);
        // px rounds as well: 2 dp at density 2.75 is 5.5 px and comes out as 6.
        assertEquals(6, Constants.px(2, activity));

        Constants.resetParams();
        assertEquals(39, Constants.INPUT_HEIGHT);
        assertEquals(51, Constants.HEADER_HEIGHT);
        assertEquals(4, Constants.INPUT_MARGIN);
        Constants.convertDpToPxs(activity);
        assertEquals(107, Constants.INPUT_HEIGHT);
    }

    @Test
    @Config(qualifiers = "sw600dp-xhdpi")
    public void onATabletTheHeaderIsTaller() {
        ViewTestSupport.startApp();
        assertTrue(MainActivity.isTablet);
        // At density 2 this is 67 dp, taller than the 51 dp header of a phone.
        assertEquals(134, Constants.HEADER_HEIGHT);
        Constants.resetParams();
        assertEquals(67, Constants.HEADER_HEIGHT);
    }
}
