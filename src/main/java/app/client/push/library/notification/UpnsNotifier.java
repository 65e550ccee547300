/*
 * Turns a UPNS push message into a system notification. handleUpnsMessage stores the caller's
 * builder first. It then downloads the EXT content when that starts with "http", or otherwise
 * hands EXT straight to dispatchPayload. dispatchPayload reads the value as a JSON object or as a
 * "|"-separated record and decides whether an image must be loaded first. Every path ends in
 * showNotification or showBasicNotification, which create the channel, build a launch intent and
 * post under the tag "upns" with an id taken from SEQNO. customBuilder, channelId, channelName and
 * smallIconRes are static and rewritten for each message.
 */
package app.client.push.library.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import app.client.push.library.PushManager;
import app.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnsNotifier {

	public static String channelId = "";
	public static CharSequence channelName = "";
	/**
	 * handleUpnsMessage sets this, and it is read only when a notification is finally posted. That
	 * may happen after an async download or image load, so a newer message can replace it first.
	 */
	public static NotificationBuilder customBuilder;
	public static int smallIconRes;

	private static void dispatchPayload(final Context context, final JSONObject object, final String psid, final String encrypt, String ext) {
		String imageUrl = "";
		ArrayList<String> list = null;
		// A null ext leaves list null, so neither branch below runs and nothing is posted.
		if (ext != null) {
			String[] arr = ext.split("\\|");
			list = new ArrayList<String>(Arrays.asList(arr));
		}

		try {
			object.remove("EXT");
			object.put("EXT", ext);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// An ext without "|" is tried as a JSON object. An empty or non-JSON ext falls to the
		// catch and posts a plain text notification.
		if (ext != null && !ext.contains("|")) {
			try {
				JSONObject json = new JSONObject(ext);
				imageUrl = json.optString("imgUrl");
				if (imageUrl == null || imageUrl.isEmpty()) {
					showNotification(context, object, ext,  psid, ext, encrypt,null);
				} else {
					Log.e("upns_message::", json.optString("imgUrl"));
					loadBitmapAndNotify(context, object, ext, imageUrl, psid, ext);
				}
			} catch (JSONException e) {
				showNotification(context, object, ext,  psid, ext, encrypt,null);
			}
		} else if (list != null && list.size() > 0) {
			Log.d("NotificationManager", "[NotificationManager] params size:: " + list.size());
			try {
				object.remove("EXT");
				object.put("EXT", ext);
				// In the pipe form, the first field is a type code and the second is the text.
				// Types "0", "4" and "6" post text only. With fewer than two fields, get(1) throws
				// and the outer catch drops the message.
				if (list.get(0).equals("0") || list.get(0).equals("4") || list.get(0).equals("6")) {
					Log.d("NotificationManager", "[NotificationManager] defaultNotification: " + ext);
					showNotification(context, object, list.get(1),  psid, ext, encrypt,null);
				} else if (list.get(0).equals("11")) {
					Log.d("NotificationManager", "[NotificationManager] defaultNotification(11): " + ext);
					// Example: "11|hi|http:/h/a.png" loads the image and scales it, while "11|hi"
					// posts text only.
					if (list.size() > 2) {
						loadImageAndNotify(context, object, list.get(1), psid, ext, encrypt, list.get(2));
					} else {
						showNotification(context, object, list.get(1), psid, ext, encrypt, null);
					}
				} else if (list.size() > 2){
					Log.d("NotificationManager", "[NotificationManager] showImageNotification: " + ext);
					imageUrl = list.get(2);
					// An empty URL or the literal string "null" posts text only; any other URL
					// loads the full-size image.
					if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
						showNotification(context, object, list.get(1), psid, ext,encrypt,null);
					} else {
						loadBitmapAndNotify(context, object, list.get(1), list.get(2), psid, ext);
					}
				} else {
					Log.d("NotificationManager", "[NotificationManager] UNKNOUWN TYPE:: " + list.get(0));
					showNotification(context, object, ext,  psid, ext, encrypt,null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void showNotification(final Context context, final JSONObject jsonObject, final String imageUrl, String deviceToken, String showingJson, String encrypt, Bitmap loadedImage) {
		// The static channelId is overwritten with the package name plus "_1" on every call.
		channelId = context.getPackageName() + "_1";
		String message = "";
		String packagename = getAppName(context);
		long seqId = 0;
		try {
			message = jsonObject.optString("MESSAGE");
			String strSeqId = jsonObject.optString("SEQNO");
			packagename = getAppName(context);
			// A missing SEQNO gives 0. A non-numeric one makes parseLong throw, which is caught
			// and also leaves 0.
			if(strSeqId.isEmpty())
			{
				seqId = 0;
			}
			else {
				seqId = Long.parseLong(strSeqId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//smallIconRes
		try {
			// Uses the app's icon resource and falls back to a mipmap named ic_launcher.
			// getIdentifier yields 0 if that is also absent, and the default path then sets no
			// small icon.
			smallIconRes = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
		} catch (Exception e) {
			smallIconRes = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
		}

		Intent launcher = createLaunchIntent(context);
		launcher.putExtra("JSON", jsonObject.toString());
		launcher.putExtra("PSID", deviceToken);
		launcher.putExtra("TITLE", message);
		launcher.putExtra("EXT", showingJson);
		launcher.putExtra("ENCRYPT", encrypt);


		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		channelName = getAppName(context);

		// Folds the 64-bit seqno into an int the same way Long.hashCode does: 5 gives 5, and
		// 4294967297 gives 1 ^ 1 = 0. Notifications with equal ids under the tag "upns" replace
		// one another, so all messages without a SEQNO share id 0.
		int id = (int) (seqId ^ (seqId >>> 32));
		// The id also serves as the request code. FLAG_UPDATE_CURRENT makes an existing pending
		// intent with the same code take the new extras.
		PendingIntent notiContentIntent = PendingIntent.getActivity(context, id, launcher, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Channels exist only from Android O, so older versions skip this step and rely on the
		// builder's priority instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
			mChannel.setDescription(context.getPackageName());
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			nm.createNotificationChannel(mChannel);
		}

		// When the caller supplied a builder, PushManager.buildNotification builds from it. The
		// builder's own channel, if set, is registered first on Android O and later.
		if (customBuilder != null && customBuilder.channel != null) {
			// Replace channel if there is
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(customBuilder.channel);
			}
			nm.notify("upns", id, PushManager.buildNotification(context, customBuilder, notiContentIntent, smallIconRes));
		} else if (customBuilder != null) {
			// Create custom.
			nm.notify("upns", id, PushManager.buildNotification(context, customBuilder, notiContentIntent, smallIconRes));
		} else {
			// The default look uses the app label as title and MESSAGE as both text and expanded
			// big text. It adds the default notification sound, high priority, and the downloaded
			// image as the large icon when one is passed.
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
					.setAutoCancel(true).setContentIntent(notiContentIntent).setContentTitle(packagename).setContentText(message);

			notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(packagename));
			notificationBuilder.setSound(soundUri);
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
			if (loadedImage != null) {
				notificationBuilder.setLargeIcon(loadedImage);
			}
			if (smallIconRes != 0) {
				notificationBuilder.setSmallIcon(smallIconRes);
			}

			nm.notify("upns", id, notificationBuilder.build());
		}
	}

	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		String packName = "";
		try {
			ApplicationInfo info = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
			// Appending to "" turns the loaded label into a String. An unknown package leaves the
			// result empty.
			packName += info.loadLabel(pm);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packName;
	}

	private static void showBasicNotification(final Context context, final JSONObject jsonObject, final String title, final String msg, final int smallIcon, final Bitmap bmpLarge, String psid, String ext) {
		Intent launcher = createLaunchIntent(context);
		launcher.putExtra("JSON", jsonObject.toString());
		launcher.putExtra("PSID", psid);
		launcher.putExtra("TITLE", msg);
		launcher.putExtra("EXT", ext);

		channelId = context.getPackageName() + "_1";
		channelName = getAppName(context);
		long seqId = 0;
		// getString throws when SEQNO is missing, and parseLong throws when it is not numeric.
		// Either exception is caught and seqId stays 0.
		try {
			String strSeqId = jsonObject.getString("SEQNO");
			seqId = Long.parseLong(strSeqId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String packageName = context.getPackageName();
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
			mChannel.setDescription(packageName);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.enableVibration(true);
			nm.createNotificationChannel(mChannel);
		}

		int id = (int) (seqId ^ (seqId >>> 32));
		// FLAG_CANCEL_CURRENT cancels any existing pending intent with this request code and
		// issues a new one, whereas showNotification updates the existing one.
		PendingIntent pi = PendingIntent.getActivity(context, id, launcher, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (customBuilder != null && customBuilder.channel != null) {
			// Replace channel if there is
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(customBuilder.channel);
			}
			nm.notify("upns", id, PushManager.buildNotification(context, customBuilder, pi, smallIcon));
		} else if (customBuilder != null) {
			// Create custom.
			nm.notify("upns", id, PushManager.buildNotification(context, customBuilder, pi, smallIcon));
		} else {
			// Default
			NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channelId).setContentTitle(title).setContentText(msg).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH).setChannelId(channelId);
			// bmpLarge is null when the image failed to load, so the expanded view then has no
			// picture.
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().setSummaryText(msg).bigPicture(bmpLarge).setBigContentTitle(title);
			notifyBuilder.setStyle(bigPictureStyle);
			notifyBuilder.setContentIntent(pi);
			notifyBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			notifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (smallIcon != 0) {
				notifyBuilder.setSmallIcon(smallIcon);
			}

			nm.notify("upns", id, notifyBuilder.build());
		}
	}

	public static Intent createLaunchIntent(Context context) {
		boolean isTopPackage = PushUtils.isTopAppPackage(context);
		PackageManager pm = context.getPackageManager();

		Intent intent = null;

		try {
			// Looks up this activity class by name at runtime. If the class cannot be loaded, the
			// package's own launch intent is used instead.
			String appClassName = "m.client.library.plugin.push.PushMessageManager_basic";
			Class<?> clazz = Class.forName(appClassName);
			intent = new Intent(context, clazz);
		} catch (Exception e) {
			intent = pm.getLaunchIntentForPackage(context.getPackageName());
			Log.d("setIntent::", "ClassNotFound");
		}

		intent.putExtra("PUSH_TYPE", "UPNS");
		// PUSH_STATUS follows PushUtils.isTopAppPackage: ACTIVE when it returns true, BACKGROUND
		// otherwise.
		intent.putExtra("PUSH_STATUS", isTopPackage ? "ACTIVE" : "BACKGROUND");
		// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
		// SINGLE_TOP reuses a running instance of the target and hands it the intent instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}

	private static void loadImageAndNotify(final Context context, final JSONObject object, final String message, final String psid, final String ext, final String encrypt, String imageUrl) {

		if (!imageUrl.startsWith("http://")) {
			imageUrl = imageUrl.replaceAll("http:/", "http://");
		}

		ImageLoader ll = ImageLoader.getInstance();
		// The shared loader is configured only on its first use here.
		if (!ll.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
			ll.init(config);
		}

		ll.loadImage(imageUrl, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load still posts the message, just without a large icon.
				showNotification(context, object, message, psid, ext, encrypt,null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				System.out.println("loadedImage.getWidth(): " + loadedImage.getWidth());
				System.out.println("loadedImage.getHeight(): " + loadedImage.getHeight());

				// Scales to 192 by 192 pixels without keeping the aspect ratio. The source is
				// recycled only after the copy has been made, and only when it is not the copy itself.
				Bitmap shrinkedBitmap = Bitmap.createScaledBitmap(loadedImage, 192, 192, false);
				if (shrinkedBitmap != loadedImage) loadedImage.recycle();
				showNotification(context, object, message, psid, ext, encrypt, shrinkedBitmap);
			}
		});
	}

	private static void loadBitmapAndNotify(final Context context, final JSONObject object, final String message, String imagePath, final String psid, final String ext) {
		try {
			smallIconRes = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
		} catch (PackageManager.NameNotFoundException e) {
			smallIconRes = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
		}
		final String appName = getAppName(context);


		// https paths: turn backslashes into slashes
		if (imagePath.contains("https")) {
			imagePath = imagePath.replaceAll("\\\\", "/");
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().loadImage(imagePath, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showBasicNotification(context, object, appName, message, smallIconRes, null, psid, ext);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				// The loaded bitmap is passed at full size, without the 192 by 192 scaling used in
				// loadImageAndNotify.
				showBasicNotification(context, object, appName, message, smallIconRes, loadedImage, psid, ext);
			}
		});
	}

	public static void handleUpnsMessage(final Context context, final JSONObject object, final String psid, final String encrypt, final NotificationBuilder builder) throws Exception {
		final String seqno = object.optString("SEQNO");
		String mps = "";
		if (object.has("EXT")) {
			mps = object.getString("EXT");
		}

		customBuilder = builder;

		if (mps.startsWith("http")) {
			final String tmp = mps;
			// The no-argument Handler binds to the calling thread's Looper, so handleUpnsMessage
			// must run on a thread that has one. The download result arrives back on that thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Only messages whose what is 0 are handled; any other code ends the flow
					// without a notification.
					if (msg.what == 0) {
						String downloadExt = (String) msg.obj;

						if (downloadExt != null) {
							downloadExt = downloadExt.replaceAll("\\\\", "/");
							try {
								// For TYPE "R", a VAR of "A|3" maps %VAR1% to "A" and %VAR2% to
								// "3", and each key is replaced wherever it appears in the
								// downloaded text. A missing VAR makes getString throw, which is
								// caught and leaves the text unsubstituted.
								if (object.has("TYPE") && object.getString("TYPE").equals("R")) {
									// Fill %VARn% placeholders with the "|"-separated VAR values
									String VAR = object.getString("VAR");
									HashMap<String, String> map = new HashMap<String, String>();
									if (VAR != null) {
										String[] arrVar = VAR.split("\\|");

										for (int i = 0; i < arrVar.length; i++) {
											String key = "%VAR" + (i + 1) + "%";
											map.put(key, arrVar[i]);
										}
										Set<String> keys = map.keySet();
										Iterator<String> it = keys.iterator();
										while (it.hasNext()) {
											String keyStr = it.next();
											downloadExt = downloadExt.replace(keyStr, map.get(keyStr));
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// An empty download falls back to the original URL string as ext. A null
						// one is passed on as null, and dispatchPayload then posts nothing.
						if (Objects.equals(downloadExt, "")) {
							dispatchPayload(context, object, psid, encrypt, tmp);
						} else {
							dispatchPayload(context, object, psid, encrypt, downloadExt);
						}
					}
				}
			};
			new ImageDownloadThread(handler, mps).start();
		} else {
			// A missing EXT reaches dispatchPayload as "", which fails JSON parsing and so posts a
			// text notification.
			dispatchPayload(context, object, psid, encrypt, mps);
		}
	}
}
