/*
 * Broadcast receiver bound to one NFilterNum activity: on any broadcast it adds an integer extra
 * of 110, keyed by CryptoSession.xorDecode, to the received intent, returns that intent as the
 * canceled result and finishes the activity.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.keypad.CryptoSession;

public class NFilterNumReceiver extends BroadcastReceiver
{
	public final NFilterNum activity;
	
	public NFilterNumReceiver(NFilterNum nf)
	{
		activity = nf;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		intent.putExtra(CryptoSession.xorDecode(""), 110);
		activity.setResult(Activity.RESULT_CANCELED, intent);
		activity.finish();
	}
}
