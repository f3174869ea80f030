/*
 * Robolectric tests for the Settings feedback form. One test attaches a picked image and sends
 * text and picture to Parse; the other sends with no network. Before each test Parse is reset by
 * forgetParse and a fresh Settings activity is set up, and the Host.Gallery shadow serves the
 * image pick.
 */
package com.ixlera.clock;

import static com.ixlera.clock.AppSteps.forgetParse;
import static com.ixlera.clock.AppSteps.idleUntil;
import static com.ixlera.clock.AppSteps.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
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
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Settings settings;

    @Before
    public void start() throws Exception {
        forgetParse();
        settings = Robolectric.buildActivity(Settings.class).setup().get();
    }

    @Test
    public void sendsFeedbackWithAPickedImage() throws ParseException {
        // nanoTime makes the text unique, so the query below finds only this run's Feedbacks
        // object.
        String text = "Nice clocks " + System.nanoTime();
        ((EditText) settings.findViewById(R.id.settings_et_text)).setText(text);
        settings.findViewById(R.id._settings_ibtn_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The image button starts a pick for result with request code 123 and an EXTRA_OUTPUT Uri.
        // The test writes a 500×500 red image there before returning RESULT_OK with an empty
        // Intent.
        assertEquals(123, pick.requestCode);
        writeImage(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 500, 500, Color.RED);
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        // The photo_add toast confirms that the image was taken.
        assertEquals(context.getString(R.string.photo_add), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id._settings_btn_send).performClick();
        // Settings finishes only once the send is done, so idling until then also waits for the
        // upload.
        idleUntil(settings::isFinishing);
        assertEquals(context.getString(R.string.thx_for_comment), ShadowToast.getTextOfLatestToast());
        ParseObject sent = ParseQuery.getQuery("Feedbacks").whereEqualTo("desc", text).getFirst();
        byte[] image = sent.getParseFile("image").getData();
        // The stored image is red at its centre (250, 250), so the picked picture itself was sent.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(250, 250));
    }

    @Test
    public void offlineSendsNothingAndBackCloses() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send is refused at once: the no_net toast shows and the
        // screen stays open. Only the back button closes it.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) settings.findViewById(R.id.settings_et_text)).setText("offline");
        settings.findViewById(R.id._settings_btn_send).performClick();
        assertEquals(context.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.settings_ibtn_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
