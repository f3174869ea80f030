/*
 * Robolectric tests of the main screen, built on clocks saved through the editor. Each clock gets
 * its own hand style and size, so shownHandSize and the hand colours show which clock is on screen
 * or in the widget. The Host.Widgets shadow lets widget updates reach a placed widget whose bitmap
 * the tests inspect, and the dataselect preferences show which clock the widget uses.
 */
package com.ixlera.clock;

import static com.ixlera.clock.AppSteps.draw;
import static com.ixlera.clock.AppSteps.forgetParse;
import static com.ixlera.clock.AppSteps.idleUntil;
import static com.ixlera.clock.AppSteps.rows;
import static com.ixlera.clock.AppSteps.saveClock;
import static com.ixlera.clock.AppSteps.shownHandSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Widgets.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE, and this is the same file CodeResource.getSP reads.
     */
    private final SharedPreferences sp = context.getSharedPreferences("dataselect", 0);

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int widget() {
        // Places a WidgetClock widget with its layout on the shadow home screen and returns its
        // id.
        return shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetClock.class, R.layout.widget_clock);
    }

    // The hands of styles "2" and "3".
    private static final int RED_HAND = Color.parseColor("#D32F2F");
    private static final int BLUE_HAND = Color.parseColor("#1976D2");

    /**
     * Compares exact colours, so only pixels drawn in the hand's full colour count and blended
     * edge pixels do not.
     */
    private boolean has(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    private BitmapDrawable widgetImage(int widgetId) {
        ImageView iv = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)
                .findViewById(R.id.widget_clock_iv_1);
        return (BitmapDrawable) iv.getDrawable();
    }

    @Test
    public void firstStartShowsInfoOpensGuideOnceAndSavesInstallation() throws Exception {
        // With Parse reset, starting the main screen runs the app's own Parse setup, and the test
        // then waits for its installation to be saved.
        forgetParse();
        MainActivity main = start();
        assertTrue(main.findViewById(R.id.main_clock_info).isShown());
        assertFalse(main.findViewById(R.id.main_clock).isShown());
        assertEquals(HowtoUse.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        idleUntil(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null);

        // A second start opens no guide, so the first start must have recorded that the guide was
        // shown.
        assertNull(shadowOf(start()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsNewestFirstAndStepsStoppingAtTheEnds() {
        saveClock("2", 10);
        saveClock("3", 20);
        saveClock("4", 30);
        MainActivity main = start();
        assertFalse(main.findViewById(R.id.main_clock_info).isShown());
        // The square dial is drawn unstretched, centred on the tall view, with the screen above it.
        Bitmap screen = draw(main);
        View clock = main.findViewById(R.id.main_clock);
        int[] at = new int[2];
        clock.getLocationInWindow(at);
        int x = at[0] + clock.getWidth() / 2;
        // At this screen size the clock view is taller than wide, so the square dial starts half
        // the spare height below the view's top. For example, a 300 by 400 view puts the dial 50
        // pixels down.
        int dialTop = at[1] + (clock.getHeight() - clock.getWidth()) / 2;
        // 10 pixels above the dial shows the screen behind it, and 10 pixels below shows the
        // dial's white background.
        assertEquals(Color.parseColor("#263238"), screen.getPixel(x, dialTop - 10));
        assertEquals(Color.WHITE, screen.getPixel(x, dialTop + 10));
        // The last saved clock, size 30, is listed and shown first.
        assertEquals(30, shownHandSize(main));
        main.findViewById(R.id.main_ibtn_clkprev).performClick();
        // Prev on the first clock stays there.
        assertEquals(30, shownHandSize(main));
        main.findViewById(R.id.main_ibtn_clknext).performClick();
        assertEquals(20, shownHandSize(main));
        main.findViewById(R.id.main_ibtn_clknext).performClick();
        // From the middle clock, two Next taps reach the last clock and then stay on it, size 10.
        main.findViewById(R.id.main_ibtn_clknext).performClick();
        assertEquals(10, shownHandSize(main));
    }

    @Test
    public void checkingMakesTheShownClockTheWidgetClock() {
        saveClock("2", 60);
        saveClock("3", 80);
        int widgetId = widget();
        MainActivity main = start();
        CheckBox select = main.findViewById(R.id.main_c_select);
        // Before any selection, the widget shows the blue hand of style 3, the newest clock.
        assertTrue(has(widgetImage(widgetId).getBitmap(), BLUE_HAND));
        main.findViewById(R.id.main_ibtn_clknext).performClick();
        // The second listed clock is not the widget's clock, so its box starts unchecked.
        assertFalse(select.isChecked());

        select.performClick();
        assertTrue(select.isChecked());
        // current is the list position, 1 for the second clock, and image_id is that clock's id,
        // which is also 1 here, while hand_style and hand_size copy the clock.
        assertEquals(1, sp.getInt("current", -1));
        assertEquals(1, sp.getInt("image_id", -1));
        assertEquals("2", sp.getString("hand_style", null));
        assertEquals(60, sp.getInt("hand_size", -1));
        assertTrue(has(widgetImage(widgetId).getBitmap(), RED_HAND));
        assertFalse(has(widgetImage(widgetId).getBitmap(), BLUE_HAND));

        // A second tap leaves the box checked and the choice unchanged, so tapping cannot clear
        // the selection.
        select.performClick();
        assertTrue(select.isChecked());
        assertEquals(1, sp.getInt("current", -1));

        // A newer clock sorts first; the widget keeps its clock, now one place further down.
        saveClock("4", 40);
        start();
        // current follows the clock to its new list position, while image_id keeps naming the same
        // clock.
        assertEquals(2, sp.getInt("current", -1));
        assertEquals(1, sp.getInt("image_id", -1));
    }

    @Test
    public void deleteAsksThenRemovesTheShownClock() {
        saveClock("2", 10);
        saveClock("3", 20);
        int widgetId = widget();
        MainActivity main = start();
        main.findViewById(R.id.btn_main_clock_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is removed until the dialog is confirmed.
        assertEquals(2, rows(context));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted before the screen and the table are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the newest clock shows the next one, size 10.
        assertEquals(10, shownHandSize(main));
        assertEquals(1, rows(context));

        main.findViewById(R.id.btn_main_clock_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_clock_info).isShown());
        // Deleting the last clock also removes the widget's selection keys.
        assertFalse(sp.contains("current"));
        assertFalse(sp.contains("image_id"));
        // With no clocks left, the widget still receives an image 500 pixels wide.
        assertEquals(500, widgetImage(widgetId).getBitmap().getWidth());
    }
}
