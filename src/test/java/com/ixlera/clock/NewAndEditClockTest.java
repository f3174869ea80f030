/*
 * Robolectric tests that drive the clock editor (NewAndEditClock) by tapping its panel buttons and
 * moving its seek bars. They then read back the CompClock view, its drawn bitmap, the private
 * "clocks" directory, the tclock table and the "data" preferences to check that each setting lands
 * where the main screen reads it. Each test first sets the editor field, which the small helpers
 * below read. The Host.Gallery shadow installed by the class config serves the gallery pick in the
 * last test.
 */
package com.ixlera.clock;

import static com.ixlera.clock.AppSteps.draw;
import static com.ixlera.clock.AppSteps.rows;
import static com.ixlera.clock.AppSteps.saveClock;
import static com.ixlera.clock.AppSteps.shownHandSize;
import static com.ixlera.clock.AppSteps.tap;
import static com.ixlera.clock.AppSteps.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Gallery.class)
public class NewAndEditClockTest {
    /**
     * The Robolectric application context reaches the same private files, database and preferences
     * the activities write, so assertions can read them back directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set at the start of each test; the helpers dereference it, so calling them earlier throws a
     * NullPointerException.
     */
    private NewAndEditClock editor;

    private SeekBar seekBar(int id) {
        return editor.findViewById(id);
    }

    /**
     * Robolectric's shadow reports the resource a Drawable was created from, so a test can tell
     * which drawable a button shows without comparing pixels.
     */
    private int createdFrom(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private boolean panelShown() {
        return editor.findViewById(R.id.rl_cont).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds and fully sets up a new MainActivity on each call, so it reflects whatever has been
     * saved up to that moment.
     */
    private MainActivity mainScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void createsAClockFromThePanelsAndSavesIt() {
        editor = Robolectric.buildActivity(NewAndEditClock.class).setup().get();
        CompClock clock = editor.findViewById(R.id.customclock);
        // The panel starts hidden and the same button toggles it: the first tap opens the hand
        // panel and the second closes it.
        assertTrue(!panelShown());
        tap(editor, R.id.n_ibtn_handhour);
        assertTrue(panelShown());
        tap(editor, R.id.fh_ibtn_k7);
        // setProgress calls the bar's change listener, so the clock takes the new hand size at
        // once; here progress and hand size match one to one (40 gives 40).
        seekBar(R.id.fh_sb_size).setProgress(40);
        assertEquals(40, clock.getHandSize());
        tap(editor, R.id.n_ibtn_handhour);
        assertTrue(!panelShown());

        tap(editor, R.id.n_ibtn_numbers);
        tap(editor, R.id.fn_btn_9_teal);
        tap(editor, R.id.fn_btn_style);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fn_ll2_style).getVisibility());
        tap(editor, R.id.fn_t3);
        // These two bars are scaled: the assertions below expect size progress 5 to become number
        // size 40 and space progress 4 to become spacing 20, so changing either scale breaks them.
        seekBar(R.id.fn_sb_size).setProgress(5);
        seekBar(R.id.fn_sb_space).setProgress(4);
        assertEquals("#009688", clock.getNumberColor());
        // Picking teal must also switch the colour button's background to the st_teal drawable,
        // not only the numbers' colour.
        assertEquals(R.drawable.st_teal, createdFrom(editor.findViewById(R.id.fn_btn_color).getBackground()));
        assertEquals("t3", clock.number_style);
        assertEquals(40, clock.getNumberSize());
        assertEquals(20, clock.getNumberSpace());

        tap(editor, R.id.n_ibtn_stroke);
        tap(editor, R.id.fs_btn_6_blue);
        tap(editor, R.id.frag_stroke_ibtn_style_panel);
        tap(editor, R.id.fss_ibtn_4);
        seekBar(R.id.frag_stroke_seekbar_size).setProgress(12);
        assertEquals("#2196F3", clock.getStrokeColor());
        assertEquals(4, clock.getStrokeStyle());
        // Choosing stroke style 4 also swaps the style-panel button's image to stil_4.
        assertEquals(R.drawable.stil_4, createdFrom(((ImageView) editor.findViewById(R.id.frag_stroke_ibtn_style_panel)).getDrawable()));
        assertEquals(12, clock.getStrokeSize());

        // Reopening each panel must restore its bars to the values set earlier rather than reset
        // them.
        tap(editor, R.id.n_ibtn_numbers);
        assertEquals(5, seekBar(R.id.fn_sb_size).getProgress());
        assertEquals(4, seekBar(R.id.fn_sb_space).getProgress());
        tap(editor, R.id.n_ibtn_stroke);
        assertEquals(12, seekBar(R.id.frag_stroke_seekbar_size).getProgress());
        tap(editor, R.id.n_ibtn_handhour);
        assertEquals(40, seekBar(R.id.fh_sb_size).getProgress());

        draw(editor);
        tap(editor, R.id.n_ibtn_clock_save);
        // The first clock saved gets id 1, so its background is written to the private "clocks"
        // directory as clockbg-1.png.
        assertTrue(new File(context.getDir("clocks", Context.MODE_PRIVATE), "clockbg-1.png").exists());
        DbHelper db = new DbHelper(context);
        // The projection is DbHelper.TABLE_clock_F, so the indexes below follow that array's
        // order: index 1 holds the id 1, index 2 the "7" picked by fh_ibtn_k7, index 3 the hand
        // size 40. Reordering the array shifts these checks.
        Cursor row = db.getReadableDatabase().query("tclock", DbHelper.TABLE_clock_F, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(1));
        assertEquals("7", row.getString(2));
        assertEquals(40, row.getInt(3));
        db.close();
        // The saved clock becomes the chosen one: "image_id" in the "data" preferences now holds
        // its id, 1.
        assertEquals(1, context.getSharedPreferences("data", 0).getInt("image_id", 0));
        assertEquals(context.getString(R.string.message_widgetmenu), ShadowToast.getTextOfLatestToast());
        // Saving also shows the widget-menu message and closes the editor, after which a fresh
        // main screen shows hand size 40.
        assertTrue(editor.isFinishing());
        assertEquals(40, shownHandSize(mainScreen()));
    }

    @Test
    public void outlineShapeDecidesWhereTheDialIsFilled() {
        editor = Robolectric.buildActivity(NewAndEditClock.class).setup().get();
        CompClock clock = editor.findViewById(R.id.customclock);
        // With number size 0 the sampled pixels depend on the outline shape alone.
        editor.setNumberSize(0);
        draw(editor);
        Bitmap circle = clock.getBitmap();
        // A point at 15% of the width and half the height: on a 500-pixel dial that is (75, 250),
        // inside a circle of radius 250 but near its left edge. The point (2, 2) sits in the
        // corner, outside that circle.
        int side = circle.getWidth() * 15 / 100;
        assertEquals(Color.TRANSPARENT, circle.getPixel(2, 2));
        assertEquals(Color.WHITE, circle.getPixel(side, circle.getHeight() / 2));
        // Style 2 fills the corner at (2, 2), which the default outline left transparent. Style 3
        // leaves even the side point unfilled. Each change needs a new draw before the bitmap is
        // read.
        editor.setStrokeStyle(2);
        draw(editor);
        assertEquals(Color.WHITE, clock.getBitmap().getPixel(2, 2));
        editor.setStrokeStyle(3);
        draw(editor);
        assertEquals(Color.TRANSPARENT, clock.getBitmap().getPixel(side, circle.getHeight() / 2));
    }

    @Test
    public void editsTheShownClock() {
        // Two clocks with hand sizes 10 and 20. The main screen starts on the 20 one, clknext
        // moves to the 10 one, and the edit button opens that clock.
        saveClock("2", 10);
        saveClock("3", 20);
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_ibtn_clknext).performClick();
        main.findViewById(R.id.btn_main_clock_edit).performClick();
        // The editor is built from the very intent the main screen started, so its extras decide
        // which clock loads; hand size 10 confirms the shown clock was the one opened.
        Intent edit = shadowOf(main).getNextStartedActivity();
        editor = Robolectric.buildActivity(NewAndEditClock.class, edit).setup().get();
        assertEquals(10, ((CompClock) editor.findViewById(R.id.customclock)).getHandSize());

        editor.setHandSize(55);
        draw(editor);
        tap(editor, R.id.n_ibtn_clock_save);
        // Saving an edit updates that clock instead of adding one: there are still two rows, and
        // "image_id" is 2. A new main screen still starts on the 20 clock, and the next clock now
        // shows 55.
        assertEquals(2, rows(context));
        assertEquals(2, context.getSharedPreferences("data", 0).getInt("image_id", 0));
        main = mainScreen();
        assertEquals(20, shownHandSize(main));
        main.findViewById(R.id.main_ibtn_clknext).performClick();
        assertEquals(55, shownHandSize(main));
    }

    @Test
    public void galleryPickBecomesTheBackground() {
        editor = Robolectric.buildActivity(NewAndEditClock.class).setup().get();
        tap(editor, R.id.n_ibtn_bg);
        // The gallery button starts a pick for result with request code 123 and an EXTRA_OUTPUT
        // Uri naming where the picked image is to be written.
        tap(editor, R.id.frag_kat_ibtn_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(123, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri crop = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a 500×500 green image to that output path, as the picker would before
        // returning.
        writeImage(new File(crop.getPath()), 500, 500, Color.GREEN);

        // The result carries an empty data Intent, so the editor must take the image from the
        // output path. On RESULT_OK the panel closes and the picture fills the dial, green at its
        // centre.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertTrue(!panelShown());
        draw(editor);
        Bitmap dial = ((CompClock) editor.findViewById(R.id.customclock)).getBitmap();
        assertEquals(Color.GREEN, dial.getPixel(dial.getWidth() / 2, dial.getHeight() / 2));
    }
}
