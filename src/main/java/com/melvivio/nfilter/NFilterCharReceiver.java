/*
 * Broadcast receiver bound to one NFilterChar activity: on any broadcast it adds an integer extra
 * of 110, keyed by SecurityGuard.decodeString, to the received intent, returns that intent as the
 * canceled result and finishes the activity.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.keypad.SecurityGuard;

public class NFilterCharReceiver extends BroadcastReceiver
{
	public final NFilterChar activity;
	
	public NFilterCharReceiver(NFilterChar nf)
	{
		activity = nf;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		intent.putExtra(SecurityGuard.decodeString(""), 110);
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
	}
}
