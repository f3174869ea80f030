/*
 * Draws an analog clock into a bitmap for each home-screen widget and refreshes it through a
 * repeating broadcast. `onUpdate` reads the saved settings through `CodeResource.getSP` and loads
 * the background with `CodeResource.getBGFile`. It then draws an `AnalogClockEdit` on a canvas the
 * size of the background, or 500×500 without one. The result is shown in the widget, and a tap
 * opens `MainActivity`. `onEnabled` and `onDisabled` start and cancel the alarm that targets
 * `AlarmManagerBroadcastReceiver`. Both build the `PendingIntent` the same way, so the cancel
 * matches it.
 */
package com.ixlera.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

/**************************
 * WidgetProvider
 * 
 * this class create, update and delete widgets.
 * Also set alarm managers.
 * 
 **************************/
public class WidgetClock extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The settings and background are loaded once and shared by every widget id in this call.
		FieldsClock fc = CodeResource.getSP(context);
		int imageId = fc.getImageId();
		String hand_style = fc.getHandStyle();
		int hand_size = fc.getHandSize();
		//getting image file.
		Bitmap bg_image = CodeResource.getBGFile(imageId, context);
		final int N = appWidgetIds.length;
		
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			appWidgetManager.getAppWidgetInfo(appWidgetId);
			
			AnalogClockEdit ace = new AnalogClockEdit(context);
			// The clock's size and the bitmap's size come from the same source, so the drawing
			// fills the bitmap.
			if(bg_image!=null)
				ace.setWidthHeightC(bg_image.getWidth(),
				bg_image.getHeight());
			else
				ace.setWidthHeightC(500,500);

			ace.setHandStyle(hand_style);
			ace.setHandSize(hand_size);
			ace.setBackgroundBitmap(bg_image);
			ace.setTime();
			
			Bitmap bitmap;
			
			if(bg_image!=null)
				bitmap = Bitmap.createBitmap(
					bg_image.getWidth(),bg_image.getHeight(),Bitmap.Config.ARGB_8888);
			else
				bitmap = Bitmap.createBitmap(
				500,500,Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap);
			ace.draw(canvas);
		
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
			views.setImageViewBitmap(R.id.widget_clock_iv_1, bitmap);
			views.setOnClickPendingIntent(R.id.widget_clock_iv_1, pendingIntent);

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	@Override
	public void onEnabled(Context context) {
		/*| updating clock widget every second |*/
		AlarmManager am=(AlarmManager)context.
			getSystemService(Context.ALARM_SERVICE);
		Intent intent=new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent pi=PendingIntent.getBroadcast(context, 0, intent, 0);
		// The first broadcast is due at once, then every 1000 ms, and it wakes the device.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000, pi);
		super.onEnabled(context);
	}
	
	@Override
	public void onDisabled(Context context) {
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		// The same class, request code 0 and flags as in `onEnabled` yield a matching
		// `PendingIntent`, which is what lets `cancel` stop the alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		super.onDisabled(context);
	}
}
