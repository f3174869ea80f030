/*
 * Robolectric test that reaches SendImages the way an admin does, through the Settings send
 * button. It then adds a category and uploads an image folder to Parse twice, checking that the
 * second upload adds nothing and that a vanished folder only gives a toast. Every Parse object it
 * creates carries a per-run tag, so the queries ignore objects left by earlier runs. Throughout
 * the test a watcher thread samples the main thread and records whether it is ever seen waiting
 * inside SendImages code.
 */
package com.ixlera.clock;

import static com.ixlera.clock.AppSteps.forgetParse;
import static com.ixlera.clock.AppSteps.idleUntil;
import static com.ixlera.clock.AppSteps.makeAdmin;
import static com.ixlera.clock.AppSteps.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendImagesTest {
    /**
     * System.nanoTime written in base 36 gives a short string that differs between runs; it is
     * used in names and image numbers.
     */
    private final String tag = Long.toString(System.nanoTime(), 36);
    private SendImages upload;

    /** Taps a button that opens a dialog, and returns the dialog's own view. */
    private View dialog(int button) {
        upload.findViewById(button).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private void ok() {
        // Clicks the latest dialog's positive button, then idles the main looper so callbacks it
        // posted run before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the checked ParseException into an AssertionError so the count can be used inside an
     * idleUntil lambda.
     */
    private int count(ParseQuery<ParseObject> query) {
        try {
            return query.count();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    private int width(ParseObject object, String file) throws ParseException {
        byte[] data = object.getParseFile(file).getData();
        // Downloads the file's bytes and decodes them only to read the stored width.
        return BitmapFactory.decodeByteArray(data, 0, data.length).getWidth();
    }

    @Test
    public void addsACategoryAndUploadsEachFolderOnce() throws Exception {
        // The main thread must never wait inside SendImages, as it would on the network or disk.
        Thread main = Thread.currentThread();
        // A one-element array lets the watcher lambda update the flag, since captured locals must
        // be effectively final.
        boolean[] blocked = {false};
        Thread watch = new Thread(() -> {
            try {
                while (true) {
                    // Polls every 2 ms. The flag is set, and never cleared, once the main thread
                    // is WAITING with a stack frame whose class, cut at the first "$" so that
                    // lambdas and inner classes count, is SendImages. The loop runs until the
                    // interrupt at the end.
                    blocked[0] |= main.getState() == Thread.State.WAITING && Arrays.stream(main.getStackTrace())
                            .anyMatch(f -> f.getClassName().split("\\$")[0].equals(SendImages.class.getName()));
                    Thread.sleep(2);
                }
            } catch (InterruptedException e) {
                // done
            }
        });
        watch.start();
        forgetParse();
        // Robolectric keeps started activities for the whole application, so the ones from
        // MainActivity's start are cleared before the test checks what Settings starts.
        shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).clearNextStartedActivities();
        // Saving the current user gives it an objectId, which makeAdmin needs later.
        ParseUser.getCurrentUser().save();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditText) settings.findViewById(R.id.settings_et_text)).setText("nonono");
        settings.findViewById(R.id._settings_btn_send).performClick();
        // While the user is not yet an admin, sending "nonono" must start nothing during 1.5 s of
        // idling. After makeAdmin the same tap opens SendImages.
        long denied = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > denied);
        assertNull(shadowOf(settings).getNextStartedActivity());
        makeAdmin(ParseUser.getCurrentUser().getObjectId());
        settings.findViewById(R.id._settings_btn_send).performClick();
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SendImages.class.getName(), next.getComponent().getClassName());
        upload = Robolectric.buildActivity(SendImages.class, next).setup().get();

        // The new category's kat_no is the old count plus one, as a string: with 4 categories it
        // is "5".
        int categories = ParseQuery.getQuery("Kcat1").count();
        LinearLayout names = (LinearLayout) dialog(R.id.send_act_add_cat);
        ((EditText) names.getChildAt(0)).setText("Deniz " + tag);
        ((EditText) names.getChildAt(1)).setText("Sea " + tag);
        ok();
        idleUntil(() -> "Eklendi".equals(ShadowToast.getTextOfLatestToast()));
        ParseObject category = ParseQuery.getQuery("Kcat1").whereEqualTo("kat_isim", "Deniz " + tag).getFirst();
        assertEquals(String.valueOf(categories + 1), category.getString("kat_no"));
        assertEquals("Sea " + tag, category.getString("kat_isim_en"));

        // The folder name is split at "-": the part before it becomes the entry's name and name_en
        // ("Lake" plus tag), and the part after it becomes image_no ("n" plus tag), as the queries
        // below rely on.
        File folder = new File(Environment.getExternalStorageDirectory(), "Clocks/Lake" + tag + "-n" + tag);
        folder.mkdirs();
        writeImage(new File(folder, "a.png"), 600, 400, Color.BLUE);
        writeImage(new File(folder, "b.png"), 300, 300, Color.RED);
        ParseQuery<ParseObject> images = ParseQuery.getQuery("Images").whereEqualTo("image_no", "n" + tag).orderByAscending("idd");
        ParseQuery<ParseObject> entries = ParseQuery.getQuery("Kcat2").whereEqualTo("image_no", "n" + tag);
        ((EditText) dialog(R.id.send_act_pro)).setText("7");
        ok();
        idleUntil(() -> count(images) == 2 && count(entries) == 1);
        ((EditText) dialog(R.id.send_act_pro)).setText("7");
        ok();
        long settled = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, entries.count());
        ParseObject entry = entries.getFirst();
        assertEquals("7", entry.getString("kat_no"));
        assertEquals("Lake" + tag, entry.getString("name"));
        assertEquals("Lake" + tag, entry.getString("name_en"));
        assertNotNull(entry.getParseFile("file"));
        List<ParseObject> uploaded = images.find();
        assertEquals(2, uploaded.size());
        // Images are numbered by idd from "1". The stored widths are 500 for the first one's image
        // and 100 for the second one's thumbnail, although the sources are 600 and 300 pixels
        // wide.
        assertEquals("1", uploaded.get(0).getString("idd"));
        assertEquals("2", uploaded.get(1).getString("idd"));
        assertEquals(500, width(uploaded.get(0), "image"));
        assertEquals(100, width(uploaded.get(1), "thumb"));

        // Renaming the Clocks parent hides the folder, so the same upload only shows the no-folder
        // toast, which is already there once ok() has idled the looper.
        folder.getParentFile().renameTo(new File(folder.getParentFile().getParent(), "Other"));
        ((EditText) dialog(R.id.send_act_pro)).setText("7");
        ok();
        assertEquals("Klas\u00f6r Yok!", ShadowToast.getTextOfLatestToast());
        // The watcher is stopped before its flag is read.
        watch.interrupt();
        assertFalse(blocked[0]);
    }
}
