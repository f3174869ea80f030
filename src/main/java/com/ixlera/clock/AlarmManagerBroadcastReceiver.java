/*
 * Redraws every placed clock widget each time the alarm fires. It looks up the widget ids
 * registered for WidgetClock and runs a fresh WidgetClock's onUpdate on all of them.
 */
package com.ixlera.clock;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm that WidgetClock.onEnabled sets and redraws every clock widget.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetClock.class));
		new WidgetClock().onUpdate(context, manager, ids);
	}
}
