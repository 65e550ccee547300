/*
 * Shared base for the keypad controllers. The constructor copies the display settings into fields,
 * resolves the activity (null in view mode) and sets up SessionKeys with the server key before
 * generating the session keys. Subclasses build and lay out the keys through the abstract methods.
 * The helpers here look up views and resources by name, pick random decoy keys and report results
 * either to the activity or to the host listener. A main-thread handler repeats the delete key
 * until onPause or releaseResources removes its message.
 */
package app.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import keypadcrypto.Crypto;
import keypadevent.AdEventListener;
import keypadevent.KeypadListener;

// The base of the char, number and serial keypads: their settings, session keys, views and listeners.
public abstract class PanelController implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
    /**
     * One generator shared by randomExcept and getKeyBytesForAes.
     */
    protected final SecureRandom random = new SecureRandom();
    protected Context context;
    protected Activity activity;
    protected Resources resources;
    protected String packageName;
    protected AdDisplayState settings;
    protected AdDisplayState current;
    protected SessionKeys decoder;
    protected Vector<KeypadListener> listeners = new Vector<KeypadListener>();
    protected ImageButton[] buttons;
    protected HashMap<Integer, String> labelMap;
    protected View rootView;
    protected String title;
    protected String keyBackgroundName;
    protected boolean useActivity;
    protected boolean keepScreenOn;
    protected boolean darkTheme;
    protected boolean showHeader;
    protected boolean showFooter;
    protected boolean showOkButton;
    protected boolean allowBack = true;
    protected boolean allowRotate;

    // Message 0 repeats the delete key while it is held.
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                onStart();
                // Re-posts itself, so the delete repeats every 100 ms until message 0 is removed.
                sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    public PanelController(Context context, AdDisplayState settings) {
        // Resources are looked up in the context's own package.
        this(context, context.getPackageName(), settings);
    }

    public PanelController(Context context, String packageName, AdDisplayState settings) {
        this.context = context;
        // A null activity marks view mode, and findViewById and finishWithCode branch on it.
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.resources = context.getResources();
        this.packageName = packageName;
        this.settings = settings;
        this.current = settings;
        this.labelMap = settings.getHeaders();
        this.rootView = settings.getKeypadView();
        this.title = settings.getBackgroundImage();
        this.keyBackgroundName = settings.getBackgroundImage();
        this.useActivity = settings.isShown();
        this.keepScreenOn = settings.isDimBackground();
        this.darkTheme = settings.isAutoHide();
        this.showHeader = settings.isShowTitle();
        this.showFooter = settings.isShowCloseButton();
        this.showOkButton = settings.isShowDoneButton();
        this.allowRotate = settings.isShuffleEnabled();
        this.decoder = new SessionKeys(context);
        // Non-empty key data takes precedence over the raw public key bytes.
        if (settings.getPublicKeyData() != null && !settings.getPublicKeyData().equals("")) {
            decoder.fetchKeyFromXml(settings.getPublicKeyData());
        } else if (settings.getPublicKey() != null) {
            decoder.setKeyA(new String(settings.getPublicKey()));
        }
        // Must come after key A is set, because saveKeys agrees the session key with key A when
        // one is present.
        decoder.saveKeys();
    }

    // Builds the keypad into its views for the screen's size; false when it cannot.
    public abstract boolean canSwipe(GridSizer sizer);

    public abstract void onPageChanged(GridSizer sizer);

    public abstract void close();

    public abstract void onAttach();

    // The delete key.
    public abstract void onStart();

    public void onPause() {
        // Stops a held delete key from repeating while the screen is paused.
        handler.removeMessages(0);
    }

    public void onResume() {
    }

    public void onDetach() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void releaseResources() {
        // Stops the repeat, drops all listeners and zero-fills the session key held by the
        // decoder.
        handler.removeMessages(0);
        listeners.clear();
        decoder.clearCrypto();
    }

    // The host screen (or, in view mode, the client) hears the keypad's events.
    public void registerListener() {
        KeypadListener listener = settings.getKeypadListener();
        // Falls back to the context when the settings give no listener and the context implements
        // KeypadListener.
        if (listener == null && context instanceof KeypadListener) {
            listener = (KeypadListener) context;
        }
        // The contains check keeps repeated calls from registering the same listener twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getResourceId(String name, ResourceType type) {
        // The lower-cased enum name is the resource type, so ID becomes "id"; getIdentifier
        // returns 0 when no resource matches.
        return resources.getIdentifier(name, type.name().toLowerCase(Locale.ROOT), packageName);
    }

    public View findViewById(int id) {
        // The keypad's own root view is searched first, then the activity; the result is null when
        // neither has the id.
        if (rootView != null && rootView.findViewById(id) != null) {
            return rootView.findViewById(id);
        }
        return activity == null ? null : activity.findViewById(id);
    }

    public View findViewByName(String name) {
        return findViewById(getResourceId(name, ResourceType.ID));
    }

    public boolean isReady() {
        // Ready means settings exist and a session key has been generated.
        return settings != null && decoder.getSessionSeed() != null;
    }

    // The session keys are made when missing.
    public boolean checkAndLoad() {
        if (decoder.getSessionSeed() == null) {
            decoder.saveKeys();
        }
        return isReady();
    }

    public AdEventListener getHost() {
        return settings.getEventListener();
    }

    // Ends the keypad screen with the code (as its cancel result), or tells the host in view mode.
    public void finishWithCode(int code) {
        if (activity == null) {
            // In view mode the host only gets onCancel, and the code is not passed on.
            if (getHost() != null) {
                getHost().onCancel();
            }
            return;
        }
        Intent intent = activity.getIntent();
        // The code goes as an extra into the activity's launching intent, which is returned with
        // RESULT_CANCELED before the screen closes.
        intent.putExtra(FlagStorage.decodeString(""), code);
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    public void reportError(int code) {
        finishWithCode(code);
    }

    public int randomExcept(int count, int except) {
        // Avoids except by shifting a hit forward 1..count-1 places modulo count, which leaves
        // every other index equally likely. For example, count 10, except 3, a draw of 3 and a
        // shift of 4+1 give 8. With count 1 and except 0, nextInt(0) throws.
        int value = random.nextInt(count);
        return value == except ? (value + 1 + random.nextInt(count - 1)) % count : value;
    }

    public int getFakeKeyIndex(int count, int index) {
        return randomExcept(count, index);
    }

    public boolean isAccessibilityServiceActive() {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Requires both accessibility and touch exploration to be on; accessibility alone returns
        // false.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public byte[] encode(String text) {
        // Uses the platform default charset.
        return text.getBytes();
    }

    // A new AES key for one value.
    public byte[] getKeyBytesForAes(String keyA) {
        // 16 fresh random bytes make a 128-bit key, new on every call.
        byte[] key = new byte[16];
        random.nextBytes(key);
        return key;
    }

    public byte[] buildSessionKey(byte[] seed) {
        // The session key is Crypto's digest of the seed.
        return Crypto.getInstance().digest(seed);
    }

    public void recycleView(View view) {
        ViewUtils.recycleViews(view);
    }

    public void recycleDrawable(View view) {
        ViewUtils.recycleViews(view);
    }
}
