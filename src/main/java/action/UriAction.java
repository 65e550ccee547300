/*
 * Turns a message's target into an activity launch. One constructor carries a deep-link uri and
 * extras. The other carries an in-app intent and copies its extras out. execute then starts one of
 * three things: ACTION_VIEW for the uri, the configured move activity when in-app use is asked for
 * and that class is registered, or otherwise the app's launch intent with the same extras.
 */
package action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.config.PushConfig;
import messaging.MessageType2;
import messaging.StringUtils;
import push.LaunchIntentUtils;

/**
 * Opens what a message points at: a deep link (ACTION_VIEW of the uri, with the extras), or, in
 * app, the configured move activity (else the launch activity) with the push's extras.
 */
public class UriAction {
    public final Uri uri;
    public final Bundle extras;
    public final boolean useInApp;
    public final Intent intent;
    public final MessageType2 messageType;

    public UriAction(Uri uri, Bundle extras, MessageType2 messageType) {
        this.uri = uri;
        this.extras = extras;
        this.useInApp = false;
        this.intent = null;
        this.messageType = messageType;
    }

    /**
     * The intent must be non-null because its extras are read at once; uri stays null, so execute
     * never takes the deep-link branch for this form.
     */
    public UriAction(boolean useInApp, Intent intent, MessageType2 messageType) {
        this.uri = null;
        this.extras = intent.getExtras();
        this.useInApp = useInApp;
        this.intent = intent;
        this.messageType = messageType;
    }

    public void execute(Context context) {
        Intent target;
        if (uri != null) {
            // NEW_TASK lets startActivity work from a context that is not an activity.
            target = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (extras != null) target.putExtras(extras);
        } else {
            String className = new PushConfig(context).getMoveActivityClassName();
            // All three checks must pass; a blank name or a class missing from the manifest falls
            // through to the launch intent, and so does every uri-less action from the first
            // constructor, whose useInApp is false.
            if (useInApp && !StringUtils.isNullOrEmpty(className) && LaunchIntentUtils.isActivityRegistered(context, className)) {
                target = new Intent().setClassName(context, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (extras != null) target.putExtras(extras);
            } else {
                target = LaunchIntentUtils.createLaunchIntent(context, extras);
            }
        }
        context.startActivity(target);
    }
}
