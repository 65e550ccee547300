/*
 * Holds a mutable set of notification settings that are filled through chained with-methods. Each
 * with-method stores one value, or one related group of values, and returns the same object.
 * Title, text and content info pass through truncateText on the way in, and every other value is
 * stored as given. getInstance lazily creates a single shared object, so settings written through
 * it stay visible to every later caller until they are overwritten. The fields are public and are
 * read directly, as UpnsNotifier does with channel.
 */
package app.client.push.library.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

/**
 * Extending NotificationCompat lets the unqualified Style type used below resolve to
 * NotificationCompat.Style.
 */
public class NotificationBuilder extends NotificationCompat {

	/**
	 * getInstance creates this lazily and then shares it with every caller; nothing in this class
	 * resets it.
	 */
	private static NotificationBuilder instance;
	Context context;
	/**
	 * withLights always writes these three light fields together.
	 */
	public int lightColor;
	public int lightOnMs;
	public int lightOffMs;

	/**
	 * The upper bound, in chars, that truncateText applies to title, text and content info.
	 */
	private static final int MAX_TEXT_LENGTH = 5120;
	
	public NotificationChannel channel;
	public String channelId;
	public PendingIntent contentIntent;
	/**
	 * importance and visibility start at 1 and category starts as an empty string. Every other
	 * field starts at its Java default (null, 0 or false) until a with-method sets it.
	 */
	public int importance = 1;
	public Uri sound;
	public long[] vibratePattern;
	public CharSequence contentTitle;
	public CharSequence contentText;
	public Style style;
	public Bitmap largeIcon;
	public int smallIcon;
	public int defaults = 0;
	public String group;
	public PendingIntent fullScreenIntent;
	public boolean localOnly;
	public CharSequence contentInfo;
	@NonNull public String shortcutId;
	public CharSequence subText;
	/**
	 * withProgress always writes progressMax, progress and progressIndeterminate together.
	 */
	public int progress;
	public int progressMax;
	public boolean progressIndeterminate;
	public String category = "";

	public boolean onlyAlertOnce = false;
	public int priority;
	public Notification.BubbleMetadata bubbleMetadata;
	public boolean showWhen = false;
	public boolean autoCancel = false;
	public boolean ongoing = false;
	public int number = 0;
	public boolean groupSummary = false;
	@NonNull public String sortKey;
	public int visibility = 1;

	/**
	 * Truncates "s" to at most MAX_TEXT_LENGTH characters.
	 */
	@Nullable
	protected CharSequence truncateText(@Nullable CharSequence s) {
		// Null passes straight through, so passing null to clear a title leaves it null instead of
		// failing.
		if(s == null) {
			return s;
		}

		// Example: a 6000-char text keeps its first 5120 chars, while a 5120-char text is returned
		// unchanged as the same object.
		return s.length() > MAX_TEXT_LENGTH
			? s.subSequence(0, MAX_TEXT_LENGTH)
			: s;
	}

	public NotificationBuilder() {
		// Each with-call receives the field's own current value, which at this point is still its
		// initializer. A new object therefore keeps those defaults, and the text values pass
		// through truncateText, which leaves null unchanged.
		withChannel(channel)
				.withChannelId(channelId)
				.withLocalOnly(localOnly)
				.withShortcutId(shortcutId)
				.withSortKey(sortKey)
				.withSmallIcon(smallIcon)
				.withLargeIcon(largeIcon)
				.withSound(sound)
				.withContentIntent(contentIntent)
				.withImportance(importance)
				.withDefaults(defaults)
				.withStyle(style)
				.withContentTitle(contentTitle)
				.withContentInfo(contentInfo)
				.withContentText(contentText)
				.withCategory(category)
				.withOnlyAlertOnce(onlyAlertOnce)
				.withShowWhen(showWhen)
				.withAutoCancel(autoCancel)
				.withOngoing(ongoing)
				.withGroupSummary(groupSummary)
				.withGroup(group)
				.withVibrate(vibratePattern)
				.withSubText(subText)
				.withVisibility(visibility)
				.withNumber(number)
				.withLights(lightColor, lightOnMs, lightOffMs)
				.withPriority(priority)
				.withBubbleMetadata(bubbleMetadata)
				.withFullScreenIntent(fullScreenIntent)
				.withProgress(progressMax, progress, progressIndeterminate);
	}
	
	/**
	 * The first call runs the constructor. Later calls return the stored object without touching
	 * its fields.
	 */
	public static NotificationBuilder getInstance() {
		if (instance == null) {
			instance = new NotificationBuilder();
		}

		return instance;
	}

	public NotificationBuilder withLocalOnly(boolean localOnly) {
		this.localOnly = localOnly;
		return this;
	}

	public NotificationBuilder withBubbleMetadata(Notification.BubbleMetadata bubbleMetadata) {
		this.bubbleMetadata = bubbleMetadata;
		return this;
	}

	public NotificationBuilder withGroup(String group) {
		this.group = group;
		return this;
	}

	public NotificationBuilder withChannel(NotificationChannel channel) {
		this.channel = channel;
		return this;
	}

	public NotificationBuilder withChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public NotificationBuilder withPriority(int priority) {
		this.priority = priority;
		return this;
	}

	/**
	 * The title is stored after truncation, so reading contentTitle back may give a shorter
	 * sequence than the one passed in.
	 */
	public NotificationBuilder withContentTitle(CharSequence contentTitle) {
		this.contentTitle = this.truncateText(contentTitle);
		return this;
	}

	public NotificationBuilder withContentIntent(PendingIntent contentIntent) {
		this.contentIntent = contentIntent;
		return this;
	}

	@NonNull
	public NotificationBuilder withSortKey(String sortKey) {
		this.sortKey = sortKey;
		return this;
	}

	@NonNull
	public NotificationBuilder withShortcutId(String shortcutId) {
		this.shortcutId = shortcutId;
		return this;
	}

	public NotificationBuilder withDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public NotificationBuilder withFullScreenIntent(PendingIntent fullScreenIntent) {
		this.fullScreenIntent = fullScreenIntent;
		return this;
	}

	public NotificationBuilder withCategory(String category) {
		this.category = category;
		return this;
	}

	public NotificationBuilder withOnlyAlertOnce(boolean onlyAlertOnce) {
		this.onlyAlertOnce = onlyAlertOnce;
		return this;
	}

	public NotificationBuilder withLargeIcon(Bitmap largeIcon) {
		this.largeIcon = largeIcon;
		return this;
	}

	public NotificationBuilder withLights(@ColorInt int argb, int onMs, int offMs) {
		this.lightColor = argb;
		this.lightOnMs = onMs;
		this.lightOffMs = offMs;
		return this;
	}

	public NotificationBuilder withGroupSummary(boolean isGroupSummary) {
		this.groupSummary = isGroupSummary;
		return this;
	}

	public NotificationBuilder withNumber(int number) {
		this.number = number;
		return this;
	}

	public NotificationBuilder withOngoing(boolean ongoing) {
		this.ongoing = ongoing;
		return this;
	}

	public NotificationBuilder withAutoCancel(boolean autoCancel) {
		this.autoCancel = autoCancel;
		return this;
	}

	public NotificationBuilder withImportance(int importance) {
		this.importance = importance;
		return this;
	}

	/**
	 * The argument order is max, then current progress, then indeterminate, matching
	 * NotificationCompat.Builder.setProgress. Swapping the first two stores each value in the
	 * other's field.
	 */
	public NotificationBuilder withProgress(int max, int progress, boolean indeterminate) {
		this.progressMax = max;
		this.progress = progress;
		this.progressIndeterminate = indeterminate;
		return this;
	}

	public NotificationBuilder withContentText(CharSequence contentText) {
		this.contentText = this.truncateText(contentText);
		return this;
	}

	public NotificationBuilder withSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
		return this;
	}

	public NotificationBuilder withSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public NotificationBuilder withStyle(Style style) {
		this.style = style;
		return this;
	}

	public NotificationBuilder withContentInfo(CharSequence contentInfo) {
		this.contentInfo = this.truncateText(contentInfo);
		return this;
	}

	/**
	 * Unlike title, text and content info, sub text is stored without truncation.
	 */
	public NotificationBuilder withSubText(CharSequence subText) {
		this.subText = subText;
		return this;
	}

	public NotificationBuilder withShowWhen(boolean showWhen) {
		this.showWhen = showWhen;
		return this;
	}

	public NotificationBuilder withVibrate(long[] pattern) {
		this.vibratePattern = pattern;
		return this;
	}

	public NotificationBuilder withVisibility(int visibility) {
		this.visibility = visibility;
		return this;
	}
}
