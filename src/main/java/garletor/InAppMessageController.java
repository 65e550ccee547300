/*
 * Shows one in-app message as an overlay window on the current activity and reports what happens
 * to it. The caller sets message, messageId, campaignId and optionally dismissListener, then calls
 * showMessage. showMessage builds a view for the message's type and posts attachMessageView.
 * attachMessageView wires the button, close and outside-touch listeners, starts the dismiss timer
 * and posts addWindow. addWindow adds the view through WindowManager, fades it in and records an
 * impression. A button click, a close click or an outside touch removes the window and clears the
 * shared fields, and the lifecycle callbacks keep activity current and remove the window when an
 * activity is destroyed.
 */
package garletor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;

import display.ActivityResumeHandler;

import app.config.PreferenceStore;
import app.config.ConfigProvider;
import app.dismiss.DismissTypes;
import app.popup.BaseInAppView;
import app.popup.PopupImageView;
import app.popup.StickyButtonView;
import app.popup.StickyDefaultView;
import app.tracking.ClickData;

import viewmodel.MessageViewModel;
import viewmodel.MessageViewModelParams;

import logging.Logger;

import io.zalvitra.message.csap.MessageService;
import io.zalvitra.message.csap.R;
import io.zalvitra.message.csap.inappmessage.ButtonType;
import io.zalvitra.message.csap.inappmessage.ClickType;
import io.zalvitra.message.csap.inappmessage.MessageType;
import io.zalvitra.message.csap.inappmessage.model.InAppMessage;
import io.zalvitra.message.csap.inappmessage.model.MessageButton;

import ui.TimerHolder;
import ui.DismissTimer;
import ui.ViewFader;

import keep.KeepForSdkAnnotation;

import factory.ViewModelFactory;

import push.LaunchIntentUtils;

import common.Constants;

import java.util.HashMap;

/**
 * All message state lives in public mutable fields that the caller fills and the controller
 * clears, so these fields are the contract between them.
 */
public class InAppMessageController extends ActivityResumeHandler {
    public static final String TAG = Logger.getTag(InAppMessageController.class);
    /**
     * IN-APP MESSAGE VARIABLE
     */
    public final TimerHolder dismissTimerHolder;
    /**
     * Like dismissTimerHolder, its timer is cancelled and nulled by removeWindow whenever a window
     * is removed.
     */
    public final TimerHolder closeTimerHolder;
    /**
     * Records the view currently added to the WindowManager; its isShowing check gates both adding
     * and removing, so a second add is skipped.
     */
    public final InAppMessageHolder windowHolder;
    public final ViewFader viewFader;
    /**
     * Built by showMessage for the message type and handed to attachMessageView;
     * windowHolder.messageView is set only once the view is actually added.
     */
    public BaseInAppView messageView;
    public ViewModelFactory viewModelFactory;
    /**
     * Must be set before showMessage; any button click or dismissal clears it, which also makes
     * notifyShown do nothing.
     */
    public InAppMessage message;
    /**
     * Last resumed activity, set in onActivityResumed and cleared by dismiss.
     */
    public Activity activity;
    public String messageId;
    public String campaignId;
    public DismissTypes dismissListener;
    /**
     * Used only for the popup image type: FLAG_DIM_BEHIND lets dimAmount darken the app behind,
     * and FLAG_WATCH_OUTSIDE_TOUCH asks for the ACTION_OUTSIDE events that onTouchOutside handles.
     */
    public static int windowFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

    @KeepForSdkAnnotation
    public InAppMessageController() {
        closeTimerHolder = new TimerHolder();
        dismissTimerHolder = new TimerHolder();
        windowHolder = new InAppMessageHolder();
        viewFader = new ViewFader();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when Instance is first accessed, not when the outer
     * class loads.
     */
    public static class Instance {
        public static final InAppMessageController INSTANCE = new InAppMessageController();
    }

    /**
     * Passed to the dismiss timer as its callback; once a click or dismissal has nulled message or
     * dismissListener, it reports nothing.
     */
    private void notifyShown() {
        if (message != null && dismissListener != null) {
            dismissListener.onShown();
        }
    }

    /**
     * Close-button path: the CLICK dismissal is reported before dismiss nulls the listener, so
     * this order matters.
     */
    private void onDismissClick(Activity activity, View view) {
        if (dismissListener != null) {
            DismissTypes.DismissType dismissType = DismissTypes.DismissType.CLICK;
            dismissListener.onDismissed(dismissType);
        }
        dismiss(activity);
    }

    /**
     * Runs from the post in showMessage, on the UI thread.
     */
    private void showMessageView(Activity activity, MessageType messageType) {
        attachMessageView(activity, messageView, messageType);
    }

    /**
     * Reports the click, then acts by button type. A positive button opens its event URL, or else
     * its deep link, in a Custom Tab; with neither, it runs the button's own click listener or
     * launches the named activity. Any other type counts as a close click. The click is then
     * tracked, the window removed and message and listener cleared; unlike dismiss, this leaves
     * messageId, campaignId and activity set.
     */
    private void handleButtonClick(MessageButton button, Activity activity, View view) {
        if (this.dismissListener != null) {
            this.dismissListener.onClicked();
        }

        String clickType;
        String trackingId = null;
        String url = null;

        // getButtonType depends on attachMessageView having stamped POSITIVE or NEGATIVE on this
        // button.
        if (button.getButtonType().equals(ButtonType.POSITIVE)) {
            String link = button.getEventUrl();
            String deepLink = button.getDeepLinkAS();
            clickType = ClickType.banner.name();
            trackingId = button.getTrackingId();

            // The event URL wins when both are set; url stays null when both are empty.
            if (!TextUtils.isEmpty(link)) {
                url = link;
            } else if (!TextUtils.isEmpty(deepLink)) {
                url = deepLink;
            }

            if (!TextUtils.isEmpty(url)) {
                new CustomTabsIntent
                        .Builder()
                        .setShowTitle(true)
                        .build()
                        .launchUrl(activity, Uri.parse(url));
            } else {
                View.OnClickListener listener = button.getOnClickListener();
                String activityName = button.getActivityName();
                // A listener takes precedence over an activity name; with neither, the click has
                // no local effect but is still tracked.
                if (listener != null) {
                    listener.onClick(view);
                } else if (!TextUtils.isEmpty(activityName)) {
                    Bundle extras = new Bundle();
                    Intent launchIntent = null;
                    // Only a class name that this check accepts is launched, as an explicit
                    // intent; any other name is logged and nothing starts.
                    if (LaunchIntentUtils.isActivityRegistered(activity, activityName)) {
                        launchIntent = new Intent()
                                .setClassName(activity, activityName)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtras(extras);
                    } else {
                        Logger.warn(Constants.LOG_TAG, "Not Found Activity: " + activityName);
                    }

                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    }
                }
                // The tracked click carries no URL when the action was local.
                url = null;
            }
        } else {
            clickType = ClickType.close.name();
        }

        // Negative clicks send clickType close with null trackingId and url; positive ones send
        // banner with the button's trackingId and the opened URL, if any.
        ClickData data = new ClickData(clickType, url);
        MessageService.getInstance().trackClick(messageId, campaignId, trackingId, data);
        // Removal comes after tracking and goes through the clicked activity's WindowManager.
        removeWindow(activity);
        message = null;
        dismissListener = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void attachMessageView(Activity activity, BaseInAppView view, MessageType messageType) {
        View.OnClickListener onClickListener = _v -> onDismissClick(activity, _v);
        if (message == null) {
            return;
        }
        final HashMap<ButtonType, View.OnClickListener> buttonListenerMap = new HashMap<>();

        MessageButton positiveButton = message.getPositiveButton();
        MessageButton negativeButton = message.getNegativeButton();
        // An absent button gets no map entry, so the view receives listeners only for the buttons
        // the message has.
        if (positiveButton != null) {
            positiveButton.setButtonType(ButtonType.POSITIVE);
            buttonListenerMap.put(ButtonType.POSITIVE, createButtonListener(activity, positiveButton));
        }

        if (negativeButton != null) {
            negativeButton.setButtonType(ButtonType.NEGATIVE);
            buttonListenerMap.put(ButtonType.NEGATIVE, createButtonListener(activity, negativeButton));
        }

        // The view builds this from the button map and the close listener; null means it needs no
        // layout callback.
        ViewTreeObserver.OnGlobalLayoutListener viewWidthListener = view.createLayoutListener(buttonListenerMap, onClickListener);

        if (viewWidthListener != null) {
            view.getRootLayout()
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(viewWidthListener);
        }

        // 레이아웃 외부 클릭
        view.getRootLayout().setOnTouchListener((_v, event) -> onTouchOutside(activity, _v, event));
        // 팝업메시지 타이머
        TimerHolder timerHolder = dismissTimerHolder;
        TimerHolder.Callback callback = () -> notifyShown();
        // Stored in dismissTimerHolder so removeWindow can cancel it; DismissTimer gets 5000 ms in
        // 1000 ms steps and notifyShown as its callback.
        timerHolder.timer = new DismissTimer(timerHolder, 5000L, 1000L, callback).start();
        // Posted rather than called, so it runs after the current work; addWindow re-checks
        // isShowing when it runs.
        new Handler(activity.getMainLooper()).post(() -> addWindow(view, activity, messageType));
    }

    /**
     * Captures the activity and button, so each listener handles its own button.
     */
    public final View.OnClickListener createButtonListener(final Activity activity, final MessageButton button) {
        return _v -> handleButtonClick(button, activity, _v);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Opens the private preferences file once, from the first activity created, and keeps it
        // in the inherited field.
        if (sharedPreferences == null) {
            sharedPreferences = activity.getSharedPreferences(PreferenceStore.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for every destroyed activity; it does nothing unless a view is showing, and
        // otherwise removes it through the destroyed activity's WindowManager.
        removeWindow(activity);
    }

    /**
     * ACTION_OUTSIDE counts as an UNKNOWN_DISMISS_TYPE dismissal and consumes the event; any other
     * action returns false, so the view's normal touch handling continues.
     */
    private boolean onTouchOutside(Activity activity, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (dismissListener != null) {
                DismissTypes.DismissType dismissType = DismissTypes.DismissType.UNKNOWN_DISMISS_TYPE;
                dismissListener.onDismissed(dismissType);
            }
            dismiss(activity);
            return true;
        }
        return false;
    }

    /**
     * Full reset: besides removing the window, it clears every per-message field and the activity,
     * so the next message must be set up from scratch.
     */
    public void dismiss(Activity activity) {
        removeWindow(activity);
        message = null;
        messageId = null;
        campaignId = null;
        dismissListener = null;
        this.activity = null;
    }

    /**
     * Does nothing unless a view is showing. It removes the root layout synchronously and nulls
     * the holder so later calls and isShowing see nothing. It then cancels and clears both timers
     * so no tick arrives for a removed view.
     */
    public final void removeWindow(Activity activity) {
        if (windowHolder.isShowing()) {
            if (windowHolder.isShowing()) {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                        .removeViewImmediate(windowHolder.messageView.getRootLayout());
                windowHolder.messageView = null;
            }

            CountDownTimer dismissTimer = dismissTimerHolder.timer;
            if (dismissTimer != null) {
                dismissTimer.cancel();
                dismissTimerHolder.timer = null;
            }
            CountDownTimer closeTimer = closeTimerHolder.timer;
            if (closeTimer != null) {
                closeTimer.cancel();
                closeTimerHolder.timer = null;
            }
        }
    }

    /**
     * Skips everything if a view is already showing. Ordinal 0 gets a full-width window using
     * windowFlags. Ordinals 1 and 2 get a full-width, non-focusable, non-touch-modal window, so
     * touches outside it pass to the app behind; they are placed by the message's gravity with an
     * optional configured margin.
     */
    private void addWindow(BaseInAppView view, Activity activity, MessageType type) {
        if (!windowHolder.isShowing()) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            int ordinal = type.ordinal();
            if (ordinal == 0) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = windowFlags;
                params.format = PixelFormat.TRANSLUCENT;
            } else if (ordinal == 1 || ordinal == 2) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                params.gravity = message.getGravity();
                int margin = 0;
                // Only an exact TOP or BOTTOM gravity picks a margin key; a combined value such as
                // TOP|CENTER_HORIZONTAL leaves the margin at 0, as does a missing setting.
                if (message.getGravity().intValue() == Gravity.TOP) {
                    ConfigProvider config = MessageService.getInstance().config;
                    margin = config.getInt(config.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_TOP), 0);
                }
                if (message.getGravity().intValue() == Gravity.BOTTOM) {
                    ConfigProvider config = MessageService.getInstance().config;
                    margin = config.getInt(config.context.getString(R.string.KEY_VARIABLE_IN_APP_MESSAGE_MARGIN_BOTTOM), 0);
                }
                // The configured value is divided by densityDpi/160 and converted back as dp;
                // where density matches, 48 at 480 dpi becomes 16 dp and then 48 px. The y offset
                // moves the window away from its gravity edge.
                if (margin > 0) {
                    params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            margin / (activity.getResources().getDisplayMetrics().densityDpi / 160.0F),
                            activity.getResources().getDisplayMetrics());
                }
            }
            // dimAmount takes effect only with FLAG_DIM_BEHIND, so only the popup type is dimmed;
            // windowAnimations 0 leaves the fade below as the only entrance effect.
            params.dimAmount = 0.6F;
            params.windowAnimations = 0;

            if (windowHolder.isShowing()) {
                Logger.debug(InAppMessageHolder.TAG, activity.getString(R.string.ZALVITRA_WINDOW_MANAGER_SHOW_ALREADY_ACTIVE));
            } else {
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(view.getRootLayout(), params);
                windowHolder.messageView = view;
            }

            View rootLayout = view.getRootLayout();
            // Starts transparent and fades in over 500 ms; setListener(null) drops any listener
            // left on the view's shared animator.
            rootLayout.setAlpha(0.0F);
            rootLayout.animate().alpha(1.0F).setDuration(500L).setListener(null);
            // Records an impression each time this method adds a window, using the ids the caller
            // set.
            MessageService.getInstance().trackImpression(messageId, campaignId);
        }
    }

    /**
     * Needs message already set, otherwise it logs and returns. It creates the ViewModelFactory on
     * first use and takes a view from a newly built MessageViewModel by type ordinal: 0 popup
     * image, 1 sticky default, 2 sticky button. A null or other type logs an error.
     */
    public final void showMessage(@NonNull Activity activity) {
        if (message == null) {
            Logger.info(TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_MESSAGE_IS_NULL));
            return;
        }


        if (viewModelFactory == null) {
            viewModelFactory = new ViewModelFactory(activity.getApplication());
        }

        MessageType type = message.getMessageType();
        // A null type maps to -1, so it reaches the error branch instead of throwing.
        int ordinal = type == null ? -1 : type.ordinal();
        if (ordinal == 0) {
            messageView = (PopupImageView) ((MessageViewModel) new MessageViewModel.Builder()
                    .params(new MessageViewModelParams(message, viewModelFactory.application))
                    .build()).popupImageViewProvider.get();
        } else if (ordinal == 1) {
            messageView = (StickyDefaultView) ((MessageViewModel) new MessageViewModel.Builder()
                    .params(new MessageViewModelParams(message, viewModelFactory.application))
                    .build()).stickyViewProvider.get();
        } else if (ordinal == 2) {
            messageView = (StickyButtonView) ((MessageViewModel) new MessageViewModel.Builder()
                    .params(new MessageViewModelParams(message, viewModelFactory.application))
                    .build()).stickyButtonViewProvider.get();
        } else {
            Logger.error(TAG, activity.getString(R.string.ZALVITRA_IN_APP_MESSAGE_DISPLAY_SHOW_ACTIVE_NOT_FOUND_MESSAGE_TYPE));
            return;
        }

        // Posting to the content view defers attaching until its queue runs the task on the UI
        // thread.
        activity.findViewById(android.R.id.content)
                .post(() -> showMessageView(activity, type));
    }

}
