/*
 * Broadcast receiver bound to one NFilterSerialNum activity: on any broadcast it adds an integer
 * extra of 110, keyed by FlagStorage.decodeString, to the received intent, returns that intent as
 * the canceled result and finishes the activity.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.keypad.FlagStorage;

public class NFilterSerialNumReceiver extends BroadcastReceiver
{
	public final NFilterSerialNum activity;
	
	public NFilterSerialNumReceiver(NFilterSerialNum nf)
	{
		activity = nf;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		intent.putExtra(FlagStorage.decodeString(""), 110);
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
	}
}
