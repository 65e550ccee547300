/*
 * Keeps one shared receiver that records a plugged or unplugged flag from a broadcast's integer
 * extra. getInstance binds it to a context, and register must then be called before onReceive can
 * update the flag that getHeadsetPlugged reads. unregister detaches it, clears the flag and drops
 * the shared instance. The registered flag is only stored by setRegistered; neither register nor
 * unregister changes it.
 */
package com.melvivio.nfilter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.keypad.FlagStorage;

import t4.ServiceWrapper;

public class HeadSetIntentReceiver extends BroadcastReceiver {

	private boolean registered = false;
	private boolean headsetPlugged = false;
	private Context context = null;
	private static HeadSetIntentReceiver instance = null;

	private HeadSetIntentReceiver() {
	}

	/**
	 * Only the first call's context is kept; later calls ignore ctx until unregister clears the
	 * instance, after which a new one is built.
	 */
	public static synchronized HeadSetIntentReceiver getInstance(Context ctx){
		if(instance == null){
			instance = new HeadSetIntentReceiver(ctx);
		}
		return instance;
	}

	public void unregister() {
		try {
			if(context != null) {
				context.unregisterReceiver(this);
			}
		} catch(Exception e) { }
		headsetPlugged = false;
		instance = null;
		context = null;
	}

	public void setRegistered(boolean isRegistered) {
		registered = isRegistered;
	}

	public boolean getRegistered() {
		return registered;
	}

	public void register() {
		IntentFilter i = new IntentFilter(ServiceWrapper.decode(""));
		context.registerReceiver(this, i);
	}

	public boolean getHeadsetPlugged() {
		return headsetPlugged;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ServiceWrapper.decode(""))) {
			// 0 means unplugged, 1 means plugged; other values leave the state as is
			int state = intent.getIntExtra(FlagStorage.decodeString(""), -1);
			switch (state) {
				case 0:
					headsetPlugged = false;
					break;
				case 1:
					headsetPlugged = true;
					break;
				default:
					break;
			}
		}
	}

	private HeadSetIntentReceiver(Context ctx) {
		context = ctx;
	}

}
