/*
 * Carries the in-app message and the application that MessageViewModel needs to build its views.
 */
package viewmodel;

import android.app.Application;

import io.zalvitra.message.csap.inappmessage.model.InAppMessage;

public class MessageViewModelParams {
    public final InAppMessage message;
    public final Application application;

    public MessageViewModelParams(InAppMessage message, Application application) {
        this.message = message;
        this.application = application;
    }
}
