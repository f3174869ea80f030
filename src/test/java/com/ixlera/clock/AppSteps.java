/*
 * Static helpers the Robolectric tests call to drive the app against a Parse server. Parse SDK
 * callbacks reach the test only when the main looper runs, so idleUntil alternates looper steps
 * with checks of a condition. tap and saveClock use screens as a user would, draw forces every
 * onDraw, and rows reads the tclock table directly. forgetParse and makeAdmin go beneath the SDK's
 * public calls, through reflection and direct REST requests.
 */
package com.ixlera.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.parse.Parse;
import com.parse.ParseRole;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Steps the tests share: running the main looper while the Parse SDK works in the background,
 * drawing a window as the screen would, and saving a clock through the editor.
 */
class AppSteps {

    /** Forgets an earlier test's Parse setup, so that the app's own setup is the one that runs. */
    static void forgetParse() throws Exception {
        // Robolectric grants no network-state permission, so the SDK's offline queue never
        // listened to the network and is dropped as it is.
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        // The field is private and static, so access must be opened and null is passed as the
        // instance.
        queue.setAccessible(true);
        queue.set(null, null);
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /** Puts the user in the server's "Admin" role with the master key, as the app's operator does. */
    static void makeAdmin(String userId) throws Exception {
        // The role is readable by everyone, which lets the following query, made through the app's
        // client, find it.
        master("POST", "roles", "{\"name\":\"Admin\",\"ACL\":{\"*\":{\"read\":true}}}");
        // The POST's response is not checked, so a role left by an earlier run is found here just
        // the same, and getFirst throws only if none exists.
        String role = ParseRole.getQuery().whereEqualTo("name", "Admin").getFirst().getObjectId();
        // AddRelation adds the user to the role's users relation and keeps members already there.
        master("PUT", "roles/" + role, "{\"users\":{\"__op\":\"AddRelation\",\"objects\":"
                + "[{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + userId + "\"}]}}");
    }

    private static void master(String method, String path, String body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        http.setRequestProperty("X-Parse-Master-Key", "local-master-key");
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the response code completes the request and waits for the server, but the code
        // itself is not checked.
        http.getResponseCode();
    }

    /** Runs the main looper until done is true, for at most 20 seconds. */
    static void idleUntil(BooleanSupplier done) {
        // Uses a wall-clock deadline because the Parse SDK works on real threads that the looper's
        // simulated clock does not drive.
        long end = System.currentTimeMillis() + 20000;
        do {
            // Advances the main looper's clock by 20 ms and runs whatever is due, including
            // callbacks the background threads have posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            // The real sleep gives background threads time between checks, and the do-while checks
            // the condition at least once even when the deadline has already passed.
            sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Writes a PNG of one colour, as a picked or cropped image. */
    static void writeImage(File file, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the activity's view and runs what the tap posts. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Robolectric's paused main looper runs posted work only when idle is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window, which runs every view's onDraw. */
    static Bitmap draw(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // The window must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The number of saved clocks. */
    static long rows(Context context) {
        DbHelper db = new DbHelper(context);
        // Opens a fresh helper for the count and closes it right after.
        long rows = DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tclock");
        db.close();
        return rows;
    }

    static int shownHandSize(MainActivity main) {
        // Reads the hand size of the clock on the main screen, which the tests use to tell which
        // saved clock is shown.
        return ((AnalogClockEdit) main.findViewById(R.id.main_clock)).getHandSize();
    }

    /** Saves a new clock with these hands, as the editor's save button does. */
    static void saveClock(String handStyle, int handSize) {
        NewAndEditClock editor = Robolectric.buildActivity(NewAndEditClock.class).setup().get();
        editor.setHandStyle(handStyle);
        editor.setHandSize(handSize);
        // Gives the editor's views one drawn frame before the save click, as a visible screen
        // would have.
        draw(editor);
        // The looper is not idled after the click, so only what the click does directly has
        // happened when the caller continues.
        editor.findViewById(R.id.n_ibtn_clock_save).performClick();
    }
}
