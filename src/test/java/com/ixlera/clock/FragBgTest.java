/*
 * Robolectric tests of the editor's online background panel, run against a live Parse server. The
 * first test writes Kcat1, Kcat2 and Images records tagged with a per-run suffix, then picks
 * category, entry and image as a user would, and checks that the dial shows the downloaded image.
 * The second test removes the network and checks that nothing loads and that the panel still
 * closes.
 */
package com.ixlera.clock;

import static com.ixlera.clock.AppSteps.draw;
import static com.ixlera.clock.AppSteps.idleUntil;
import static com.ixlera.clock.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragBgTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A base-36 nanosecond stamp, so records left on the server by other runs never match this
     * run's names or numbers.
     */
    private final String tag = Long.toString(System.nanoTime(), 36);
    private NewAndEditClock editor;

    private ParseFile png(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ParseFile("bg.png", out.toByteArray());
    }

    private void save(String className, String... fields) throws ParseException {
        ParseObject object = new ParseObject(className);
        // fields alternates key and value, so save("Kcat1", "kat_no", "k1") puts kat_no = k1, and
        // an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) object.put(fields[i], fields[i + 1]);
        if (className.equals("Images")) {
            // The thumb is blue and the full image green, so the final pixel check tells which
            // file became the background.
            object.put("thumb", png(100, Color.BLUE));
            object.put("image", png(500, Color.GREEN));
        }
        // save blocks until the server has stored the object.
        object.save();
    }

    private int position(ListView list, String field, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the row by field value rather than by index, since the shared server may list
            // other runs' records too.
            if (((ParseObject) list.getAdapter().getItem(i)).getString(field).equals(value)) return i;
        }
        throw new AssertionError(value + " is not listed");
    }

    @Test
    public void browsesSearchesAndSetsAnOnlineBackground() throws ParseException {
        Robolectric.buildActivity(MainActivity.class).setup();
        save("Kcat1", "kat_no", "k" + tag, "kat_isim", "Cat " + tag);
        save("Kcat2", "kat_no", "k" + tag, "name", "Sea " + tag, "image_no", "s" + tag);
        save("Kcat2", "kat_no", "k" + tag, "name", "Forest " + tag, "image_no", "f" + tag);
        // Shares the word Forest but has another kat_no, so it must not appear under this run's
        // category.
        save("Kcat2", "kat_no", "other", "name", "Forest Other " + tag, "image_no", "o" + tag);
        save("Images", "image_no", "f" + tag, "idd", "1");

        editor = Robolectric.buildActivity(NewAndEditClock.class).setup().get();
        tap(editor, R.id.n_ibtn_bg);
        ListView categories = editor.findViewById(R.id.frag_kat_lv_kat1);
        // The categories load in the background, and the list has an adapter only once they have
        // arrived.
        idleUntil(() -> categories.getAdapter() != null);
        int category = position(categories, "kat_isim", "Cat " + tag);
        categories.performItemClick(null, category, category);
        // Typed before the category's two entries arrive, the search filters them when they do.
        ((EditText) editor.findViewById(R.id.frag_kat_et_search)).setText("FOREST");

        ListView entries = editor.findViewById(R.id.frag_kat_lv_kat2);
        idleUntil(() -> editor.findViewById(R.id.frag_kat_pb_kat2).getVisibility() == View.GONE);
        // Of Sea and Forest, only Forest passes the FOREST search, and Forest Other belongs to
        // another category.
        assertEquals(1, entries.getAdapter().getCount());
        entries.performItemClick(null, 0, 0);

        GridView grid = editor.findViewById(R.id.frag_kat_gv_kat3);
        // image_no f<tag> and idd 1 give the name AdapterKat3 writes the full image under.
        File image = new File(context.getDir("clockbg", Context.MODE_PRIVATE), "bg-f" + tag + "-1.jpg");
        // Waits for three things that arrive in the background: the single cell, its full image on
        // disk, and its thumb decoded into the cell.
        idleUntil(() -> grid.getChildCount() == 1 && image.exists()
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.item_grid_iv_image)).getDrawable() != null);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Picking an image closes the panel.
        assertEquals(View.GONE, editor.findViewById(R.id.rl_cont).getVisibility());
        draw(editor);
        Bitmap dial = ((CompClock) editor.findViewById(R.id.customclock)).getBitmap();
        // The dial's centre pixel shows the green full image, not the blue thumb.
        assertEquals(Color.GREEN, dial.getPixel(dial.getWidth() / 2, dial.getHeight() / 2));
    }

    @Test
    public void offlineLoadsNothingAndCloseClosesThePanel() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CodeResource.NetKontrol report offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        editor = Robolectric.buildActivity(NewAndEditClock.class).setup().get();
        tap(editor, R.id.n_ibtn_bg);
        assertEquals(context.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // No categories were requested, so the list never received an adapter.
        assertNull(((ListView) editor.findViewById(R.id.frag_kat_lv_kat1)).getAdapter());
        tap(editor, R.id.frag_kat_ibtn_close);
        assertEquals(View.GONE, editor.findViewById(R.id.rl_cont).getVisibility());
    }
}
