/*
 * Robolectric tests for the home-screen clock widget. They create a widget through the shadow
 * AppWidgetManager and read the bitmap in its image view. They check its size, the angle of the
 * minute hand, the tap that opens the main screen, and the one-second repeating alarm that redraws
 * the widget until the widget is disabled.
 */
package com.ixlera.clock;

import static com.ixlera.clock.AppSteps.saveClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetClockTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);

    private Bitmap widgetBitmap(int widgetId) {
        View view = shadowOf(manager).getViewFor(widgetId);
        // The image view must hold a BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.widget_clock_iv_1)).getDrawable()).getBitmap();
    }

    /** The pixel at this share of the radius along a hand pointing at degrees from 12. */
    private int along(Bitmap b, float degrees, float share) {
        double a = Math.toRadians(degrees);
        float r = b.getWidth() / 2f * share;
        return b.getPixel((int) (b.getWidth() / 2f + r * Math.sin(a)), (int) (b.getHeight() / 2f - r * Math.cos(a)));
    }

    @Test
    public void withoutAChosenClockDrawsTheDefaultSize() {
        int widgetId = shadowOf(manager).createWidget(WidgetClock.class, R.layout.widget_clock);
        // With no clock saved, the widget draws at 500 pixels wide.
        assertEquals(500, widgetBitmap(widgetId).getWidth());
    }

    @Test
    public void drawsTheChosenClockNowOpensMainAndTicksEverySecond() {
        saveClock("5", 60);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The minute is read before and after the widget is created, so a minute that turns over
        // during the draw still passes. Each minute is 6°, so minute 15 points at 90°.
        int before = Calendar.getInstance().get(Calendar.MINUTE);
        int widgetId = shadowOf(manager).createWidget(WidgetClock.class, R.layout.widget_clock);
        int after = Calendar.getInstance().get(Calendar.MINUTE);

        Bitmap clock = widgetBitmap(widgetId);
        // With a chosen clock, the bitmap is as wide as that clock's saved background, the clock
        // with id 1.
        assertEquals(CodeResource.getBGFile(1, context).getWidth(), clock.getWidth());
        int hand = Color.parseColor("#F57C00");
        assertTrue(along(clock, before * 6, 0.48f) == hand || along(clock, after * 6, 0.48f) == hand);
        // The opposite direction must not be the hand colour, so a dial painted wholly in that
        // colour cannot pass.
        assertNotEquals(hand, along(clock, before * 6 + 180, 0.48f));

        // Tapping the image view starts MainActivity.
        shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_clock_iv_1).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A repeating RTC_WAKEUP alarm fires every 1000 ms. Broadcasting its saved intent and
        // idling must put a new bitmap into the view.
        assertEquals(1000, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        context.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(clock, widgetBitmap(widgetId));

        // Disabling the widget must cancel the alarm.
        shadowOf(manager).getAppWidgetProviderFor(widgetId)
                .onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
