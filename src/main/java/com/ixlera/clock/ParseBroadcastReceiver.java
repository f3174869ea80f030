/*
 * Overrides the Parse receiver's onReceive with an empty body and no super call.
 */
package com.ixlera.clock;

import android.content.Context;
import android.content.Intent;

public class ParseBroadcastReceiver  extends com.parse.ParseBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
