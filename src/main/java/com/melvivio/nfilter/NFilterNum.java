/*
 * Shows a numeric secure keypad screen that is configured entirely from the launch intent's
 * extras, displays masked input as keypad events arrive, and returns the entered value to the
 * caller through the activity result. onCreate reads the extras into fields and an AdDisplayState,
 * builds a GridSizer and a SecureKeypad presenter, and, only when presenter.canSwipe accepts the
 * GridSizer, registers the listener and runs onConfigurationChanged. That method builds the
 * InputBarLayout once through initKeypad and then applies the landscape or portrait layout. Each
 * onNFilterClick event stores the PIN data in fields, renders a masked string according to
 * maskStyle, and schedules keyHandler messages that turn the newest visible character into a
 * bullet. The confirm button copies the stored fields into the launch intent and finishes with
 * RESULT_OK, while the cancel button and Back finish with RESULT_CANCELED and an extra of 110.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.keypad.AdController;
import app.keypad.AdDisplayState;
import app.keypad.ConsentDialog;
import app.keypad.CryptoSession;
import app.keypad.FlagStorage;
import app.keypad.GridSizer;
import app.keypad.InputBarLayout;
import app.keypad.NetworkInfoReader;
import app.keypad.PanelController;
import app.keypad.SearchHeaderLayout;
import app.keypad.SecureKeypad;
import app.keypad.SecureKeypadManager;
import app.keypad.SecurityGuard;
import app.keypad.StringUtils;
import app.keypad.TextCodec;
import app.keypad.ViewUtils;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;

import keypadcrypto.Crypto;
import app.util.Logger;

/**
 * The KeyListener methods at the end of the class return true for every key event and report input
 * type 0, so input reaches this activity through the KeypadListener callback onNFilterClick
 * instead.
 */
public class NFilterNum extends Activity implements KeypadListener, KeyListener {

    private String keypadToken;
    private boolean showKeypadOnly;
    /**
     * Built in onCreate by one of three GridSizer constructors. Its size class, its height plus
     * width, and its item dimensions decide which layout branch onCreate, applyLandscapeLayout and
     * applyPortraitLayout take.
     */
    private GridSizer keypadLayout = null;
    /**
     * Copied into keypad.subtitle by initKeypad.
     */
    private String sessionKey = "";
    /**
     * Shown in keypad.textView after setupViews has run.
     */
    private String displayText = "";
    private String hintText = null;
    /**
     * textUnit and textType become keypad.textSizeUnit and keypad.textSizeType, and both default
     * to 0 when their extras are absent.
     */
    private int textUnit = 0;
    private int textType = 0;
    private String layoutType = "";
    private String statusColor = null;
    /**
     * Copied into keypad.statusTextSize only when it is non-zero, so 0 keeps the InputBarLayout
     * default.
     */
    private int themeId = 0;
    /**
     * The intent that started the activity. The confirm button adds its result extras to this same
     * intent and passes it to setResult, so the caller gets back its original extras plus the new
     * ones.
     */
    private Intent launchIntent = null;
    /**
     * Filled from PackageManager in onCreate and used as the package for every getIdentifier
     * lookup in this class. It stays "" if the lookup throws NameNotFoundException.
     */
    private String packageName = ""; // 앱 패키지명
    /**
     * When showKeypadOnly and fullscreenKeypad are both true, the end of initKeypad checks
     * showKeypadOnly first, so it decides the expanded and compact flags.
     */
    private boolean fullscreenKeypad = false;
    /**
     * Defaults to true. On the branch where the SDK class is 3, 4 or 5 and the size class matches,
     * true picks the wide single layout and false picks the two-column layout anchored to a view.
     */
    private boolean useCustomKeypad = true;
    /**
     * When true, maskLength and the data block size are forced to 13, keypad.multiLine is set, and
     * onNFilterClick splits the display across two edit texts.
     */
    private boolean secureMode = false;
    public PanelController presenter = null;
    private boolean overlayMode = false;
    private boolean shuffleKeys = false;
    private boolean useImageButton = false;
    private boolean autoOrientation = true;
    /**
     * Refreshed on every event from ButtonClickEvent.isMasked. When true, a style 4 or 5 display
     * never reveals the last digit.
     */
    private boolean maskedInput = false;
    private boolean requiresAuth = false;
    private String skinName = null;
    private String sessionId = null;
    private String regionCode = null;
    private boolean dimBackground = false;
    /**
     * Defaults to 1 and is overwritten by the parsed extra. onNFilterClick uses it to pick the
     * rendering: 0 shows all digits, 1 shows bullets plus the last digit, 4 and 5 show the first
     * six digits, 2 shows only bullets, and any other value leaves the field blank when the input
     * is not masked.
     */
    private int maskStyle = 1;
    private int gridColumns = 0;
    private int rowOffset = 0;
    /**
     * Passed into keypad.gravity. The extra's default is also 3.
     */
    private int maxAttempts = 3;
    private String userLabel = "";
    private String labelText = "";
    private String keyLabelsCsv = "";
    /**
     * The number of display slots. It is 13 in secure mode or mask style 5, otherwise the parsed
     * extra, and 64 when that extra is absent. onNFilterClick also uses it as the cell count when
     * splitting input across key labels.
     */
    private int maskLength = 0;
    private boolean focusOnEdit = false;
    private boolean vibrate = false;
    private boolean shiftKeys = false;
    /**
     * An optional Bitmap taken from a Parcelable extra and handed to keypad.bitmap.
     * keypad.hasBitmap comes from shiftKeys, not from this value being null.
     */
    private Bitmap keyBackground = null;
    private String callerAction = null;
    /**
     * When true, GridSizer is built with the explicit screenWidth and screenHeight, and the title
     * is set together with the current orientation.
     */
    private boolean directKeypad = false;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean useLocale = false;
    private boolean hideKeys = false;
    private String keyPrefix = null;
    private String keySuffix = null;
    private String extraKeys = null;
    private int keyColumns = 0;
    private int keyRows = 0;
    private String errorMessage = null;
    private int animationDuration = 0;
    private String footerText = null;
    private boolean copyEnabled = false;
    private String fontFile = "";
    private int layoutResId = 0;
    private int textSizeSp = 0;
    private int buttonHeight = 0;
    /**
     * The field starts at 1, but onCreate replaces it with the extra, whose default is 16.
     * initKeypad copies it only when it is positive.
     */
    private int keyboardHeight = 1;
    /**
     * When false and the GridSizer's height plus width exceeds 2080, the item dimensions are
     * doubled, for example from (3, 4) to (6, 8) in onCreate.
     */
    private boolean showMask = true;
    private boolean allowCopy = true;
    private float cornerRadius = 0.0F;
    /**
     * Taken from a Serializable extra with an unchecked cast and passed straight to
     * data.setHeaders.
     */
    private HashMap<Integer, String> keyMap = null;
    private String packageTag = null;
    private String[] keyValues = new String[2];
    private String[] keyLabelArray = new String[2];
    private boolean allowPaste = false;
    private boolean suppressLog = false;
    private String secureSeed = null;
    private boolean showHeader = false;
    private boolean wrapPin = false;
    private int gravity = 0;
    /**
     * Passed to Color.parseColor in onCreate only when it is non-empty. An unparseable value makes
     * parseColor throw IllegalArgumentException.
     */
    private String colorHex = TextCodec.decode("");
    /**
     * When true, onCreate passes responseData into the data object, and the confirm button adds
     * pinHash to the result intent.
     */
    private boolean isLoggable = false;

    /**
     * Static read accessors over private state. The anonymous listeners and posted Runnables in
     * this class read fields through them. getPinBytes returns the field's array itself, not a
     * copy.
     */
    public static Intent getLaunchIntent(NFilterNum activity) {
        return activity.launchIntent;
    }

    public static View getAnchorView(NFilterNum activity) {
        return activity.anchorView;
    }

    public static String getUserLabel(NFilterNum activity) {
        return activity.userLabel;
    }

    public static GridSizer getKeypadLayout(NFilterNum activity) {
        return activity.keypadLayout;
    }

    public static InputBarLayout getKeypad(NFilterNum activity) {
        return activity.keypad;
    }

    public static boolean isLoggable(NFilterNum activity) {
        return activity.isLoggable;
    }

    public static byte[] getPinBytes(NFilterNum activity) {
        return activity.pinBytes;
    }

    public static String getPinKeyId(NFilterNum activity) {
        return activity.pinKeyId;
    }

    public static String getCallerValue(NFilterNum activity) {
        return activity.caller;
    }

    public static String getPackageNameOf(NFilterNum activity) {
        return activity.packageName;
    }

    public static boolean isOverlayMode(NFilterNum activity) {
        return activity.overlayMode;
    }

    public static String getPinHash(NFilterNum activity) {
        return activity.pinHash;
    }

    public static boolean isRequiresAuth(NFilterNum activity) {
        return activity.requiresAuth;
    }

    // Replaces the last visible character of an input field with a bullet after a delay.
    public Handler keyHandler = new Handler() {
        // Messages 100 and 200 are sent with a 2000 ms delay from onNFilterClick. They are removed
        // whenever new input arrives and on confirm, cancel, configuration change, finish and
        // destroy, so only the newest character stays visible, for about two seconds.
        @Override
        public void handleMessage(Message msg) {
            // Reads the keypad through the accessor, so the message acts on whatever
            // InputBarLayout is current when it runs, not when it was posted.
            InputBarLayout keypad = NFilterNum.getKeypad(NFilterNum.this);
            // Message 100 targets firstEditText and message 200 targets secondEditText.
            // secondEditText holds the characters after the first six in secure mode.
            switch (msg.what) {
                case 100:
                    // The empty check keeps substring(0, length - 1) from being called with an end
                    // index of -1.
                    if (keypad.firstEditText.getText().length() != 0) {

                        String lastValue;
                        String currentValue;

                        currentValue = keypad.firstEditText.getText().toString();

                        // Drops the last character and appends a bullet. For example, "••3"
                        // becomes "••" plus "•", giving "•••", so the length and cursor position
                        // do not change.
                        lastValue = currentValue.substring(0,
                                currentValue.length() - 1);

                        currentValue = lastValue + Character.toString('\u2022');

                        keypad.firstEditText.setText(currentValue);
                        // setText does not keep the cursor at the end, so the selection is moved
                        // back to the end of the new text.
                        keypad.firstEditText.setSelection(currentValue.length());
                    }

                    break;

                case 200:
                    // Applies the same last-character masking to the second field when it is not
                    // empty.
                    if (keypad.secondEditText.getText().length() != 0) {
                        String lastValue;
                        String currentValue;

                        currentValue = keypad.secondEditText.getText().toString();

                        lastValue = currentValue.substring(0,
                                currentValue.length() - 1);

                        currentValue = lastValue + Character.toString('\u2022');

                        keypad.secondEditText.setText(currentValue);
                        keypad.secondEditText.setSelection(currentValue.length());
                    }

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // Shifts each code point up by its position.
    public String decodeChars(int count, byte[] bytes) {
        // For each index i the code point grows by i + 134. With input "12", '1' (49) becomes 183
        // and '2' (50) becomes 185. Only element 0 of toChars is kept, which is the whole
        // character when the result is below 0x10000.
        String result = "";
        for (int i = 0; i < count; i++) {
            // The byte array is decoded again on every pass with the platform charset, and
            // codePointAt indexes the decoded chars, so count must not exceed the decoded length.
            int code = new String(bytes, 0, count).codePointAt(i);
            code += i + 5 + 129;
            result += Character.toChars(code)[0];
        }
        return result;
    }

    // Reverses the shift of decodeChars for the first pinCount characters.
    public String decodeReversed(byte[] bytes) {
        // The length comes from the pinCount field, not from the array, so this decodes exactly as
        // many characters as the last onNFilterClick reported, and the bytes must decode to at
        // least that many.
        int count = pinCount;
        String result = "";
        // Walks from the last index down and subtracts the same i + 134 that decodeChars added.
        // This builds the text backwards, and the reverse at the end restores the order, so 183
        // and 185 turn back into "12".
        for (int i = count - 1; i >= 0; i--) {
            int code = (int) new String(bytes).codePointAt(i);
            code -= i + 5 + 129;
            result += Character.toChars(code)[0];
        }
        StringBuffer buffer = new StringBuffer(result);
        return new String(buffer.reverse());
    }

    /*
     * Activity가 종료됐을 때 초기화 및 정리해야할 리소스를 코딩한다.
     */
    @Override
    public void finish() {
        // Pending masking messages are removed first, so a delayed handleMessage cannot run after
        // the keypad reference is cleared below.
        if (keyHandler != null) {
            keyHandler.removeMessages(100);
            keyHandler.removeMessages(200);
        }

        // Calls SecureKeypadManager.resetStatics before the activity closes, so the next launch
        // does not start from this screen's static state.
        SecureKeypadManager.resetStatics();

        keypad = null;

        super.finish();
    }

    public void setLocale(String lang) {
        // Locale.setDefault changes the default locale for the whole process, not only for this
        // activity. The Configuration then pushes the locale into the base context's resources.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;

        // onCreate calls this before setContentView, so the layout is inflated with resources for
        // the requested language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Loads a stored flag through FlagStorage. If loading throws, it falls back to checkRoot and
     * stores true when checkRoot is true. When the final flag is true and network parameters are
     * available, it shows the info dialog. onCreate calls it only when useImageButton is set,
     * passing the debugMode extra.
     */
    public void reportSession(boolean checkRoot) {
        boolean isShowFlag;
        FlagStorage flagStorage = null;

        try {
            flagStorage = new FlagStorage(NFilterNum.this);

            isShowFlag = flagStorage.loadFlag();

            Logger.log(TextCodec.decode(""),
                    ButtonClickEvent.decode("") + isShowFlag);

        } catch (Exception e) {

            Logger.log(TextCodec.decode(""),
                    ButtonClickEvent.decode(""));

            if (checkRoot) {

                // Saving the flag lets later launches load true directly instead of going through
                // this fallback.
                flagStorage.saveFlag(true);

                Logger.log(TextCodec.decode(""),
                        ButtonClickEvent.decode("") + true);
                isShowFlag = true;
            } else {
                Logger.log(TextCodec.decode(""),
                        ButtonClickEvent.decode("") + false);
                isShowFlag = false;
            }

        }

        Logger.log(TextCodec.decode(""), ButtonClickEvent.decode("")
                + isShowFlag);

        // A false flag skips the network read and the dialog entirely.
        if (isShowFlag) {
            NetworkInfoReader helper = new NetworkInfoReader();
            Map<String, String> map = helper.getNetworkParams(NFilterNum.this);

            // A null parameter map means there is nothing to show, so no dialog is created.
            if (map != null) {
                ConsentDialog consentDialog = new ConsentDialog(NFilterNum.this, "");
                consentDialog.showInfoDialog(map);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the launch intent with the value 110, as the cancel button does, so the caller
        // gets the same cancel code whether the user pressed Back or the cancel key.
        Intent intent = getIntent();
        intent.putExtra(ButtonClickEvent.decode(""), 110);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Besides any call from the system, onCreate calls this directly with the current
        // configuration, so the first layout goes through the same steps as a rotation.
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("")
                        + newConfig.orientation);

        Handler keyHandler;

        keyHandler = this.keyHandler;

        // The handler is null after onDestroy, hence the check.
        if (keyHandler != null) {
            keyHandler.removeMessages(100);
            keyHandler.removeMessages(200);
        }

        // initKeypad returns at once when a keypad already exists, so a rotation reuses the same
        // views and only the padding, title and orientation layout are applied again.
        initKeypad();

        // Padding 7 is used only when autoOrientation is set and the size class matches. Otherwise
        // 0 is set explicitly, which clears padding left from an earlier pass.
        if (autoOrientation && keypadLayout.getSizeClass().equals(ButtonClickEvent.decode(""))) {

            keypadLayout.setPadding(7);

        } else {

            keypadLayout.setPadding(0);

        }

        // With directKeypad, the orientation is passed along with the title. Otherwise only a
        // fixed title is set.
        if (directKeypad) {
            keypadLayout.setTitleAndMode("",
                    newConfig.orientation);
        } else {
            keypadLayout.setTitle(TextCodec.decode(""));
        }

        int orientation = newConfig.orientation;

        // Orientations other than landscape and portrait apply neither layout method, so
        // presenter.canSwipe is not called again for them.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();
                break;
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Configuration fields are copied into the InputBarLayout before setupViews(). The typeface,
     * text and button listeners are applied only after that call. The early return makes this
     * method run once per keypad instance.
     */
    private void initKeypad() {

        if (keypad != null) {
            return;
        }

        keypad = new InputBarLayout(this, packageName);

        keypad.subtitle = sessionKey;
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + textUnit + ButtonClickEvent.decode("") + rowOffset
                        + TextCodec.decode("") + maxAttempts);
        keypad.textSizeUnit = textUnit;
        keypad.textSizeType = textType;
        keypad.statusMessage = layoutType;
        keypad.statusColor = statusColor;

        if (themeId != 0) {
            keypad.statusTextSize = themeId;
        }

        keypad.textSize = gridColumns;
        keypad.fixedHeight = rowOffset;
        keypad.gravity = maxAttempts;

        keypad.rightToLeft = vibrate;
        keypad.hasBitmap = shiftKeys;
        keypad.bitmap = keyBackground;

        Logger.log(ButtonClickEvent.decode(""), TextCodec.decode("") + labelText);

        Logger.log(ButtonClickEvent.decode(""), TextCodec.decode("") + keyLabelsCsv);

        // Picks one of two labeling modes. With no CSV and a non-empty labelText, group mode uses
        // labelText as groupId with maskLength cells. With a CSV, the first token is the prefix
        // and the remaining tokens are integer indexes.
        if (keyLabelsCsv == null || keyLabelsCsv.equals("")) {
            if (labelText != null && !labelText.equals("")) {

                keypad.groupId = labelText;
                keypad.groupLength = maskLength;

            }
        } else {
            // For tokens [p, 0, 2, 5], idPrefix becomes p and idIndexes becomes {0, 2, 5}. A
            // non-numeric index token makes Integer.parseInt throw NumberFormatException.
            String[] temp = keyLabelsCsv.split(ButtonClickEvent.decode(""));

            keypad.idPrefix = temp[0];

            keypad.idCount = maskLength;

            // The size is the token count minus one, so a CSV with only a prefix gives an empty
            // index array.
            int[] indexes = new int[temp.length - 1];

            for (int i = 0; i < indexes.length; i++) {

                indexes[i] = Integer.parseInt(temp[i + 1]);

            }

            keypad.idIndexes = indexes;
        }

        keypad.disabled = shuffleKeys;
        keypad.showHeader = dimBackground;
        keypad.multiLine = secureMode;

        if (skinName != null) {
            keypad.backgroundColor = skinName;
        }

        if (hintText != null) {
            keypad.textColor = hintText;
        }

        // sessionId and regionCode come from emptyIfBlank in onCreate, so they are compared with
        // "" rather than checked for null.
        if (!sessionId.equals("")) {
            keypad.iconSpec = sessionId;
        }

        if (!regionCode.equals("")) {
            keypad.backgroundDrawable = regionCode;
        }

        // keyPrefix, keySuffix and extraKeys are raw extras that may be null, and null leaves the
        // keypad's dimension defaults in place.
        if (keyPrefix != null) {
            keypad.primaryDims = keyPrefix;
        }

        if (keySuffix != null) {
            keypad.secondaryDims = keySuffix;
        }

        if (extraKeys != null) {
            keypad.editDims = extraKeys;
        }

        // Each of the integer overrides below applies only when positive, so a missing extra (0)
        // keeps the InputBarLayout value.
        if (layoutResId > 0) {
            keypad.panelWidth = layoutResId;
        }

        if (textSizeSp > 0) {
            keypad.leftMarginValue = textSizeSp;
        }

        if (buttonHeight > 0) {
            keypad.rightMarginValue = buttonHeight;
        }

        if (keyboardHeight > 0) {
            keypad.gravityValue = keyboardHeight;
        }

        if (gravity > 0) {
            keypad.headerMinHeight = gravity;
        }

        keypad.focusLock = focusOnEdit;

        keypad.setupViews();

        // A null or empty font name keeps the current typeface. One name, matched
        // case-insensitively, selects Typeface.DEFAULT, and any other name is loaded from assets,
        // where a missing file makes createFromAsset throw.
        if (fontFile != null && !fontFile.equals("")) {

            if (TextCodec.decode("").equalsIgnoreCase(fontFile))
                keypad.textView.setTypeface(Typeface.DEFAULT);
            else {
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        fontFile);

                keypad.textView.setTypeface(tf);
            }
        }

        keypad.textView.setText(displayText);

        // Confirm button. It does nothing while pinCount is 0. Otherwise it writes the PIN value,
        // the optional transfer-encoded form, the session and transaction keys, the caller, the
        // optional hash, the count, the PIN bytes and the user label into the launch intent, then
        // finishes with RESULT_OK.
        keypad.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SecurityGuard securityGuard;

                // The integrity check runs again at submit time with false, while onCreate runs it
                // with true.
                if (isRequiresAuth(NFilterNum.this)) {
                    securityGuard = new SecurityGuard(NFilterNum.this);

                    securityGuard.checkIntegrity(false);
                }

                NFilterNum activity = NFilterNum.this;

                if (activity.pinCount != 0) {

                    Intent launchIntent;

                    launchIntent = getLaunchIntent(activity);

                    launchIntent.putExtra(ButtonClickEvent.decode(""), pinValue);

                    if (getPinKeyId(NFilterNum.this) != null) {

                        Crypto crypto;

                        byte[] keyData;

                        String initData;

                        crypto = Crypto.getInstance();

                        // The transfer bytes are turned into a String with the platform charset
                        // before they are stored in the intent. This happens only when the last
                        // event carried a key id.
                        keyData = crypto.toTransferBytes(pinValue);

                        initData = new String(keyData);

                        getLaunchIntent(NFilterNum.this).putExtra(ViewUtils.decode(""), initData);
                    }

                    Logger.log(ButtonClickEvent.decode(""),
                            ViewUtils.decode("") + isOverlayMode(NFilterNum.this));

                    // The plain value is added again under this key only when overlay mode is off.
                    if (!isOverlayMode(NFilterNum.this)) {

                        getLaunchIntent(NFilterNum.this).putExtra(ButtonClickEvent.decode(""),
                                pinValue);

                    }

                    getLaunchIntent(NFilterNum.this).putExtra(ViewUtils.decode(""), sessionId2);

                    getLaunchIntent(NFilterNum.this).putExtra(ButtonClickEvent.decode(""), getCallerValue(NFilterNum.this));

                    // The hash is returned only when the caller enabled isLoggable.
                    if (isLoggable(NFilterNum.this)) {
                        getLaunchIntent(NFilterNum.this).putExtra(ViewUtils.decode(""), getPinHash(NFilterNum.this));
                    }

                    Logger.log(ButtonClickEvent.decode(""),
                            ViewUtils.decode("") + sessionId2);

                    getLaunchIntent(NFilterNum.this).putExtra(ButtonClickEvent.decode(""), pinCount);

                    getLaunchIntent(NFilterNum.this).putExtra(ViewUtils.decode(""),
                            transactionId);

                    // PIN bytes, when present, are returned as a String decoded with the platform
                    // charset.
                    if (getPinBytes(NFilterNum.this) != null) {
                        getLaunchIntent(NFilterNum.this).putExtra(ButtonClickEvent.decode(""), new String(getPinBytes(
                                NFilterNum.this)));
                    }

                    getLaunchIntent(NFilterNum.this).putExtra(ViewUtils.decode(""),
                            getUserLabel(NFilterNum.this));

                    setResult(Activity.RESULT_OK, getLaunchIntent(NFilterNum.this));

                    Logger.log(ButtonClickEvent.decode(""),
                            ViewUtils.decode(""));

                    Logger.log(ButtonClickEvent.decode(""),
                            ViewUtils.decode("") + getLaunchIntent(NFilterNum.this).getStringExtra(ButtonClickEvent.decode("")));
                    Logger.log(ViewUtils.decode(""),
                            ButtonClickEvent.decode("") + getLaunchIntent(NFilterNum.this).getStringExtra(ViewUtils.decode("")));
                    Logger.log(ButtonClickEvent.decode(""),
                            ViewUtils.decode("") + getLaunchIntent(NFilterNum.this).getIntExtra(ButtonClickEvent.decode(""), 0));

                    // Queued masking messages are dropped before finish so none fire while the
                    // activity is closing.
                    keyHandler.removeMessages(100);
                    keyHandler.removeMessages(200);

                    finish();
                }


            }
        });

        // Cancel button. It clears pending masking messages and returns the launch intent with 110
        // under an extra and RESULT_CANCELED, matching onBackPressed.
        keypad.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                keyHandler.removeMessages(100);
                keyHandler.removeMessages(200);

                Intent launchIntent;

                launchIntent = getIntent();

                launchIntent.putExtra(CryptoSession.xorDecode(""), 110);

                setResult(RESULT_CANCELED, launchIntent);

                finish();

            }
        });

        // Looks up three resource ids by name in this package, makes an image view visible, and
        // has it open a consent view whose map carries two of those ids as decimal strings.
        if (useImageButton) {

            int headerNumericId;

            int footerNumericId;

            Resources resources;

            resources = getResources();

            headerNumericId = resources.getIdentifier(ButtonClickEvent.decode(""), TextCodec.decode(""),
                    packageName);

            footerNumericId = resources.getIdentifier(ButtonClickEvent.decode(""), TextCodec.decode(""),
                    packageName);

            int linkResourceId = getResources().getIdentifier(ButtonClickEvent.decode(""),
                    TextCodec.decode(""), packageName);

            ImageView imageView = (ImageView) findViewById(linkResourceId);

            imageView.setVisibility(View.VISIBLE);

            // The ids are copied into final locals so the anonymous click listener can capture
            // them.
            final int headerId = headerNumericId;

            final int footerId = footerNumericId;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsentDialog consentDialog = new ConsentDialog(NFilterNum.this, getPackageNameOf(NFilterNum.this));
                    Map<String, String> map = new HashMap<String, String>();

                    map.put(CryptoSession.xorDecode(""), "" + headerId);
                    map.put(SearchHeaderLayout.decodeText(""), "" + footerId);
                    map.put(CryptoSession.xorDecode(""), SearchHeaderLayout.decodeText(""));
                    map.put(CryptoSession.xorDecode(""), SearchHeaderLayout.decodeText(""));
                    map.put(CryptoSession.xorDecode(""), SearchHeaderLayout.decodeText(""));

                    consentDialog.showConsentView(map);
                }
            });
        }

        // When neither flag is set, keypad.expanded and keypad.compact keep the values
        // InputBarLayout gives them.
        if (showKeypadOnly) {
            keypad.expanded = true;
            keypad.compact = false;
        } else if (fullscreenKeypad) {
            keypad.expanded = false;
            keypad.compact = true;
        }
    }

    private void applyLandscapeLayout() {
        int focusBlockRule;
        int boundaryValue;

        // Crypto.classifySdk turns the running SDK level into a class number. Only the values 3, 4
        // and 5 can lead to the else branch below.
        focusBlockRule = Crypto.classifySdk(Build.VERSION.SDK_INT);

        // The sum of height and width is compared with 2080. For example, 1080 + 1920 = 3000
        // exceeds it, so with showMask false the item dimensions are doubled.
        boundaryValue = keypadLayout.getHeight()
                + keypadLayout.getWidth();

        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + focusBlockRule);

        // && binds tighter than ||, so the else branch runs only when the SDK class is 3, 4 or 5
        // and the size class matches one of the two compared values. In every other case the plain
        // landscape layout is used.
        if (focusBlockRule != 3 && focusBlockRule != 4 && focusBlockRule != 5
                || !keypadLayout.getSizeClass().equals(TextCodec.decode(""))
                && !keypadLayout.getSizeClass().equals(ButtonClickEvent.decode(""))) {
            // For the first compared size class, the small variant is applied after the normal
            // landscape layout.
            if (keypadLayout.getSizeClass().equals(TextCodec.decode(""))) {
                keypad.layoutLandscape();
                keypad.layoutLandscapeSmall();
            } else {
                keypad.layoutLandscape();
            }

        } else {
            if (useCustomKeypad) {

                // Sets the base item dimensions first. The doubled set replaces them only for
                // large screens with showMask off, and applyWideLayout then reads the final item
                // size.
                keypadLayout.setItemDimensions(3, 4);

                if (!showMask && boundaryValue > 2080) {

                    keypadLayout.setItemDimensions(6, 12);
                }

                keypad.applyWideLayout(keypadLayout.getItemSize());

            } else {

                keypadLayout.setItemDimensions(3, 8);

                if (!showMask && boundaryValue > 2080) {

                    keypadLayout.setItemDimensions(6, 16);
                }
                // The two-column path hides two views and positions the keypad relative to the
                // anchor view found by name.
                anchorView = findViewById(getResources().getIdentifier(TextCodec.decode(""), ButtonClickEvent.decode(""), packageName));
                View sub = findViewById(getResources().getIdentifier(TextCodec.decode(""), ButtonClickEvent.decode(""), packageName));
                sub.setVisibility(View.INVISIBLE);
                View root = findViewById(getResources().getIdentifier(TextCodec.decode(""), ButtonClickEvent.decode(""), packageName));
                root.setVisibility(View.INVISIBLE);

                // The work is posted to the anchor view so it runs after the pending layout pass.
                // At that point getLocationInWindow returns the laid-out position, and coords[1]
                // is its y offset in the window.
                anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] coords = new int[2];

                        getAnchorView(NFilterNum.this).getLocationInWindow(coords);

                        getKeypad(NFilterNum.this).applyTwoColumnLayout(
                                AdDisplayState.xorDecode(""),
                                getKeypadLayout(NFilterNum.this).getItemSize(), coords[1]);
                    }
                });
            }
        }

        // canSwipe is called again with the resized GridSizer. Its boolean result is not used
        // here.
        presenter.canSwipe(keypadLayout);
    }

    /**
     * Mirrors applyLandscapeLayout with the same && and || precedence, but uses portrait item
     * dimensions (3, 6) on the wide path. On the plain path it picks a compact layout when the
     * size class matches at a density of 160 dpi.
     */
    private void applyPortraitLayout() {
        int pinKeyFlags;
        int visibilityRule;

        pinKeyFlags = Crypto.classifySdk(Build.VERSION.SDK_INT);

        visibilityRule = keypadLayout.getHeight()
                + keypadLayout.getWidth();

        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + pinKeyFlags);

        if (pinKeyFlags != 3 && pinKeyFlags != 4 && pinKeyFlags != 5
                || !keypadLayout.getSizeClass().equals(ButtonClickEvent.decode(""))
                && !keypadLayout.getSizeClass().equals(TextCodec.decode(""))) {
            if (keypadLayout.getSizeClass().equals(ButtonClickEvent.decode(""))
                    && keypadLayout.getDensityDpi() == 160) {

                // The compact portrait layout is used only for this size class at exactly 160 dpi.
                // Every other case on this branch uses layoutPortrait.
                keypad.layoutPortraitCompact(keypadLayout.getItemSize());

            } else {
                keypad.layoutPortrait(keypadLayout.getItemSize());
            }

        } else {
            if (useCustomKeypad) {

                keypadLayout.setItemDimensions(3, 6);

                if (!showMask && visibilityRule > 2080) {

                    keypadLayout.setItemDimensions(6, 12);
                }

                keypad.layoutPortraitWide(keypadLayout.getItemSize());


            } else {

                keypadLayout.setItemDimensions(3, 8);

                if (!showMask && visibilityRule > 2080) {

                    keypadLayout.setItemDimensions(6, 16);
                }

                anchorView = findViewById(getResources().getIdentifier(ButtonClickEvent.decode(""), TextCodec.decode(""), packageName));
                View sub = findViewById(getResources().getIdentifier(ButtonClickEvent.decode(""), TextCodec.decode(""), packageName));
                sub.setVisibility(View.INVISIBLE);
                View root = findViewById(getResources().getIdentifier(ButtonClickEvent.decode(""), TextCodec.decode(""), packageName));
                root.setVisibility(View.INVISIBLE);

                anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] coords = new int[2];
                        getAnchorView(NFilterNum.this).getLocationInWindow(coords);

                        getKeypad(NFilterNum.this).applyTwoColumnLayout(AdController.decodeString(""),
                                getKeypadLayout(NFilterNum.this).getItemSize(), coords[1]);
                    }
                });

            }
        }

        // Runs after whichever branch was taken, so for this size class the compact portrait
        // layout replaces the layout applied above.
        if (keypadLayout.getSizeClass().equals(TextCodec.decode(""))) {

            keypad.layoutPortraitCompact(keypadLayout.getItemSize());
        }

        presenter.canSwipe(keypadLayout);
    }

    private void registerFilterReceiver() {

        // LocalBroadcastManager delivers only broadcasts sent inside this app's process. The
        // receiver is registered in onCreate and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ButtonClickEvent.decode(""));

        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * Field initializers run before onCreate, so the receiver already exists when
     * registerFilterReceiver uses it.
     */
    private BroadcastReceiver receiver = new NFilterNumReceiver(this);

    private void unregisterFilterReceiver() {
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(receiver);
    }

    /**
     * Set by the two-column branches of the orientation methods, and read by the Runnable posted
     * to it.
     */
    private View anchorView = null;

    /**
     * Created lazily by initKeypad. finish() and onDestroy set it back to null.
     */
    private InputBarLayout keypad = null;

    /**
     * sessionId2 and transactionId are replaced on every keypad event and copied into the result
     * intent on confirm.
     */
    public String sessionId2 = "";

    public String transactionId = null;

    /**
     * Number of characters entered, as reported by the last event. The confirm button requires it
     * to be non-zero, and decodeReversed uses it as its length.
     */
    public int pinCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 8192 is the value of WindowManager.LayoutParams.FLAG_SECURE. It stops screenshots of
        // this window and keeps it off non-secure displays.
        final int OPTION_SECURE = 8192;
        getWindow().addFlags(OPTION_SECURE);

        // The receiver is registered before the possible early return below, so onDestroy's
        // unregister always has a matching registration.
        registerFilterReceiver();

        launchIntent = getIntent();

        callerAction = launchIntent.getStringExtra(TextCodec.decode(""));
        useLocale = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);

        // The locale is changed before the title feature request and setContentView, so the
        // inflated layout uses the requested language.
        if (useLocale) {
            setLocale(callerAction);
        }

        // requestWindowFeature must come before setContentView, otherwise it throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode(""));
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            packageName = info.packageName;

            if (packageName.equals("") && packageName.equals(null)) {
                Logger.log(TextCodec.decode(""),
                        ButtonClickEvent.decode(""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(TextCodec.decode(""),
                    ButtonClickEvent.decode("") + e);
        }

        // The layout is looked up by name in this package. If it is not found, onCreate returns
        // with no content view and with keypadLayout and presenter still null.
        int layoutId = getResources().getIdentifier(TextCodec.decode(""), ButtonClickEvent.decode(""), packageName);

        if (layoutId == 0) {
            Logger.log(TextCodec.decode(""),
                    ButtonClickEvent.decode(""));
            return;
        }

        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + layoutId);

        setContentView(layoutId);

        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode(""));

        // keyBytes and responseData are null when their extras are missing. setKeyBytes is reached
        // only when the length check neither throws nor sees 0.
        byte[] keyBytes = launchIntent
                .getByteArrayExtra(TextCodec.decode(""));
        String moim = StringUtils.emptyIfBlank(launchIntent.getStringExtra(ButtonClickEvent.decode("")));
        byte[] responseData = launchIntent
                .getByteArrayExtra(TextCodec.decode(""));

        boolean useField = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), true);
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + useField);

        boolean isFieldUsed = launchIntent.getBooleanExtra(TextCodec.decode(""), true);
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + isFieldUsed);

        autoOrientation = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), true);
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + autoOrientation);

        boolean useDraft = launchIntent.getBooleanExtra(TextCodec.decode(""), false);

        overlayMode = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);

        directKeypad = launchIntent.getBooleanExtra(TextCodec.decode(""), false);

        screenWidth = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 0);

        screenHeight = launchIntent.getIntExtra(TextCodec.decode(""), 0);

        secureMode = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);

        String randomKey = launchIntent.getStringExtra(TextCodec.decode(""));

        shuffleKeys = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);

        dimBackground = launchIntent.getBooleanExtra(TextCodec.decode(""), false);
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + dimBackground);

        sessionKey = StringUtils.emptyIfBlank(launchIntent.getStringExtra(ButtonClickEvent.decode("")));

        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + sessionKey);

        displayText = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));

        hintText = StringUtils.emptyIfBlank(launchIntent.getStringExtra(ButtonClickEvent.decode("")));
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + hintText);
        textUnit = launchIntent.getIntExtra(TextCodec.decode(""), 0);

        textType = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 0);

        layoutType = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));

        statusColor = StringUtils.emptyIfBlank(launchIntent.getStringExtra(ButtonClickEvent.decode("")));
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + statusColor);
        themeId = launchIntent.getIntExtra(TextCodec.decode(""), 0);

        requiresAuth = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + requiresAuth);

        // The integrity check runs at launch with true. The confirm button repeats it with false.
        if (requiresAuth) {
            SecurityGuard securityGuard = new SecurityGuard(NFilterNum.this);
            securityGuard.checkIntegrity(true);
        }

        focusOnEdit = launchIntent.getBooleanExtra(TextCodec.decode(""), false);

        showKeypadOnly = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + showKeypadOnly);

        fullscreenKeypad = launchIntent.getBooleanExtra(TextCodec.decode(""), false);
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + fullscreenKeypad);
        useCustomKeypad = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), true);
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + useCustomKeypad);
        boolean debugMode = launchIntent.getBooleanExtra(TextCodec.decode(""), false);

        useImageButton = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);

        // The session report and its dialog run only when the image button is enabled. The
        // separate debugMode extra decides the fallback flag.
        if (useImageButton) {
            reportSession(debugMode);
        }

        String maskMode = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));

        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + maskMode);

        // A non-numeric mask mode string makes Integer.parseInt throw NumberFormatException, which
        // ends onCreate.
        if (!maskMode.equals("")) {
            maskStyle = Integer.parseInt(maskMode);
        }

        // Examples of the resulting maskLength: secureMode gives 13, style 5 gives 13, a
        // digit-count extra of "6" gives 6, and no digit-count extra gives 64.
        maskLength = 0;

        if (secureMode) {
            maskLength = 13;
        } else if (maskStyle == 5) {
            maskLength = 13;
        } else {
            String digitCountText;
            digitCountText = StringUtils.emptyIfBlank(launchIntent.getStringExtra(ButtonClickEvent.decode("")));
            if (!digitCountText.equals("")) {
                maskLength = Integer.parseInt(digitCountText);

                Logger.log(TextCodec.decode(""),
                        ButtonClickEvent.decode("") + maskLength);
            } else {

                maskLength = 64;

                Logger.log(TextCodec.decode(""),
                        ButtonClickEvent.decode("") + maskLength);
            }
        }

        skinName = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));

        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + skinName);

        sessionId = StringUtils.emptyIfBlank(launchIntent.getStringExtra(ButtonClickEvent.decode("")));

        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + sessionId);

        regionCode = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));

        gridColumns = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 0);

        rowOffset = launchIntent.getIntExtra(TextCodec.decode(""), 0);

        maxAttempts = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 3);

        vibrate = launchIntent.getBooleanExtra(TextCodec.decode(""), false);

        shiftKeys = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);

        // getParcelableExtra is cast to Bitmap, so a Parcelable of any other type throws
        // ClassCastException.
        keyBackground = (Bitmap) launchIntent.getParcelableExtra(TextCodec.decode(""));

        hideKeys = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        Logger.log(TextCodec.decode(""),
                ButtonClickEvent.decode("") + hideKeys);
        userLabel = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + userLabel);
        labelText = StringUtils.emptyIfBlank(launchIntent.getStringExtra(ButtonClickEvent.decode("")));
        keyLabelsCsv = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));
        allowPaste = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        keyPrefix = launchIntent.getStringExtra(TextCodec.decode(""));
        keySuffix = launchIntent.getStringExtra(ButtonClickEvent.decode(""));
        extraKeys = launchIntent.getStringExtra(TextCodec.decode(""));
        keyColumns = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 0);
        keyRows = launchIntent.getIntExtra(TextCodec.decode(""), 0);
        errorMessage = launchIntent.getStringExtra(ButtonClickEvent.decode(""));
        animationDuration = launchIntent.getIntExtra(TextCodec.decode(""), 0);
        footerText = launchIntent.getStringExtra(ButtonClickEvent.decode(""));
        cornerRadius = launchIntent.getFloatExtra(TextCodec.decode(""), 0.0F);

        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + keyPrefix);
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + keySuffix);
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + extraKeys);
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + errorMessage);
        Logger.log(ButtonClickEvent.decode(""),
                TextCodec.decode("") + footerText);
        copyEnabled = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        fontFile = launchIntent.getStringExtra(TextCodec.decode(""));
        layoutResId = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 0);
        textSizeSp = launchIntent.getIntExtra(TextCodec.decode(""), 0);
        buttonHeight = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 0);

        // The extra's default of 16 replaces the field's initial value of 1 whenever the extra is
        // absent.
        keyboardHeight = launchIntent.getIntExtra(TextCodec.decode(""), 16);

        showMask = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), true);

        allowCopy = launchIntent.getBooleanExtra(TextCodec.decode(""), true);

        keyMap = (HashMap) launchIntent.getSerializableExtra(ButtonClickEvent.decode(""));
        packageTag = launchIntent.getStringExtra(TextCodec.decode(""));
        keyValues = launchIntent.getStringArrayExtra(ButtonClickEvent.decode(""));
        keyLabelArray = launchIntent.getStringArrayExtra(TextCodec.decode(""));

        suppressLog = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        secureSeed = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));
        showHeader = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        wrapPin = launchIntent.getBooleanExtra(TextCodec.decode(""), false);
        gravity = launchIntent.getIntExtra(ButtonClickEvent.decode(""), 0);
        colorHex = StringUtils.emptyIfBlank(launchIntent.getStringExtra(TextCodec.decode("")));
        isLoggable = launchIntent.getBooleanExtra(ButtonClickEvent.decode(""), false);
        keypadToken = launchIntent.getStringExtra(TextCodec.decode(""));

        // Collects the configuration handed to the SecureKeypad presenter at construction. Every
        // setter below must run before that constructor call.
        AdDisplayState data = new AdDisplayState();

        try {
            if (keyBytes.length != 0)
                data.setKeyBytes(keyBytes);
        } catch (Exception e) {

        }

        try {
            moim.equals("");
            data.setName(moim);
        } catch (Exception e) {

        }

        // The response body is passed only when isLoggable is set.
        if (isLoggable)
            data.setResponseBody(responseData);
        if (randomKey != null) {
            byte[] payload = randomKey.getBytes();
            data.setPayload(payload);
        }

        data.setReady(useDraft);

        // In secure mode the block size is 13, the same as maskLength. Otherwise it follows
        // maskLength.
        if (secureMode) {
            data.setBlockSize(13);
        } else {
            data.setBlockSize(maskLength);
        }

        data.setVisible(secureMode);
        data.setMessage(ButtonClickEvent.decode(""));
        data.setMode(maskStyle);
        data.setInitialized(hideKeys);
        data.setUrl(keyPrefix);
        data.setHost(keySuffix);
        data.setHost(extraKeys);
        data.setRedirect(footerText);
        data.setDensity(cornerRadius);

        data.setRequiresConsent(copyEnabled);
        data.setTracking(overlayMode);
        data.setPaused(allowCopy);

        // A zero for count, offset or priority, or a null slot id, means the extra was not
        // provided, so the setter is skipped and AdDisplayState keeps its own value.
        if (keyColumns != 0)
            data.setCount(keyColumns);

        if (keyRows != 0)
            data.setOffset(keyRows);

        if (errorMessage != null)
            data.setSlotId(errorMessage);

        if (animationDuration != 0)
            data.setPriority(animationDuration);

        data.setHeaders(keyMap);
        data.setTemplate(packageTag);
        data.setLabels(keyValues);
        data.setTags(keyLabelArray);
        data.setConnected(allowPaste);
        data.setVerified(suppressLog);
        data.setChannel(secureSeed);
        data.setRetained(showHeader);
        data.setFullscreen(wrapPin);
        if (!colorHex.equals(""))
            data.setRetryDelay(Color.parseColor(colorHex));
        data.setRegistered(isLoggable);
        data.setToken(keypadToken);

        // The GridSizer constructor is chosen in this order: an explicit screen size when
        // directKeypad is set, then a layout resource id when it is non-zero, then the default.
        if (directKeypad) {
            keypadLayout = new GridSizer(this, directKeypad,
                    screenWidth, screenHeight);

        } else if (layoutResId != 0) {
            keypadLayout = new GridSizer(this, layoutResId);

        } else {
            keypadLayout = new GridSizer(this);
        }

        int focusBlockRule;
        int boundaryValue;

        focusBlockRule = Crypto.classifySdk(Build.VERSION.SDK_INT);

        boundaryValue = keypadLayout.getHeight()
                + keypadLayout.getWidth();

        // Sets the starting item dimensions with the same SDK and size-class test the orientation
        // methods use. Those methods may overwrite these values on the first
        // onConfigurationChanged.
        if (focusBlockRule != 3 && focusBlockRule != 4 && focusBlockRule != 5
                || !keypadLayout.getSizeClass().equals(TextCodec.decode(""))
                && !keypadLayout.getSizeClass().equals(ButtonClickEvent.decode(""))) {

            if (autoOrientation && keypadLayout.getSizeClass().equals(TextCodec.decode(""))) {

                keypadLayout.setPadding(7);

                keypadLayout.setItemDimensions(3, 4);

            } else {

                keypadLayout.setItemDimensions(3, 4);

            }

        } else {

            keypadLayout.setItemDimensions(3, 4);

            if (!showMask && boundaryValue > 2080) {

                // Here the large-screen, no-mask case uses (6, 8). The orientation methods later
                // use (6, 12) or (6, 16).
                keypadLayout.setItemDimensions(6, 8);

            }

        }

        presenter = new SecureKeypad(NFilterNum.this, packageName, data);

        // Everything after this point depends on canSwipe returning true. When it returns false,
        // no listener is registered, no InputBarLayout is built, and no layout is applied.
        if (presenter.canSwipe(keypadLayout)) {

            presenter.registerListener();

            View root = findViewById(getResources().getIdentifier(ButtonClickEvent.decode(""), TextCodec.decode(""), packageName));

            // The overlay root is brought in front of its siblings with a transparent background
            // and is not clickable, and its dimming child is removed from the layout with GONE.
            root.bringToFront();

            root.setVisibility(View.VISIBLE);
            root.setBackgroundColor(Color.TRANSPARENT);
            root.setClickable(false);

            View dimmer = root.findViewById(getResources().getIdentifier(ButtonClickEvent.decode(""), TextCodec.decode(""), packageName));

            dimmer.setVisibility(View.GONE);

            // Applies the keypad build and the layout for the current orientation right away
            // instead of waiting for a real configuration change.
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    @Override
    public void onResume() {
        View rootView = getWindow().getDecorView();

        // Invalidating the decor view forces the window to redraw when the activity returns to the
        // foreground.
        rootView.invalidate();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Views are recycled before the references are cleared.
        ViewUtils.recycleViews(getWindow().getDecorView());

        keypadLayout = null;
        keypad = null;
        presenter = null;

        // Pending messages are removed and the handler is set to null, which the null checks in
        // finish and onConfigurationChanged rely on.
        if (keyHandler != null) {
            keyHandler.removeMessages(100);
            keyHandler.removeMessages(200);
            keyHandler = null;
        }

        // Pairs with the registration made at the start of onCreate.
        unregisterFilterReceiver();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition animation when another screen
        // takes over.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle onSavedInstanceState) {
        super.onSaveInstanceState(onSavedInstanceState);
    }

    /**
     * pinBytes, pinKeyId, caller, pinHash and pinValue hold data from the most recent keypad
     * event. The confirm button copies them into the result.
     */
    private byte[] pinBytes = null;

    private String pinKeyId = null;
    private String caller = null;

    private String pinHash = null;

    public String pinValue = null;

    /**
     * Stores the event's fields, builds the display string tempPin from maskStyle and maskedInput,
     * writes it into the key labels or edit texts, schedules the delayed masking, and finally
     * zeroes the display bytes.
     */
    @Override
    public void onNFilterClick(ButtonClickEvent event) {
        byte[] decodedBytes;
        String tempPin;

        pinCount = event.getCount();
        pinValue = event.getValue();
        pinKeyId = event.getKeyId();
        maskedInput = event.isMasked();
        pinBytes = event.getPinBytes();
        caller = event.getCaller();
        pinHash = event.getHash();

        // With no value, only bullets are shown, one per character. For example, pinCount 3 gives
        // "•••" and leaves no bytes to wipe.
        if (pinValue == null) {
            tempPin = "";
            for (int i = 0; i < pinCount; i++) {
                tempPin += Character.toString('\u2022');
            }
            decodedBytes = null;
        } else {

            // Any pending mask is cancelled because the field text is about to be rewritten in
            // full.
            keyHandler.removeMessages(100);
            keyHandler.removeMessages(200);

            Crypto crypto = Crypto.getInstance();
            decodedBytes = crypto.toDisplayBytes(pinValue);

            // Unmasked input with a style other than 2. Style 0 shows every digit. Style 4 shows
            // all digits up to 7 characters. For more, it shows six digits, bullets, then the last
            // digit, so "123456789" gives "123456••9".
            if (maskStyle != 2 && !maskedInput) {

                if (maskStyle == 0) {

                    tempPin = new String(decodedBytes);

                } else if (maskStyle == 4) {

                    if (pinCount <= 7) {
                        tempPin = new String(decodedBytes);
                    } else {
                        tempPin = new String(decodedBytes, 0, 6);

                        for (int i = 0; i < pinCount; i++) {
                            if (i > 5) {
                                if (i == pinCount - 1) {
                                    tempPin += new String(decodedBytes, pinCount - 1, 1);
                                } else {
                                    tempPin += Character.toString('\u2022');
                                }
                            }
                        }
                    }

                } else if (maskStyle == 5) {

                    // Style 5 switches to the masked form from 7 characters onward, not after 7,
                    // and inserts a separator after the sixth digit.
                    if (pinCount < 7) {
                        tempPin = new String(decodedBytes);
                    } else {
                        tempPin = new String(decodedBytes, 0, 6);
                        tempPin += TextCodec.decode("");
                        for (int i = 0; i < pinCount; i++) {
                            if (i > 5) {
                                if (i == pinCount - 1) {
                                    tempPin += new String(decodedBytes, pinCount - 1, 1);
                                } else {
                                    tempPin += Character.toString('\u2022');
                                }
                            }
                        }
                    }
                } else if (pinCount == 1) {

                    tempPin = "" + new String(decodedBytes);

                } else if (maskStyle == 0) {

                    tempPin = "" + new String(decodedBytes, pinCount - 1, 1);

                } else if (maskStyle == 1) {

                    tempPin = "";
                    for (int i = 0; i < pinCount; i++) {
                        if (i == pinCount - 1) {
                            tempPin += new String(decodedBytes, pinCount - 1, 1);
                        } else {
                            tempPin += Character.toString('\u2022');
                        }
                    }

                } else {
                    tempPin = "";
                }
            } else if ((maskStyle == 4 && maskedInput) || (maskStyle == 5 && maskedInput)) {

                if (pinCount < 7) {
                    tempPin = new String(decodedBytes);

                } else {

                    if (maskStyle == 5) {
                        tempPin = new String(decodedBytes, 0, 6) + ButtonClickEvent.decode("");
                    } else {
                        tempPin = new String(decodedBytes, 0, 6);
                    }

                    for (int i = 0; i < pinCount; i++) {
                        if (i > 5) {
                            tempPin += Character.toString('\u2022');
                        }
                    }
                }

            } else {

                tempPin = "";
                for (int i = 0; i < pinCount; i++) {
                    tempPin += Character.toString('\u2022');
                }

            }
        }

        sessionId2 = event.getSessionKey();
        transactionId = event.getTransactionKey();

        // Rendering follows the same mode initKeypad chose. Group mode fills one key label per
        // cell, secure mode fills two edit texts, plain mode fills one edit text, and CSV mode
        // also fills key labels one cell at a time.
        if (keyLabelsCsv == null || keyLabelsCsv.equals("")) {
            if (labelText != null && !labelText.equals("")) {
                String[] textArr = splitPin(tempPin, "",
                        maskLength);

                if (textArr != null) {
                    for (int i = 0; i < textArr.length; i++) {

                        // Label cells come from splitPin with maskLength entries. Null label views
                        // are skipped here.
                        TextView view = keypad.keyLabels[i];

                        if (view != null) {
                            view.setText(textArr[i]);
                        }

                    }
                }
            } else {
                if (secureMode) {

                    String[] textArr = splitPin(tempPin, ButtonClickEvent.decode(""), 2);

                    // Both array elements are read, so this call to splitPin has to return at
                    // least two parts: the first field gets the leading part and the second gets
                    // the rest.
                    keypad.firstEditText.setText(textArr[0]);
                    keypad.secondEditText.setText(textArr[1]);

                    if (textArr[1].equals("")) {
                        if (focusOnEdit) {
                            View firstField = keypad.firstEditText;

                            if (firstField != null) {
                                firstField.requestFocus();

                                keypad.firstEditText.setClickable(false);
                            }
                        }
                        // Once the first part reaches six characters while the second is still
                        // empty, focus moves to the second field so the next digit lands there.
                        if (textArr[0].length() == 6) {
                            keypad.secondEditText.requestFocus();
                        }
                        keypad.firstEditText.setSelection(textArr[0].length());

                    } else {
                        if (focusOnEdit) {
                            keypad.secondEditText.requestFocus();
                            keypad.secondEditText.setClickable(false);
                        }

                        if (textArr[1].length() == 0) {
                            keypad.firstEditText.requestFocus();
                        }

                        keypad.secondEditText.setSelection(textArr[1].length());
                    }

                    // Any input schedules masking of the first field, and more than 7 characters
                    // also masks the second. Style 0 never schedules either, because it is meant
                    // to show digits in the clear.
                    if (pinCount != 0) {
                        if (maskStyle != 0) {
                            keyHandler.sendEmptyMessageDelayed(100, 2000L);
                        }
                    }

                    if (pinCount > 7) {
                        if (maskStyle != 0) {
                            keyHandler.sendEmptyMessageDelayed(200, 2000L);
                        }
                    }

                } else {
                    if (keypad != null) {
                        keypad.firstEditText.setText(tempPin);

                        // In style 5 the cursor goes to pinCount below 7 characters and to
                        // pinCount + 1 above 7, which accounts for the separator. Exactly 7 falls
                        // through to the general case, which uses the text length.
                        if (maskStyle == 5 && pinCount < 7) {

                            keypad.firstEditText.setSelection(pinCount);

                        } else if (maskStyle == 5 && pinCount > 7) {

                            keypad.firstEditText.setSelection(pinCount + 1);

                            keyHandler.sendEmptyMessageDelayed(100, 2000L);

                        } else {

                            keypad.firstEditText.setSelection(tempPin.length());

                            if (tempPin.length() > 0) {
                                if (maskStyle != 0) {
                                    keyHandler.sendEmptyMessageDelayed(100, 2000L);
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // CSV label mode writes every cell without a null check on the label view.
            String[] textArr = splitPin(tempPin, "", maskLength);

            if (textArr != null) {
                for (int i = 0; i < textArr.length; i++) {

                    keypad.keyLabels[i].setText(textArr[i]);
                }
            }
        }

        // The plaintext display bytes are overwritten with zeros once rendering is done. The
        // Strings built from them are immutable and are not cleared.
        if (decodedBytes != null) {

            for (int i = 0; i < decodedBytes.length; i++) {

                decodedBytes[i] = 0;

            }
        }
    }

    /**
     * Splits display text in one of two ways. When type matches the compared value, it returns two
     * parts, the first six characters and the remainder, so "12345678" gives ["123456", "78"].
     * Otherwise it returns len one-character cells, so "12" with len 4 gives ["1", "2", "", ""],
     * and characters beyond len are dropped.
     */
    private String[] splitPin(String secure, String type, int len) {

        int keyLen = secure.length();
        String[] returnStr;
        if (type.equals(TextCodec.decode(""))) {
            returnStr = new String[2];

            if (keyLen <= 6) {
                returnStr[0] = secure;
                returnStr[1] = "";
            } else {
                returnStr[0] = secure.substring(0, 6);
                returnStr[1] = secure.substring(6);
            }
        } else {

            returnStr = new String[len];
            for (int i = 0; i < len; i++) {
                // substring throws once i passes the end of the text, and the catch turns each
                // such cell into an empty string.
                try {
                    returnStr[i] = secure.substring(i, i + 1);
                } catch (StringIndexOutOfBoundsException error) {
                    returnStr[i] = "";
                }
            }
        }

        return returnStr;
    }

    @Override
    public boolean onKeyDown(View arg0, Editable arg1, int arg2, KeyEvent arg3) {
        // Returning true reports every key event as handled.
        return true;
    }

    @Override
    public boolean onKeyOther(View arg0, Editable arg1, KeyEvent arg2) {
        return true;
    }

    @Override
    public boolean onKeyUp(View arg0, Editable arg1, int arg2, KeyEvent arg3) {
        return true;
    }

    /**
     * There is no meta-key state to clear, so this does nothing.
     */
    @Override
    public void clearMetaKeyState(View arg0, Editable arg1, int arg2) {

    }

    @Override
    public int getInputType() {
        // 0 is InputType.TYPE_NULL, meaning this listener offers no editable text type to an input
        // method.
        return 0;
    }
}
