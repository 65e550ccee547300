/*
 * Runs a full-screen activity that shows a secure on-screen keypad, collects the typed input
 * through keypad callbacks and returns the result to the caller through the launching intent.
 * Setup is a chain of numbered handler messages: onCreate posts 2, and readIntentExtras copies the
 * intent extras into fields and posts 1. showKeypad inflates the layout and posts 4, and
 * createController builds the settings and controller and posts 3 so that buildUi creates the
 * layout holder. Message 5 wires the buttons, which posts 6 to lay out for the current
 * orientation. Each keypad press arrives in onNFilterClick, which redraws a masked echo and
 * schedules message 100 to hide the last visible character.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.keypad.AdDisplayState;
import app.keypad.ConsentDialog;
import app.keypad.FlagStorage;
import app.keypad.GridSizer;
import app.keypad.LabelCodec;
import app.keypad.MessageHandler;
import app.keypad.MessageListener;
import app.keypad.NetworkInfoReader;
import app.keypad.PanelController;
import app.keypad.ResourceType;
import app.keypad.SecurityGuard;
import app.keypad.SecureKeypadLayout;
import app.keypad.SecureKeypadManager;
import app.keypad.SecureKeypadView;
import app.keypad.StringCodec;
import app.keypad.StringUtils;
import app.keypad.TextCodec;
import app.keypad.ViewUtils;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;

import keypadcrypto.Crypto;
import app.util.Logger;
import t4.ServiceWrapper;

public class NFilterChar extends Activity implements KeypadListener, KeyListener, MessageListener {
    /**
     * Keypad controller built in createController; it is replaced or reused there depending on
     * useCache and nulled in onDestroy.
     */
    public PanelController controller;
    /**
     * Receives the numbered setup messages and the delayed masking message 100; onDestroy sets it
     * to null, so nothing may post to it afterwards.
     */
    public Handler handler;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * hears broadcasts sent inside this process.
     */
    private BroadcastReceiver receiver;
    /**
     * Read from the intent and copied into the layout holder's textSizeValue in buildUi; defaults
     * to 0 when the extra is absent.
     */
    private int minLength;

    /**
     * The launching intent, captured in readIntentExtras; the confirm button writes every result
     * extra onto this same object before passing it to setResult.
     */
    private Intent intent;
    /**
     * Stays null until buildUi runs from message 3; buildUi returns early once it is set, and
     * onDestroy clears it.
     */
    private SecureKeypadLayout uiHolder;
    /**
     * Created in createController from the custom size, the keypad type or the defaults; the
     * layout methods read its size class and item size.
     */
    private GridSizer gridSizer;
    /**
     * View whose position is measured after layout to place the hint mode panel; assigned in both
     * orientation layout methods.
     */
    private View anchorView;

    /**
     * True by default; when false, the layout methods hide two views and show the hint mode panel
     * instead of plain keypad sizing.
     */
    private boolean showKeypadOnly;
    /**
     * When true, the confirm button also returns the still-encrypted keypad data, in addition to
     * the other extras.
     */
    private boolean secureInput;
    private boolean hasHelpButton;
    private boolean hideInput;
    private boolean maskDigits;
    private boolean allowCopy;
    /**
     * Set in readIntentExtras; when true, SecurityGuard checks integrity at startup and again when
     * the user confirms.
     */
    private boolean secureKeyboardEnabled;

    private String caption;
    private String title;
    private String subtitle;
    private String placeholder;
    private String hintMessage;
    private String errorText;
    private String fontName;
    private String keyboardTitle;
    private String languageCode;
    private String clientId;
    private String appTag;
    private String sessionId;
    private String fontAsset;
    private String headerText;
    private String footerText;
    private String sessionKey;
    private String hashSalt;
    private String themeName;
    private String pinLabel;
    private String resultKey;
    private String resultText;
    /**
     * Encrypted input delivered by the last keypad event; it is decrypted for the echo and, when
     * requested, for the returned plaintext.
     */
    private String nfilterData;
    /**
     * When this is non-null after a keypad event, confirming decrypts nfilterData and returns the
     * result as a string extra.
     */
    private String returnPackage;
    private String resultSignature;
    private String hmacKey;
    private String packageName;
    private String initialText;

    private int theme;
    /**
     * Controls the echo in onNFilterClick: 0 shows the decrypted text, 2 shows only bullets, and
     * any other value shows the last character until message 100 masks it. It defaults to 1.
     */
    private int maskMode;
    private int inputType;
    private int keypadMode;
    private int cursorPosition;
    private int errorCode;
    private int buttonCount;
    private int keyCount;
    private int keyboardStyle;

    private boolean autoFocus;

    /**
     * Number of characters entered so far, as reported by the latest keypad event; confirming does
     * nothing while it is 0.
     */
    private int inputLength;
    /**
     * Optional raw result from the keypad event; it is returned as a string extra only when it is
     * non-null.
     */
    private byte[] resultBytes;

    private int pinLength;
    private int keyPadding;
    private int lockCount;
    private int layoutWidth;
    private int layoutHeight;
    private int delayMs;
    private int keypadType;
    private int textSize;
    private int timeoutSeconds;
    /**
     * Upper bound on input length that is passed to the keypad settings as the block size; it
     * falls back to 64 when the extra is blank.
     */
    private int maxInputLength;

    private boolean showCursor;
    private boolean useNumericPad;
    private boolean reverseOrder;
    private boolean fromCache;
    private boolean showPlaceholder;
    private boolean shuffleKeys;
    private boolean isDarkTheme;
    private boolean showDivider;
    private boolean useCustomLayout;
    private boolean useLocale;
    private boolean vibrate;
    private boolean enableHaptic;
    private boolean forceRemoteCheck;
    private boolean useDefaultStyle;
    private boolean wrapKeys;
    private boolean checkLayoutWidth;
    private boolean maskInput;
    private boolean allowPaste;
    private boolean isAccessible;
    private boolean useCache;
    private boolean showHelp;
    private boolean loggingEnabled;
    private boolean useSecureMode;
    private boolean trackUsage;

    /**
     * Passed to the keypad settings as the interval; readIntentExtras overwrites it with the extra
     * or with that call's own default.
     */
    private long seed;

    private Bitmap keyboardBackground;

    /**
     * These two arrays start with two empty slots, but readIntentExtras replaces both with the
     * intent's string arrays, which may be null.
     */
    private String[] customKeys;
    private String[] extraKeys;

    /**
     * Byte array extra handed to the settings as key bytes when it is present.
     */
    private byte[] encryptedInput;
    /**
     * Given to the settings as the response body only when secure mode is on and the array is
     * non-empty.
     */
    private byte[] sealedData;
    private String sessionToken;
    private String decodedInput;
    private HashMap<Integer, String> keyLabels;
    private String keyboardLayout;

    /**
     * Sets the fallback for every option before any intent is read; readIntentExtras later
     * overwrites most of them with per-extra defaults that sometimes differ from these values.
     */
    public NFilterChar() {
        this.showKeypadOnly = true;
        this.secureInput = false;
        this.hideInput = false;
        this.hasHelpButton = false;
        this.secureKeyboardEnabled = false;
        this.fromCache = false;

        this.caption = "";
        this.initialText = "";

        this.title = null;
        this.subtitle = null;

        this.placeholder = null;
        this.hintMessage = "";
        this.errorText = null;

        this.theme = 0;

        this.fontName = null;
        this.keyboardTitle = null;

        this.maskMode = 1;
        this.minLength = 0;
        this.timeoutSeconds = 0;
        this.lockCount = 0;
        this.pinLength = 0;
        this.keyCount = 3;
        this.showDivider = false;
        this.isDarkTheme = false;

        this.sessionKey = "";
        this.autoFocus = false;
        this.maskDigits = false;

        this.languageCode = null;

        this.useLocale = false;
        this.allowCopy = false;
        this.clientId = null;
        this.appTag = null;
        this.sessionId = null;
        this.keyboardStyle = 0;
        this.delayMs = 0;
        this.vibrate = false;
        this.showCursor = false;
        this.fontAsset = "";

        this.keypadType = 0;
        this.buttonCount = 0;
        this.keyPadding = 0;
        // Constructor value only; when the extra is missing, readIntentExtras falls back to 16
        // instead.
        this.textSize = 1;
        this.checkLayoutWidth = true;
        this.enableHaptic = true;
        this.cursorPosition = 0;
        this.useDefaultStyle = false;
        this.decodedInput = null;

        this.inputType = 0;
        this.keypadMode = 0;
        this.hashSalt = null;
        this.useNumericPad = true;
        this.showPlaceholder = true;
        this.reverseOrder = false;
        this.wrapKeys = false;
        this.seed = 4634733121445232331L;
        this.shuffleKeys = false;
        this.maxInputLength = 64;
        this.keyLabels = null;
        this.keyboardLayout = null;

        this.customKeys = new String[2];
        this.extraKeys = new String[2];
        this.maskInput = false;
        this.allowPaste = true;
        this.isAccessible = false;

        this.useCache = true;
        this.pinLabel = null;
        this.themeName = null;

        this.showHelp = false;
        this.loggingEnabled = false;
        this.errorCode = 0;

        this.headerText = null;
        this.footerText = null;
        this.useSecureMode = false;
        this.sealedData = null;
        this.trackUsage = false;
        this.sessionToken = null;

        this.packageName = "";

        this.returnPackage = null;
        this.hmacKey = null;
        this.resultSignature = null;

        // The receiver and the handler are both built around this activity, so messages and
        // broadcasts can call back into it.
        this.receiver = new NFilterCharReceiver(this);
        this.handler = new MessageHandler(this);
        this.controller = null;
        this.intent = null;
        this.gridSizer = null;
        this.uiHolder = null;
        this.nfilterData = null;
        this.encryptedInput = null;
        this.resultKey = null;
        this.resultText = "";
        this.inputLength = 0;
        this.resultBytes = null;
        this.anchorView = null;
    }

    /**
     * Static accessors like this one let the anonymous listeners and callbacks read private
     * fields; each returns the raw field, null when unset.
     */
    public static String getResultText(final NFilterChar nFilter) {
        return nFilter.resultText;
    }

    /**
     * Runs from message 5, after buildUi has created the layout holder. It sets the title typeface
     * and text, attaches the confirm and cancel listeners and the optional help icon, and then
     * posts message 6 to apply the orientation layout.
     */
    private void bindViews() {
        // An empty or missing asset name leaves the title typeface unchanged.
        if (this.fontAsset != null && !this.fontAsset.equals("")) {
            // An asset name equal to the decoded constant selects the system default typeface; any
            // other name is loaded from the app's assets.
            if (StringCodec.decode("").equalsIgnoreCase(this.fontAsset)) {
                this.uiHolder.titleView.setTypeface(Typeface.DEFAULT);
            } else {
                final Typeface createFromAsset = Typeface.createFromAsset(this.getAssets(), this.fontAsset);
                this.uiHolder.titleView.setTypeface(createFromAsset);
            }
        }
        this.uiHolder.titleView.setText(this.initialText);
        // The confirm button packs all result extras onto the stored launching intent, returns it
        // with RESULT_OK (-1) and closes the activity.
        this.uiHolder.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Logger.log(FlagStorage.decodeString(""), SecurityGuard.decodeString(""));
                Logger.log(FlagStorage.decodeString(""), SecurityGuard.decodeString("") + getInputLength(NFilterChar.this));
                // Repeats the integrity check that readIntentExtras ran at startup, this time with
                // false as the argument.
                if (isSecureKeyboardEnabled(NFilterChar.this)) {
                    new SecurityGuard(NFilterChar.this).checkIntegrity(false);
                }
                // With no characters entered, the tap is ignored and the activity stays open.
                if (getInputLength(NFilterChar.this) > 0) {
                    // The decrypted plaintext is added only when the keypad event reported a
                    // return package.
                    if (getReturnPackage(NFilterChar.this) != null) {
                        getStoredIntent(NFilterChar.this).putExtra(FlagStorage.decodeString(""), new String(Crypto.getInstance().decrypt(getNfilterData(NFilterChar.this))));
                    }
                    Logger.log(SecurityGuard.decodeString(""), FlagStorage.decodeString("") + isSecureInput(NFilterChar.this));
                    // In secure-input mode the encrypted data is returned as it is, next to the
                    // other extras.
                    if (isSecureInput(NFilterChar.this)) {
                        Logger.log(SecurityGuard.decodeString(""), FlagStorage.decodeString(""));
                        getStoredIntent(NFilterChar.this).putExtra(SecurityGuard.decodeString(""), getNfilterData(NFilterChar.this));
                    }
                    else {
                        Logger.log(FlagStorage.decodeString(""), SecurityGuard.decodeString(""));
                    }
                    // The signature is returned only in secure mode; onNFilterClick stores it only
                    // in that mode too.
                    if (isSecureMode(NFilterChar.this)) {
                        Logger.log(FlagStorage.decodeString(""), SecurityGuard.decodeString(""));
                        getStoredIntent(NFilterChar.this).putExtra(FlagStorage.decodeString(""), getResultSignature(NFilterChar.this));
                    }
                    getStoredIntent(NFilterChar.this).putExtra(SecurityGuard.decodeString(""), getResultText(NFilterChar.this));
                    getStoredIntent(NFilterChar.this).putExtra(FlagStorage.decodeString(""), getHmacKey(NFilterChar.this));
                    Logger.log(SecurityGuard.decodeString(""), FlagStorage.decodeString(""));
                    getStoredIntent(NFilterChar.this).putExtra(SecurityGuard.decodeString(""), getInputLength(NFilterChar.this));
                    getStoredIntent(NFilterChar.this).putExtra(FlagStorage.decodeString(""), getResultKey(NFilterChar.this));
                    getStoredIntent(NFilterChar.this).putExtra(SecurityGuard.decodeString(""), getSessionKey(NFilterChar.this));
                    Logger.log(FlagStorage.decodeString(""), SecurityGuard.decodeString(""));
                    // Raw result bytes are turned into a String with the platform's default
                    // charset before they are attached.
                    if (getResultBytes(NFilterChar.this) != null) {
                        getStoredIntent(NFilterChar.this).putExtra(FlagStorage.decodeString(""), new String(getResultBytes(NFilterChar.this)));
                    }
                    // RESULT_OK with the stored intent, so the caller receives every extra written
                    // above.
                    NFilterChar.this.setResult(-1, getStoredIntent(NFilterChar.this));
                    Logger.log(SecurityGuard.decodeString(""), FlagStorage.decodeString(""));
                    Logger.log(SecurityGuard.decodeString(""), FlagStorage.decodeString(""));
                    Logger.log(FlagStorage.decodeString(""), SecurityGuard.decodeString(""));
                    Logger.log(SecurityGuard.decodeString(""), FlagStorage.decodeString("") + getStoredIntent(NFilterChar.this).getIntExtra(SecurityGuard.decodeString(""), 0));
                    // Cancels any pending mask message so that it cannot touch the views after
                    // finish.
                    NFilterChar.this.handler.removeMessages(100);
                    NFilterChar.this.finish();
                }
            }
        });
        // The cancel button returns RESULT_CANCELED (0) on the launching intent with the int extra
        // set to 110, the same as onBackPressed.
        this.uiHolder.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Drops a pending mask message before the activity closes.
                NFilterChar.this.handler.removeMessages(100);
                final Intent intent = NFilterChar.this.getIntent();
                intent.putExtra(TextCodec.decodeText(""), 110);
                NFilterChar.this.setResult(0, intent);
                NFilterChar.this.finish();
            }
        });
        // The help icon is set up only when the intent asked for it; the two resource ids are
        // resolved once here and captured by the click listener.
        if (this.hasHelpButton) {
            final int identifier = this.getResources().getIdentifier(ServiceWrapper.decodeString(""), StringCodec.decode(""), this.packageName);
            final int identifier2 = this.getResources().getIdentifier(ServiceWrapper.decodeString(""), StringCodec.decode(""), this.packageName);
            final ImageView imageView = (ImageView)this.findViewById(this.getResources().getIdentifier(ServiceWrapper.decodeString(""), StringCodec.decode(""), this.packageName));
            // 0 is View.VISIBLE; the icon is taken out of its hidden state only in this branch.
            imageView.setVisibility(0);
            // Each tap builds a new ConsentDialog and hands it a map of the captured ids and the
            // decoded values.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final ConsentDialog consentDialog = new ConsentDialog(NFilterChar.this, getAppPackage(NFilterChar.this));
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put(ServiceWrapper.decodeString(""), "" + identifier);
                    hashMap.put(ServiceWrapper.decodeString(""), "" + identifier2);
                    hashMap.put(ServiceWrapper.decodeString(""), ServiceWrapper.decodeString(""));
                    hashMap.put(ServiceWrapper.decodeString(""), ServiceWrapper.decodeString(""));
                    hashMap.put(ServiceWrapper.decodeString(""), ServiceWrapper.decodeString(""));
                    consentDialog.showConsentView(hashMap);
                }
            });
        }
        // Message 6 runs onConfigurationChanged with the current configuration and then falls
        // through into the masking case.
        this.handler.sendEmptyMessage(6);
    }

    /**
     * Sizes the keypad for landscape. On SDK groups 3 to 5 with one of two size classes it sets
     * larger item dimensions; for other size classes it resets the layout and, for one of them,
     * hides the panel. It always finishes by re-checking the controller with the grid sizer.
     */
    private void applyLandscapeLayout() {
        final int r = Crypto.getSdkGroup(Build.VERSION.SDK_INT);
        final int n = this.gridSizer.getHeight() + this.gridSizer.getWidth();
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + r);
        // Only SDK groups 3, 4 and 5 combined with a matching size class take the resized path;
        // everything else goes to the reset branches below.
        if ((r == 3 || r == 4 || r == 5) && (this.gridSizer.getSizeClass().equals(ServiceWrapper.decodeString("")) || this.gridSizer.getSizeClass().equals(StringCodec.decode("")))) {
            if (this.showKeypadOnly) {
                // Keypad-only mode uses 11 by 5. For example, a 1080 by 1920 screen sums to 3000,
                // which is over 2080, so when checkLayoutWidth is false the dimensions double to
                // 22 by 16.
                this.gridSizer.setItemDimensions(11, 5);
                if (!this.checkLayoutWidth && n > 2080) {
                    this.gridSizer.setItemDimensions(22, 16);
                }
                this.uiHolder.adjustForKeyboard(this.gridSizer.getItemSize());

            } else {
                // With the hint panel the items are 11 by 11, doubling to 22 by 22 under the same
                // width check.
                this.gridSizer.setItemDimensions(11, 11);
                if (!this.checkLayoutWidth && n > 2080) {
                    this.gridSizer.setItemDimensions(22, 22);
                }
                final View viewById = this.findViewById(this.getResources().getIdentifier(ServiceWrapper.decodeString(""), StringCodec.decode(""), this.packageName));
                // 4 is View.INVISIBLE, which hides the view but keeps its space in the layout.
                viewById.setVisibility(4);
                (this.anchorView = this.findViewById(this.getResources().getIdentifier(ServiceWrapper.decodeString(""), StringCodec.decode(""), this.packageName))).setVisibility(4);
                // Posting delays the measurement until after the next layout pass; reading the
                // location before that would give coordinates from before the views are placed.
                this.anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int[] array = new int[2];
                        getAnchorView(NFilterChar.this).getLocationOnScreen(array);
                        // The anchor's on-screen y coordinate sets the vertical placement of the
                        // hint mode panel.
                        getUiHolder(NFilterChar.this).showHintMode(LabelCodec.decodeString(""), getKeypadSettings(NFilterChar.this).getItemSize(), array[1]);
                    }
                });
            }
        }
        else if (this.gridSizer.getSizeClass().equals(ServiceWrapper.decodeString(""))) {
            // This size class resets the layout and also hides the panel; other size classes only
            // reset.
            this.uiHolder.resetLayout();
            this.uiHolder.hidePanel();
        }
        else {
            this.uiHolder.resetLayout();
        }
        // Re-runs the controller check so that the keypad picks up the new grid dimensions.
        this.controller.canSwipe(this.gridSizer);
    }

    public static String getReturnPackage(final NFilterChar nFilter) {
        return nFilter.returnPackage;
    }

    /**
     * Portrait counterpart of applyLandscapeLayout. It keeps the current item size and picks one
     * of four layout calls. For one size class it collapses the layout afterwards whichever branch
     * ran.
     */
    private void applyPortraitLayout() {
        final int r = Crypto.getSdkGroup(Build.VERSION.SDK_INT);
        Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString("") + r);
        if ((r == 3 || r == 4 || r == 5) && (this.gridSizer.getSizeClass().equals(StringCodec.decode("")) || this.gridSizer.getSizeClass().equals(ServiceWrapper.decodeString("")))) {
            if (this.showKeypadOnly) {
                // In keypad-only mode the layout just uses the current item size; portrait keeps
                // the dimensions chosen in createController.
                this.uiHolder.layoutWithSize(this.gridSizer.getItemSize());
            }
            else {
                this.findViewById(this.getResources().getIdentifier(StringCodec.decode(""), ServiceWrapper.decodeString(""), this.packageName)).setVisibility(4);
                (this.anchorView = this.findViewById(this.getResources().getIdentifier(StringCodec.decode(""), ServiceWrapper.decodeString(""), this.packageName))).setVisibility(4);
                // This path measures with getLocationInWindow, where landscape uses
                // getLocationOnScreen; both run after layout so the coordinates are final.
                this.anchorView.post(new Runnable() {
                    @Override
                    public void run() {
                        final int[] array = new int[2];
                        getAnchorView(NFilterChar.this).getLocationInWindow(array);
                        getUiHolder(NFilterChar.this).showHintMode(FlagStorage.decodeString(""), getKeypadSettings(NFilterChar.this).getItemSize(), array[1]);
                    }
                });
            }
        }
        else if (this.gridSizer.getSizeClass().equals(StringCodec.decode("")) && this.gridSizer.getDensityDpi() == 160) {
            this.uiHolder.collapseLayout(this.gridSizer.getItemSize());
        }
        else {
            this.uiHolder.showPanel(this.gridSizer.getItemSize());
        }
        // This check runs after the branches above, so for this size class the layout ends
        // collapsed even if showPanel ran just before.
        if (this.gridSizer.getSizeClass().equals(ServiceWrapper.decodeString(""))) {
            this.uiHolder.collapseLayout(this.gridSizer.getItemSize());
        }
        this.controller.canSwipe(this.gridSizer);
    }

    public static String getSessionKey(final NFilterChar nFilter) {
        return nFilter.sessionKey;
    }

    /**
     * Runs from message 4. It copies the parsed intent options into an AdDisplayState, chooses how
     * the GridSizer is built and sets the item dimensions. It then creates or refreshes the
     * controller, and posts message 3 to build the UI only when canSwipe accepts the grid.
     */
    private void createController() {
        final AdDisplayState splashSettings = new AdDisplayState();
        // If the byte extra was absent, reading its length throws; the empty catch then leaves the
        // key bytes unset and setup goes on.
        try {
            if (this.encryptedInput.length != 0 || this.encryptedInput != null) {
                splashSettings.setKeyBytes(this.encryptedInput);
            }
        }
        catch (Exception ex) {}
        try {
            if (!this.decodedInput.equals("") || this.decodedInput != null) {
                splashSettings.setName(this.decodedInput);
            }
        }
        catch (Exception ex2) {}
        // A missing salt becomes an empty payload, so the settings always receive a byte array.
        if (this.hashSalt != null) {
            splashSettings.setPayload(this.hashSalt.getBytes());
        }
        else {
            splashSettings.setPayload("".getBytes());
        }
        splashSettings.setReady(this.reverseOrder);
        splashSettings.setPaused(this.secureInput);
        splashSettings.setBlockSize(this.maxInputLength);
        splashSettings.setLevel(this.inputType);
        splashSettings.setDirty(this.wrapKeys);
        splashSettings.setIndex(this.keypadMode);
        splashSettings.setLocked(this.shuffleKeys);
        splashSettings.setMessage(StringCodec.decode(""));
        splashSettings.setInterval(this.seed);
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + this.maskMode);
        splashSettings.setMode(this.maskMode);
        splashSettings.setUrl(this.clientId);
        splashSettings.setHost(this.appTag);
        splashSettings.setHost(this.sessionId);
        splashSettings.setRequiresConsent(this.vibrate);
        splashSettings.setTracking(this.enableHaptic);
        splashSettings.setRewarded(this.useDefaultStyle);
        // A zero in any of these three options leaves the settings' own default in place.
        if (this.cursorPosition != 0) {
            splashSettings.setImpressions(this.cursorPosition);
        }
        if (this.keyboardStyle != 0) {
            splashSettings.setCount(this.keyboardStyle);
        }
        if (this.delayMs != 0) {
            splashSettings.setOffset(this.delayMs);
        }
        splashSettings.setHeaders(this.keyLabels);
        splashSettings.setTemplate(this.keyboardLayout);
        splashSettings.setLabels(this.customKeys);
        splashSettings.setTags(this.extraKeys);
        splashSettings.setConnected(this.allowCopy);
        splashSettings.setRegistered(this.useSecureMode);
        // The sealed bytes are passed on only in secure mode and only when at least one byte is
        // present.
        if (this.useSecureMode && this.sealedData != null && this.sealedData.length > 0) {
            splashSettings.setResponseBody(this.sealedData);
        }
        splashSettings.setEnabled(this.allowPaste);
        splashSettings.setVerified(this.isAccessible);
        splashSettings.setDismissed(this.trackUsage);
        splashSettings.setChannel(this.themeName);
        splashSettings.setScrollable(this.useCache);
        splashSettings.setCacheKey(this.pinLabel);
        splashSettings.setRetained(this.showHelp);
        splashSettings.setFullscreen(this.loggingEnabled);
        splashSettings.setImageUrl(this.headerText);
        splashSettings.setRegion(this.footerText);
        splashSettings.setSessionKey(this.sessionToken);
        // A custom layout size takes priority over a keypad type, and with neither one the default
        // GridSizer is used.
        if (this.useCustomLayout) {
            this.gridSizer = new GridSizer(this, this.useCustomLayout, this.layoutWidth, this.layoutHeight);
        }
        else if (this.keypadType != 0) {
            this.gridSizer = new GridSizer(this, this.keypadType);
        }
        else {
            this.gridSizer = new GridSizer(this);
        }
        final int r = Crypto.getSdkGroup(Build.VERSION.SDK_INT);
        final int n = this.gridSizer.getHeight() + this.gridSizer.getWidth();
        // On SDK groups 3 to 5 with a matching size class, the items are 11 by 8, or 22 by 16 when
        // checkLayoutWidth is false and height plus width is over 2080.
        if ((r == 3 || r == 4 || r == 5) && (this.gridSizer.getSizeClass().equals(ServiceWrapper.decodeString("")) || this.gridSizer.getSizeClass().equals(StringCodec.decode("")))) {
            this.gridSizer.setItemDimensions(11, 8);
            if (!this.checkLayoutWidth && n > 2080) {
                this.gridSizer.setItemDimensions(22, 16);
            }
        }
        else if (this.gridSizer.getSizeClass().equals(ServiceWrapper.decodeString(""))) {
            this.gridSizer.setItemDimensions(11, 4);
        }
        else if (!this.useNumericPad) {
            splashSettings.setRetries(15);
            this.gridSizer.setItemDimensions(11, 4);
        }
        else {
            this.gridSizer.setItemDimensions(11, 5);
        }
        // A new SecureKeypadView is built when caching is on or none exists yet; otherwise the
        // existing controller is only told that the grid changed.
        if (this.useCache || this.controller == null) {
            this.controller = new SecureKeypadView(this, this.packageName, splashSettings);
        }
        else {
            this.controller.onPageChanged(this.gridSizer);
        }
        // The UI is built from message 3 only when canSwipe accepts the grid; if it refuses, no
        // listener is registered and buildUi never runs.
        if (this.controller.canSwipe(this.gridSizer)) {
            this.controller.registerListener();
            this.handler.sendEmptyMessage(3);
        }
    }

    /**
     * Listens only through LocalBroadcastManager, so broadcasts from other apps never reach this
     * receiver; onDestroy removes it.
     */
    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter(StringCodec.decode(""));
        LocalBroadcastManager.getInstance(this.getBaseContext()).registerReceiver(this.receiver, intentFilter);
    }

    /**
     * Fills packageName, which every getIdentifier call in this class uses; if the package lookup
     * throws, the constructor's empty string stays and only a log entry is written.
     */
    private void loadPackageName() {
        try {
            this.packageName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).packageName;
            if (this.packageName.equals("") && this.packageName.equals(null)) {
                Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode(""));
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + ex);
        }
    }

    public static int getInputLength(final NFilterChar nFilter) {
        return nFilter.inputLength;
    }

    /**
     * Looks up a resource id by name, using the enum constant's name as the resource type, in this
     * app's package; getIdentifier returns 0 when nothing matches.
     */
    private int getResourceId(final String s, final ResourceType type) {
        return this.getResources().getIdentifier(s, type.name(), this.packageName);
    }

    public static Intent getStoredIntent(final NFilterChar nFilter) {
        return nFilter.intent;
    }

    public static View getAnchorView(final NFilterChar nFilter) {
        return nFilter.anchorView;
    }

    /**
     * Resolves the view through getResourceId, passing ResourceType.a as the type.
     */
    private View findViewByName(final String s) {
        return this.findViewById(this.getResourceId(s, ResourceType.a));
    }

    public static String getAppPackage(final NFilterChar nFilter) {
        return nFilter.packageName;
    }

    public static GridSizer getKeypadSettings(final NFilterChar nFilter) {
        return nFilter.gridSizer;
    }

    public static SecureKeypadLayout getUiHolder(final NFilterChar nFilter) {
        return nFilter.uiHolder;
    }

    /**
     * Handler target for message 3.
     */
    private void initUi() {
        this.buildUi();
    }

    public static boolean isSecureKeyboardEnabled(final NFilterChar nFilter) {
        return nFilter.secureKeyboardEnabled;
    }

    public static byte[] getResultBytes(final NFilterChar nFilter) {
        return nFilter.resultBytes;
    }

    public static String getHmacKey(final NFilterChar nFilter) {
        return nFilter.hmacKey;
    }

    /**
     * Runs from message 2. It reads every option from the launching intent with a default for each
     * one. A non-numeric length or mask string makes Integer.parseInt throw, which ends this
     * method, and then message 1 is never posted.
     */
    private void readIntentExtras() {
        this.intent = this.getIntent();
        this.languageCode = this.intent.getStringExtra(StringCodec.decode(""));
        this.useLocale = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        // Both byte extras stay null when absent; createController checks for that before use.
        this.encryptedInput = this.intent.getByteArrayExtra(StringCodec.decode(""));
        this.decodedInput = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        this.sealedData = this.intent.getByteArrayExtra(StringCodec.decode(""));
        if (this.intent.getByteArrayExtra(ServiceWrapper.decodeString("")) == null) {
            Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString("") + this.intent.getByteArrayExtra(StringCodec.decode("")));
        }
        if (this.intent.getStringExtra(ServiceWrapper.decodeString("")) == null) {
            Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString("") + this.intent.getStringExtra(StringCodec.decode("")));
        }
        this.inputType = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.keypadMode = this.intent.getIntExtra(StringCodec.decode(""), 0);
        this.hashSalt = this.intent.getStringExtra(ServiceWrapper.decodeString(""));
        this.useNumericPad = this.intent.getBooleanExtra(StringCodec.decode(""), true);
        this.showPlaceholder = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), true);
        this.reverseOrder = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.useCustomLayout = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.layoutWidth = this.intent.getIntExtra(StringCodec.decode(""), 0);
        this.layoutHeight = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.hideInput = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.forceRemoteCheck = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.secureInput = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.caption = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        this.initialText = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode("")));
        // The assignment and the test happen together: the flag is stored, and if it is true the
        // integrity check runs straight away with true.
        if (this.secureKeyboardEnabled = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false)) {
            new SecurityGuard(this).checkIntegrity(true);
        }
        this.showCursor = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.hintMessage = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        this.errorText = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode("")));
        this.theme = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        // The length arrives as a string; it is trimmed, and a blank value keeps the limit of 64.
        final String trim = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode(""))).trim();
        if (!trim.equals("")) {
            this.maxInputLength = Integer.parseInt(trim);
        }
        else {
            this.maxInputLength = 64;
        }
        this.showKeypadOnly = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), true);
        this.wrapKeys = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.autoFocus = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        // autoFocus is read just above because checkDeviceAndReport uses it as the autoEnable flag
        // whenever the help button is requested.
        if (this.hasHelpButton = this.intent.getBooleanExtra(StringCodec.decode(""), false)) {
            this.checkDeviceAndReport(this.autoFocus);
        }
        final String emptyIfBlank = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString("") + emptyIfBlank);
        if (!emptyIfBlank.equals("")) {
            // A blank mask string leaves maskMode at the constructor's value of 1.
            this.maskMode = Integer.parseInt(emptyIfBlank);
        }
        this.title = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode("")));
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + this.title);
        this.placeholder = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString("") + this.placeholder);
        this.subtitle = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode("")));
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + this.subtitle);
        this.fontName = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString("") + this.fontName);
        this.keyboardTitle = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode("")));
        this.minLength = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.timeoutSeconds = this.intent.getIntExtra(StringCodec.decode(""), 0);
        this.lockCount = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.pinLength = this.intent.getIntExtra(StringCodec.decode(""), 0);
        this.keyCount = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 3);
        this.showDivider = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.isDarkTheme = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        // The bitmap arrives as a Parcelable extra and is cast directly; it is null when absent.
        this.keyboardBackground = (Bitmap)this.intent.getParcelableExtra(StringCodec.decode(""));
        this.sessionKey = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString(""));
        this.seed = this.intent.getLongExtra(StringCodec.decode(""), 2986451623921606016L);
        this.shuffleKeys = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.maskDigits = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.allowCopy = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.clientId = this.intent.getStringExtra(StringCodec.decode(""));
        this.appTag = this.intent.getStringExtra(ServiceWrapper.decodeString(""));
        this.sessionId = this.intent.getStringExtra(StringCodec.decode(""));
        this.keyboardStyle = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.delayMs = this.intent.getIntExtra(StringCodec.decode(""), 0);
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + this.clientId);
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + this.appTag);
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + this.sessionId);
        this.vibrate = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.fontAsset = this.intent.getStringExtra(StringCodec.decode(""));
        this.keypadType = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.buttonCount = this.intent.getIntExtra(StringCodec.decode(""), 0);
        this.keyPadding = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.textSize = this.intent.getIntExtra(StringCodec.decode(""), 16);
        this.cursorPosition = this.intent.getIntExtra(ServiceWrapper.decodeString(""), 0);
        this.checkLayoutWidth = this.intent.getBooleanExtra(StringCodec.decode(""), true);
        this.enableHaptic = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), true);
        this.useDefaultStyle = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        // Unchecked cast of a serializable extra; a value of any other type would throw
        // ClassCastException here.
        this.keyLabels = (HashMap<Integer, String>)this.intent.getSerializableExtra(ServiceWrapper.decodeString(""));
        this.keyboardLayout = this.intent.getStringExtra(StringCodec.decode(""));
        // These replace the constructor's two-slot arrays and become null when the extras are
        // missing.
        this.customKeys = this.intent.getStringArrayExtra(ServiceWrapper.decodeString(""));
        this.extraKeys = this.intent.getStringArrayExtra(StringCodec.decode(""));
        this.allowPaste = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), true);
        this.isAccessible = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.trackUsage = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.maskInput = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.useCache = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), true);
        this.pinLabel = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode("")));
        this.themeName = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        this.showHelp = this.intent.getBooleanExtra(StringCodec.decode(""), false);
        this.loggingEnabled = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.errorCode = this.intent.getIntExtra(StringCodec.decode(""), 0);
        this.headerText = StringUtils.emptyIfBlank(this.intent.getStringExtra(ServiceWrapper.decodeString("")));
        this.footerText = StringUtils.emptyIfBlank(this.intent.getStringExtra(StringCodec.decode("")));
        this.useSecureMode = this.intent.getBooleanExtra(ServiceWrapper.decodeString(""), false);
        this.sessionToken = this.intent.getStringExtra(StringCodec.decode(""));
        // Posting 1 continues the setup chain to showKeypad; that step is skipped if any read
        // above threw.
        this.handler.sendEmptyMessage(1);
    }

    public static String getResultSignature(final NFilterChar nFilter) {
        return nFilter.resultSignature;
    }

    /**
     * Creates the layout holder once, copies the display options into its public fields and asks
     * it to relayout. Zero, negative and null options leave the holder's own defaults untouched.
     */
    private void buildUi() {
        // Guards against a second construction if message 3 is posted again, for example when a
        // cached controller triggers createController once more.
        if (this.uiHolder != null) {
            return;
        }
        (this.uiHolder = new SecureKeypadLayout(this, this.packageName)).subtitle = this.caption;
        final StringBuilder append = new StringBuilder().append(ServiceWrapper.decodeString("")).append(this.minLength).append(StringCodec.decode("")).append(this.pinLength).append(ServiceWrapper.decodeString("")).append(this.keyCount);
        Logger.log(StringCodec.decode(""), append.toString());
        // Field values are copied exactly as they are; several holder fields take options stored
        // under different names here.
        this.uiHolder.textSizeValue = this.minLength;
        this.uiHolder.textSizeUnit = this.timeoutSeconds;
        this.uiHolder.inputTextSize = this.lockCount;
        this.uiHolder.fixedHeight = this.pinLength;
        this.uiHolder.gravity = this.keyCount;
        this.uiHolder.mirrored = this.showDivider;
        this.uiHolder.hasBitmap = this.isDarkTheme;
        this.uiHolder.bitmap = this.keyboardBackground;
        this.uiHolder.editable = this.showCursor;
        this.uiHolder.hintText = this.hintMessage;
        this.uiHolder.hintColor = this.errorText;
        // Theme, title, placeholder and the other guarded options below replace holder defaults
        // only when they were actually supplied.
        if (this.theme != 0) {
            this.uiHolder.hintTextSize = this.theme;
        }
        this.uiHolder.locked = this.hideInput;
        this.uiHolder.hasImage = this.forceRemoteCheck;
        if (this.title != null) {
            this.uiHolder.backgroundColor = this.title;
        }
        if (this.placeholder != null) {
            this.uiHolder.dividerColor = this.placeholder;
        }
        if (this.subtitle != null) {
            this.uiHolder.textColor = this.subtitle;
        }
        if (!this.fontName.equals("")) {
            this.uiHolder.imageSpec = this.fontName;
        }
        if (!this.keyboardTitle.equals("")) {
            this.uiHolder.backgroundSpec = this.keyboardTitle;
        }
        if (this.clientId != null) {
            this.uiHolder.topMarginSpec = this.clientId;
        }
        if (this.appTag != null) {
            this.uiHolder.bottomMarginSpec = this.appTag;
        }
        if (this.sessionId != null) {
            this.uiHolder.editSizeSpec = this.sessionId;
        }
        if (this.keypadType > 0) {
            this.uiHolder.paramWidth = this.keypadType;
        }
        if (this.buttonCount > 0) {
            this.uiHolder.paramLeftMargin = this.buttonCount;
        }
        if (this.keyPadding > 0) {
            this.uiHolder.paramRightMargin = this.keyPadding;
        }
        if (this.textSize > 0) {
            this.uiHolder.gravityValue = this.textSize;
        }
        if (this.errorCode > 0) {
            this.uiHolder.minHeight = this.errorCode;
        }
        // Applies all the assigned fields in one pass after every one of them is set.
        this.uiHolder.requestRelayout();
    }

    public static String getResultKey(final NFilterChar nFilter) {
        return nFilter.resultKey;
    }

    /**
     * Pairs with registerReceiver and is called from onDestroy.
     */
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this.getBaseContext()).unregisterReceiver(this.receiver);
    }

    public static boolean isSecureInput(final NFilterChar nFilter) {
        return nFilter.secureInput;
    }

    public static String getNfilterData(final NFilterChar nFilter) {
        return nFilter.nfilterData;
    }

    /**
     * Runs from message 1. The locale and the package name must be set before setContentView,
     * because the layout and every later resource lookup depend on them. It ends by posting
     * message 4.
     */
    private void showKeypad() {
        if (this.useLocale) {
            this.setLocale(this.languageCode);
        }
        this.loadPackageName();
        final int resourceId = this.getResourceId(StringCodec.decode(""), ResourceType.c);
        // A missing layout id is only logged, and setContentView below still runs with it.
        if (resourceId == 0) {
            Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode(""));
        }
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + resourceId);
        this.setContentView(resourceId);
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + resourceId + ServiceWrapper.decodeString(""));
        final View viewById = this.findViewById(this.getResources().getIdentifier(StringCodec.decode(""), ServiceWrapper.decodeString(""), this.packageName));
        // The container is made visible (0), given a transparent background and made
        // non-clickable; the child lookup that follows hides its child with GONE (8).
        viewById.setVisibility(0);
        viewById.setBackgroundColor(0);
        viewById.setClickable(false);
        viewById.findViewById(this.getResources().getIdentifier(StringCodec.decode(""), ServiceWrapper.decodeString(""), this.packageName)).setVisibility(8);
        this.handler.sendEmptyMessage(4);
    }

    public static boolean isSecureMode(final NFilterChar nFilter) {
        return nFilter.useSecureMode;
    }

    /**
     * Dispatches the setup steps and the masking step by message number. Each step catches its own
     * exception and prints it, so a failure stops that step and every step it would have posted,
     * but the activity stays open.
     */
    @Override
    public void onMessage(final Message message) {
        switch (message.what) {
            case 1: {
                try {
                    this.showKeypad();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    this.readIntentExtras();
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                break;
            }
            case 3: {
                try {
                    this.initUi();
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                }
                break;
            }
            case 4: {
                try {
                    this.createController();
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                }
                break;
            }
            // Only NullPointerException is caught here, unlike in the other cases, so any other
            // exception from bindViews propagates out of onMessage.
            case 5: {
                try {
                    this.bindViews();
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 6: {
                try {
                    this.onConfigurationChanged(this.getResources().getConfiguration());
                }
                catch (Exception ex5) {
                    ex5.printStackTrace();
                }
                // falls through: the last typed character is masked as well
            }
            case 100: {
                try {
                    // Replaces the last character of the echo with a bullet, so "••c" becomes
                    // "•••"; an empty field is left as it is.
                    if (this.uiHolder.editText.getText().length() != 0) {
                        final String string = this.uiHolder.editText.getText().toString();
                        final String substring = string.substring(0, string.length() - 1);
                        final String str = substring + Character.toString('\u2022');
                        this.uiHolder.editText.setText(str);
                        // Moves the cursor to the end so that it stays after the new last
                        // character.
                        this.uiHolder.editText.setSelection(str.length());
                    }
                }
                catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void finish() {
        // Dropping the pending mask message keeps it from firing against views that are being torn
        // down.
        this.handler.removeMessages(100);
        SecureKeypadManager.resetStatics();
        super.finish();
    }

    /**
     * Shifts each of the first n characters, decoded from the byte array with the default charset,
     * up by its index plus 134. For example, "AB" becomes code points 199 and 201, because
     * 65+0+134 = 199 and 66+1+134 = 201.
     */
    public String buildStringFromCodes(final int n, final byte[] array) {
        String str = "";
        for (int i = 0; i < n; ++i) {
            str += Character.toChars(new String(array, 0, n).codePointAt(i) + i + 5 + 129)[0];
        }
        return str;
    }

    @Override
    public Object getSystemService(final String s) {
        // When the Crypto instance reports this activity as not verified, the system service is
        // returned through ServiceWrapper.wrap instead of directly.
        if (!Crypto.getInstance().isVerified(this)) {
            return ServiceWrapper.wrap(super.getSystemService(s), s);
        }
        return super.getSystemService(s);
    }

    /**
     * Reverses the shift of buildStringFromCodes by subtracting index plus 134 from each of the
     * first inputLength characters. It walks backwards and then reverses the result, so the output
     * keeps the original order: 199 at index 0 gives back 65. The array must decode to at least
     * inputLength characters, or codePointAt throws.
     */
    public String decodeReversed(final byte[] array) {
        String str = "";
        for (int i = this.inputLength - 1; i >= 0; --i) {
            str += Character.toChars(new String(array).codePointAt(i) - (i + 5 + 129))[0];
        }
        return new StringBuffer(str).reverse().toString();
    }

    /**
     * Sets the process default locale and updates the base context's resources; showKeypad calls
     * this before inflating so that the localized layout and strings are used.
     */
    public void setLocale(final String language) {
        final Locale locale = new Locale(language);
        Locale.setDefault(locale);
        final Configuration configuration = new Configuration();
        configuration.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(configuration, this.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Loads a stored flag. If loading throws, the flag is saved as true when autoEnable is set and
     * treated as false otherwise. A true flag shows an info dialog with the network parameters,
     * and no dialog appears when the reader returns null.
     */
    public void checkDeviceAndReport(final boolean autoEnable) {
        FlagStorage flagStorage = null;
        boolean loadFlag;
        try {
            flagStorage = new FlagStorage(this);
            loadFlag = flagStorage.loadFlag();
            Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + loadFlag);
        }
        catch (Exception ex) {
            Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode(""));
            if (autoEnable) {
                flagStorage.saveFlag(true);
                Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + true);
                loadFlag = true;
            }
            else {
                Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + false);
                loadFlag = false;
            }
        }
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode("") + loadFlag);
        if (loadFlag) {
            final Map<String, String> networkParams = new NetworkInfoReader().getNetworkParams(this);
            if (networkParams != null) {
                new ConsentDialog(this, "").showInfoDialog(networkParams);
            }
        }
    }

    /**
     * Back navigation returns RESULT_CANCELED (0) with the int extra set to 110, matching the
     * cancel button.
     */
    @Override
    public void onBackPressed() {
        final Intent intent = this.getIntent();
        intent.putExtra(ServiceWrapper.decodeString(""), 110);
        this.setResult(0, intent);
        super.onBackPressed();
    }

    /**
     * Message 6 calls this directly, and it also receives real orientation changes. Orientation 1
     * (portrait) and 2 (landscape) select the layout; any other value skips it, and either way
     * message 8 goes to the layout holder's handler.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        Logger.log(ServiceWrapper.decodeString(""), StringCodec.decode(""));
        // A custom layout passes the orientation to the grid sizer; otherwise only a decoded title
        // is set.
        if (this.useCustomLayout) {
            this.gridSizer.setTitleAndMode("", configuration.orientation);
        }
        else {
            this.gridSizer.setTitle(ServiceWrapper.decodeString(""));
        }
        switch (configuration.orientation) {
            case 1: {
                this.applyPortraitLayout();
                break;
            }
            case 2: {
                this.applyLandscapeLayout();
                break;
            }
        }
        super.onConfigurationChanged(configuration);
        Logger.log(StringCodec.decode(""), ServiceWrapper.decodeString(""));
        this.uiHolder.handler.sendEmptyMessage(8);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // 8192 is FLAG_SECURE, which blocks screenshots and hides the window contents from the
        // recents preview.
        this.getWindow().addFlags(8192);
        // The message is handled only after onCreate returns, so requestWindowFeature below still
        // runs before the setContentView that showKeypad reaches later in the chain.
        this.handler.sendEmptyMessage(2);
        // Feature 1 is FEATURE_NO_TITLE; it must come before any content view is set.
        this.requestWindowFeature(1);
        this.registerReceiver();
    }

    @Override
    public void onDestroy() {
        // Views are recycled first, then the references are cleared; the handler becomes null, so
        // no step may post messages after this point.
        ViewUtils.recycleViews(this.getWindow().getDecorView());
        this.gridSizer = null;
        this.uiHolder = null;
        this.controller = null;
        this.handler = null;
        this.unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Called on each keypad press. It stores the event's data, decrypts the input to build the
     * echo text and writes it to the edit field, then schedules masking and zeroes the decrypted
     * buffer. With maskMode 1, three characters and maskInput off, decrypted "abc" shows as "••c"
     * and then becomes "•••" after 2000 ms.
     */
    @Override
    public void onNFilterClick(final ButtonClickEvent buttonClickEvent) {
        this.inputLength = buttonClickEvent.getInputLength();
        this.nfilterData = buttonClickEvent.getNfilterData();
        this.returnPackage = buttonClickEvent.getReturnPackage();
        this.fromCache = buttonClickEvent.isFromCache();
        this.resultBytes = buttonClickEvent.getResultBytes();
        String str = "";
        byte[] decrypted = null;
        if (this.nfilterData != null) {
            // A new key press cancels the previous mask timer, so only the newest character gets
            // its own 2000 ms delay.
            this.handler.removeMessages(100);
            decrypted = Crypto.getInstance().decryptToBytes(this.nfilterData);
            // Mask mode 2, or input that came from the cache, shows one bullet for each character
            // and never reveals any of them.
            if (this.maskMode == 2 || this.fromCache) {
                for (int i = 0; i < this.inputLength; ++i) {
                    str += Character.toString('\u2022');
                }
            }
            else if (this.maskMode == 0) {
                str = new String(decrypted);
            }
            else if (this.inputLength == 1) {
                if (this.maskInput) {
                    if (new String(decrypted).contentEquals(StringCodec.decode(""))) {
                        str += Character.toString('\u2022');
                    }
                    else {
                        str += new String(decrypted);
                    }
                }
                else {
                    str += new String(decrypted);
                }
            }
            else if (this.maskMode != 0) {
                // All positions but the last are bullets; with maskInput on, a last character that
                // matches the decoded constant is hidden as well.
                for (int j = 0; j < this.inputLength; ++j) {
                    if (this.maskInput) {
                        if (new String(decrypted, this.inputLength - 1, 1).contentEquals(ServiceWrapper.decodeString(""))) {
                            str += Character.toString('\u2022');
                        }
                        else {
                            str += ((j == this.inputLength - 1) ? new String(decrypted, this.inputLength - 1, 1) : Character.toString('\u2022'));
                        }
                    }
                    else {
                        str += ((j == this.inputLength - 1) ? new String(decrypted, this.inputLength - 1, 1) : Character.toString('\u2022'));
                    }
                }
            }
            else {
                str += new String(decrypted, this.inputLength - 1, 1);
            }
        }
        else {
            // With no encrypted data in the event, only bullets for the reported length are shown
            // and nothing is decrypted.
            for (int k = 0; k < this.inputLength; ++k) {
                str += Character.toString('\u2022');
            }
        }
        this.resultKey = buttonClickEvent.getResultKey();
        this.resultText = buttonClickEvent.getResultText();
        this.hmacKey = buttonClickEvent.getHmacKey();
        // The signature is kept only in secure mode, the same condition under which the confirm
        // button returns it.
        if (this.useSecureMode) {
            this.resultSignature = buttonClickEvent.getResultSignature();
        }
        // When maskDigits is set, the echo text has one decoded string replaced with another
        // before display.
        if (this.maskDigits) {
            str = str.replace(StringCodec.decode(""), ServiceWrapper.decodeString(""));
        }
        // Keypad events can arrive before buildUi has created the holder; in that case the display
        // update is skipped but the result fields above are still stored.
        if (this.uiHolder != null) {
            this.uiHolder.editText.setText(str);
            this.uiHolder.editText.setSelection(this.inputLength);
        }
        // Masking is scheduled only when there is input and the mode is not plaintext (0).
        if (this.inputLength != 0 && this.maskMode != 0) {
            this.handler.sendEmptyMessageDelayed(100, 2000L);
        }
        // Overwrites the decrypted buffer with zeros once the echo text has been built; the
        // strings made from it are not cleared.
        if (decrypted != null) {
            for (int l = 0; l < decrypted.length; ++l) {
                decrypted[l] = 0;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 and 0 turns off the transition animation when the activity pauses.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        // Forces a redraw of the whole window each time the activity comes back to the foreground.
        this.getWindow().getDecorView().invalidate();
        super.onResume();
    }

    @Override
    public void clearMetaKeyState(final View view, final Editable editable, final int n) {
    }

    /**
     * Returning 0, InputType.TYPE_NULL, tells the system that no soft keyboard is needed for this
     * listener.
     */
    @Override
    public int getInputType() {
        return 0;
    }

    /**
     * All hardware key handlers return true, which consumes the event so that physical keys cannot
     * type into the field.
     */
    @Override
    public boolean onKeyDown(final View view, final Editable editable, final int n, final KeyEvent keyEvent) {
        return true;
    }

    @Override
    public boolean onKeyOther(final View view, final Editable editable, final KeyEvent keyEvent) {
        return true;
    }

    @Override
    public boolean onKeyUp(final View view, final Editable editable, final int n, final KeyEvent keyEvent) {
        return true;
    }
}
