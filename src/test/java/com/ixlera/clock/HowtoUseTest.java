/*
 * Drives the guide screen through its button labels and checks the page number and picture after
 * each step. It checks that Next after page 5 wraps to 1 and Prev from 1 wraps to 5, that OK hides
 * the dialog, that the options menu is built, and that Close finishes the screen.
 */
package com.ixlera.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HowtoUseTest {
    private HowtoUse guide;

    /** Taps the layout's button with this label, which calls its android:onClick method. */
    private void tap(String label) {
        ArrayList<View> found = new ArrayList<>();
        guide.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match. Text matching ignores case and accepts a label contained in
        // longer text, so a label must not appear inside another visible view's text.
        found.get(0).performClick();
    }

    @Test
    public void stepsThroughFivePagesWithWrapAndCloses() {
        guide = Robolectric.buildActivity(HowtoUse.class).setup().get();
        TextView page = guide.findViewById(R.id.how_to_use_tv_page);
        ImageView image = guide.findViewById(R.id.howtouse_iv_slider);
        assertEquals("1", page.getText().toString());
        // getCreatedFromResId reports which drawable resource the image view was given.
        assertEquals(R.drawable.howto_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        for (int i = 2; i <= 5; i++) {
            tap("Next");
            assertEquals(String.valueOf(i), page.getText().toString());
        }
        assertEquals(R.drawable.howto_5, shadowOf(image.getDrawable()).getCreatedFromResId());
        tap("Next");
        assertEquals("1", page.getText().toString());
        tap("Prev");
        assertEquals("5", page.getText().toString());

        tap("OK");
        assertEquals(View.GONE, guide.findViewById(R.id.how_to_use_rl_dialog).getVisibility());
        // A RoboMenu is handed to onCreateOptionsMenu so its inflated items can be looked up.
        RoboMenu menu = new RoboMenu(guide);
        assertTrue(guide.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
        tap("Close");
        assertTrue(guide.isFinishing());
    }
}
