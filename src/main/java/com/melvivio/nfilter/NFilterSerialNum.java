package com.melvivio.nfilter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.keypad.AdController;
import app.keypad.AdDisplayState;
import app.keypad.ConsentDialog;
import app.keypad.FlagStorage;
import app.keypad.GridSizer;
import app.keypad.KeypadView;
import app.keypad.NetworkInfoReader;
import app.keypad.PanelController;
import app.keypad.SearchHeaderLayout;
import app.keypad.SecureKeypadManager;
import app.keypad.SecurityGuard;
import app.keypad.SessionKeys;
import app.keypad.StringUtils;
import app.keypad.ViewUtils;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;

import keypadcrypto.Crypto;
import app.util.Logger;

public class NFilterSerialNum extends Activity implements KeypadListener, KeyListener {
    /**
     * When true, initKeypadView sets fullWidthInput on and fullWidthButtons off and returns before
     * secureMode is looked at, so this flag takes precedence over secureMode.
     */
    private boolean hideKeypad;
    /**
     * Built in onCreate from tabletMode, keypadWidth or neither; it stays null until then and is
     * set back to null in onDestroy, so the layout methods must not run outside that window.
     */
    private GridSizer screenHelper = null;
    private String caption = "";
    private String messageText = "";
    private String iconUrl = null;
    private int inputStyle = 0;
    private int backgroundStyle = 0;
    private String keyboardTheme = "";
    private String colorValue = null;
    private int textSize = 0;
    private Intent launchIntent = null;
    private String appPackage = "";
    private boolean secureMode = false;
    /**
     * Selects between the fixed grid layouts (layoutWide in portrait, layoutNarrow in landscape)
     * and the anchor-offset layout that measures a view's on-screen position first.
     */
    private boolean useSmallLayout = true;
    private boolean splitInput = false;
    /**
     * Public so other classes can reach the session; onCreate reuses an existing one only when
     * saveState is false, otherwise it creates a fresh KeypadView.
     */
    public PanelController session = null;
    private boolean keepAlive = false;
    private boolean secureKeypad = false;
    private boolean showImage = false;
    private boolean autoRotate = true;
    private boolean maskInput = false;
    private boolean needsVerify = false;
    private String titleFont = null;
    private String decryptKey = null;
    private String colorHex = null;
    private boolean compact = false;
    /**
     * Display mode for the entered text; stays 1 unless the intent carries a numeric string for
     * it, and onNFilterClick branches on values 0, 1, 2, 4 and 5.
     */
    private int keyMode = 1;
    private int inputTextSize = 0;
    private int keyCount = 0;
    /**
     * Default of 3 is kept when the intent has no value; it is passed to the keypad view as
     * inputGravity.
     */
    private int rows = 3;
    private String resultValue = "";
    private String primaryLabel = "";
    private String splitValue = "";
    /**
     * Length given to the keypad config and to splitDigits: 13 in split-input mode, otherwise the
     * intent's numeric string, or 64 when that string is empty.
     */
    private int maxDigits = 0;
    private boolean dimmed = false;
    private boolean showDots = false;
    private boolean allowCopy = false;
    private Bitmap logo = null;
    private String localeTag = null;
    private boolean tabletMode = false;
    private int sizeX = 0;
    private int sizeY = 0;
    private boolean useLocale = false;
    private boolean showPage = false;
    private String token = null;
    private String footer = null;
    private String bannerText = null;
    private int offsetX = 0;
    private int offsetY = 0;
    private float ratio = 0.0F;
    private int colorIndex = 0;
    private boolean gridMode = false;
    private String fontAsset = "";
    private int keypadWidth = 0;
    private int keyHeight = 0;
    private int buttonWidth = 0;
    /**
     * onCreate replaces this with the intent value, whose own default is 16, so the initial 1 is
     * only seen before onCreate runs.
     */
    private int margin = 1;
    /**
     * When false and the sizer's height plus width exceed 2080, every layout path doubles its item
     * dimensions.
     */
    private boolean autoPosition = true;
    private boolean aligned = true;
    private HashMap<Integer, String> extraMap = null;
    private String templateText = null;
    /**
     * Replaced in onCreate by getStringArrayExtra, which returns null when the extra is absent, so
     * these two-element arrays do not survive onCreate.
     */
    private String[] pinCodes = new String[2];
    private String[] tagCodes = new String[2];
    private boolean multiLine = false;
    private boolean quietMode = false;
    private boolean saveState = true;
    private String appId = null;
    private String appKey = null;
    private String textColor = null;
    private boolean fullScreen = false;
    private boolean zeroMask = false;
    private int bottomPadding = 0;
    private boolean sendResult = false;
    /**
     * Parsed with Color.parseColor in onCreate when not empty, so it must be a colour string that
     * Android understands.
     */
    private String accentColor = ViewUtils.decodeString("");

    // Replaces the last visible character of the input with a mask dot.
    public Handler handler = new Handler() {
        // The message code picks the field: 100 masks primaryInput and 200 masks secondaryInput;
        // any other code only reaches the base class handler.
        @Override
        public void handleMessage(Message message) {
            String digits;
            String clearLast;
            switch (message.what) {
                case 100:
                    digits = NFilterSerialNum.getKeypadView(NFilterSerialNum.this).primaryInput.getText().toString();
                    // Guards against substring(0, -1) on an empty field. Example: "12345" becomes
                    // "1234" plus a bullet, and the cursor is moved to the end of the new
                    // five-character text.
                    if (digits.length() != 0) {
                        clearLast = digits.substring(0, digits.length() - 1);
                        digits = new StringBuilder().insert(0, clearLast).append(Character.toString('\u2022')).toString();
                        NFilterSerialNum.getKeypadView(NFilterSerialNum.this).primaryInput.setText(digits);
                        NFilterSerialNum.getKeypadView(NFilterSerialNum.this).primaryInput.setSelection(digits.length());
                        break;
                    }
                    break;
                case 200:
                    digits = NFilterSerialNum.getKeypadView(NFilterSerialNum.this).secondaryInput.getText().toString();
                    if (digits.length() != 0) {
                        clearLast = digits.substring(0, digits.length() - 1);
                        digits = new StringBuilder().insert(0, clearLast).append(Character.toString('\u2022')).toString();
                        NFilterSerialNum.getKeypadView(NFilterSerialNum.this).secondaryInput.setText(digits);
                        NFilterSerialNum.getKeypadView(NFilterSerialNum.this).secondaryInput.setSelection(digits.length());
                        break;
                    }
                    break;
            }
            super.handleMessage(message);
        }
    };
    /**
     * Registered through LocalBroadcastManager at the start of onCreate and unregistered in
     * onDestroy, so it only gets broadcasts sent inside this process.
     */
    private BroadcastReceiver receiver = new NFilterSerialNumReceiver(this);
    private SearchHeaderLayout keypadView = null;
    /**
     * Encrypted form of the current entry from the last key event; onNFilterClick decrypts it for
     * display and the first button copies it into the result intent.
     */
    public String selectedKey = null;
    public String selectedTag = "";
    public String sessionTag = null;
    /**
     * Number of characters entered, taken from each key event; while it is 0 the first button does
     * nothing.
     */
    public int keyLength = 0;
    private byte[] keyBytes = null;
    private String extraId = null;
    private String returnCode = null;
    private String hashKey = null;
    /**
     * View whose window position decides where the keypad is placed; looked up and then read
     * inside a posted runnable in both layout methods.
     */
    private View anchorView = null;

    /**
     * These static accessors let the anonymous listeners and runnables below read private fields
     * through the outer instance instead of touching them directly.
     */
    public static Intent getLaunchIntent(NFilterSerialNum activity) {
        return activity.launchIntent;
    }

    public static View getAnchorView(NFilterSerialNum activity) {
        return activity.anchorView;
    }

    public static String getHashKey(NFilterSerialNum activity) {
        return activity.hashKey;
    }

    public static GridSizer getScreenHelper(NFilterSerialNum activity) {
        return activity.screenHelper;
    }

    public static SearchHeaderLayout getKeypadView(NFilterSerialNum activity) {
        return activity.keypadView;
    }

    /**
     * Uses the same getBaseContext() instance as registerLocalReceiver, so the receiver is looked
     * up in the same LocalBroadcastManager it was added to.
     */
    private void unregisterLocalReceiver() {
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this.receiver);
    }

    public static boolean isKeepAlive(NFilterSerialNum activity) {
        return activity.keepAlive;
    }

    public static byte[] getKeyBytes(NFilterSerialNum activity) {
        return activity.keyBytes;
    }

    /**
     * Splits display text for the input views. With the pair separator the text is cut at 6
     * characters into two parts; otherwise it returns count one-character parts, leaving "" for
     * positions past the end. Example: "123456789" with the pair separator gives "123456" and
     * "789"; "12" with count 4 gives "1", "2", "", "".
     */
    private String[] splitDigits(String value, String separator, int count) {
        int length = value.length();
        // The pair mode is chosen by comparing the separator with the marker from
        // AdDisplayState.xorDecode; onNFilterClick passes a ViewUtils value in split-input mode
        // and "" for the multi-field modes.
        boolean isPair = separator.equals(AdDisplayState.xorDecode(""));
        int index = 0;
        if (isPair) {
            String[] parts = new String[2];
            // Text of six characters or fewer stays whole in the first part, so the second field
            // is cleared to "" instead of left at its old value.
            if (length <= 6) {
                parts[0] = value;
                parts[1] = "";
                return parts;
            }
            parts[0] = value.substring(0, 6);
            parts[1] = value.substring(6);
            return parts;
        }
        String[] parts = new String[count];
        int next;
        for (; index < count; index = next) {
            next = index + 1;
            // substring throws StringIndexOutOfBoundsException once index + 1 passes the text
            // length; catching it turns every missing position into an empty field.
            try {
                parts[index] = value.substring(index, next);
            } catch (StringIndexOutOfBoundsException e) {
                parts[index] = "";
            }
        }
        return parts;
    }

    public static String getAppPackage(NFilterSerialNum activity) {
        return activity.appPackage;
    }

    /**
     * Portrait layout. The API bucket from Crypto and the sizer's size class decide the path: a
     * tagged or expanded layout, a fixed small grid, or a grid placed below an anchor view once
     * its window position is known. It ends by passing the updated sizer to the session.
     */
    private void initPortraitCommon() {
        int apiBucket = Crypto.getApiBucket(Build.VERSION.SDK_INT);
        int sum = this.screenHelper.getHeight() + this.screenHelper.getWidth();
        Logger.log(AdDisplayState.xorDecode(""),
                new StringBuilder().insert(0, ViewUtils.decodeString("")).append(apiBucket).toString());
        // Java binds && tighter than ||, so this reads: the bucket is not 3, 4 or 5, or the size
        // class matches neither of the two named classes. Only a bucket of 3 to 5 together with
        // one of those two classes reaches the grid branches below.
        if (apiBucket != 3 && apiBucket != 4 && apiBucket != 5
                || !this.screenHelper.getSizeClass().equals(AdDisplayState.xorDecode(""))
                && !this.screenHelper.getSizeClass().equals(ViewUtils.decodeString(""))) {
            // Density 160 dpi is Android's baseline mdpi density; only that density with this size
            // class gets the tagged layout here, and every other case gets layoutExpanded.
            if (this.screenHelper.getSizeClass().equals(AdDisplayState.xorDecode("")) && this.screenHelper.getDensityDpi() == 160) {
                this.keypadView.applyTaggedLayout(this.screenHelper.getItemSize());
            } else {
                this.keypadView.layoutExpanded(this.screenHelper.getItemSize());
            }
        } else if (this.useSmallLayout) {
            this.screenHelper.setItemDimensions(3, 4);
            // Example: a height of 1920 plus a width of 1080 gives 3000, above 2080, so with
            // autoPosition off the 3 by 4 grid becomes 6 by 12.
            if (!this.autoPosition && sum > 2080) {
                this.screenHelper.setItemDimensions(6, 12);
            }
            this.keypadView.layoutWide(this.screenHelper.getItemSize());
        } else {
            this.screenHelper.setItemDimensions(3, 8);
            if (!this.autoPosition && sum > 2080) {
                this.screenHelper.setItemDimensions(6, 16);
            }
            // Resource ids are resolved by name at runtime in the host package, so the layout
            // files must define these names in that package.
            this.anchorView = findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage));
            // Visibility 4 is View.INVISIBLE: the views are hidden but still take up their space,
            // so the anchor keeps its measured position.
            findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage)).setVisibility(4);
            findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage)).setVisibility(4);
            // Posting delays the read until the view has been laid out; before that
            // getLocationInWindow would not yet give the final position. location[1] is the
            // anchor's top in window pixels and becomes the keypad's top offset.
            this.anchorView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    NFilterSerialNum.getAnchorView(NFilterSerialNum.this).getLocationInWindow(location);
                    NFilterSerialNum.getKeypadView(NFilterSerialNum.this).layoutWithTopOffset(ViewUtils.decodeString(""), NFilterSerialNum.getScreenHelper(NFilterSerialNum.this).getItemSize(), location[1]);
                }
            });
        }
        // Applied after whichever branch ran, so on this size class the tagged layout is laid over
        // the result of the branch above.
        if (this.screenHelper.getSizeClass().equals(ViewUtils.decodeString(""))) {
            this.keypadView.applyTaggedLayout(this.screenHelper.getItemSize());
        }
        // Hands the resized sizer to the session so its key grid matches the new item dimensions.
        this.session.onPageChanged(this.screenHelper);
    }

    public static String getExtraId(NFilterSerialNum activity) {
        return activity.extraId;
    }

    /**
     * Builds the keypad view once, copying the settings parsed in onCreate; the null check makes
     * the calls from later configuration changes do nothing. It must run after onCreate has read
     * the extras, because it only copies fields and never reads the intent.
     */
    private void initKeypadView() {
        if (this.keypadView != null) {
            return;
        }
        this.keypadView = new SearchHeaderLayout(this, this.appPackage);
        this.keypadView.labelText = this.caption;
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.inputStyle).append(AdDisplayState.xorDecode("")).append(this.keyCount).append(ViewUtils.decodeString("")).append(this.rows).toString());
        this.keypadView.titleTextSize = this.inputStyle;
        this.keypadView.titleTextSizeUnit = this.backgroundStyle;
        this.keypadView.messageText = this.keyboardTheme;
        this.keypadView.messageColor = this.colorValue;
        if (this.textSize != 0) {
            this.keypadView.messageTextSize = this.textSize;
        }
        this.keypadView.inputTextSize = this.inputTextSize;
        this.keypadView.keyCount = this.keyCount;
        this.keypadView.inputGravity = this.rows;
        this.keypadView.swapSides = this.showDots;
        this.keypadView.useBitmap = this.allowCopy;
        this.keypadView.iconBitmap = this.logo;
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.primaryLabel).toString());
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.splitValue).toString());
        // Multi-field mode: the first split part names the inputs and the rest are parsed as
        // integers. Example: parts "pin", "2", "5" give multiInputName "pin" and inputIndices {2,
        // 5}; a part that is not a number makes parseInt throw NumberFormatException.
        if (this.splitValue != null && !this.splitValue.equals("")) {
            String[] parts = this.splitValue.split(AdDisplayState.xorDecode(""));
            this.keypadView.multiInputName = parts[0];
            this.keypadView.multiInputCount = this.maxDigits;
            int count = parts.length - 1;
            int[] indices = new int[count];
            int next;
            for (int idx = 0; idx < count; idx = next) {
                next = idx + 1;
                indices[idx] = Integer.parseInt(parts[next]);
            }
            this.keypadView.inputIndices = indices;
        } else if (this.primaryLabel != null && !this.primaryLabel.equals("")) {
            this.keypadView.multiInputPrefix = this.primaryLabel;
            this.keypadView.inputCount = this.maxDigits;
        }
        this.keypadView.compact = this.secureKeypad;
        this.keypadView.showIcon = this.compact;
        this.keypadView.dualInput = this.splitInput;
        if (this.titleFont != null) {
            this.keypadView.backgroundColor = this.titleFont;
        }
        if (this.iconUrl != null) {
            this.keypadView.titleColor = this.iconUrl;
        }
        if (!this.decryptKey.equals("")) {
            this.keypadView.iconNames = this.decryptKey;
        }
        if (!this.colorHex.equals("")) {
            this.keypadView.iconBackground = this.colorHex;
        }
        if (this.token != null) {
            this.keypadView.widthSpec = this.token;
        }
        if (this.footer != null) {
            this.keypadView.heightSpec = this.footer;
        }
        if (this.bannerText != null) {
            this.keypadView.inputSpec = this.bannerText;
        }
        if (this.keypadWidth > 0) {
            this.keypadView.sideWidth = this.keypadWidth;
        }
        if (this.keyHeight > 0) {
            this.keypadView.sideLeftMargin = this.keyHeight;
        }
        if (this.buttonWidth > 0) {
            this.keypadView.sideRightMargin = this.buttonWidth;
        }
        // margin holds the intent value, 16 by default, so this normally applies; a caller passing
        // 0 or less leaves the view's own sideGravity in place.
        if (this.margin > 0) {
            this.keypadView.sideGravity = this.margin;
        }
        if (this.bottomPadding > 0) {
            this.keypadView.minHeight = this.bottomPadding;
        }
        this.keypadView.inputClickable = this.dimmed;
        // Creates the child views from the properties set above, so every property must be
        // assigned first; titleView and the two buttons are used right after this call.
        this.keypadView.bindViews();
        if (this.fontAsset != null && !this.fontAsset.equals("")) {
            // A font name matching the decoded ViewUtils value, ignoring case, means the default
            // typeface; any other name is loaded from the app's assets, and createFromAsset throws
            // if that asset does not exist.
            if (ViewUtils.decodeString("").equalsIgnoreCase(this.fontAsset)) {
                this.keypadView.titleView.setTypeface(Typeface.DEFAULT);
            } else {
                Typeface typeface = Typeface.createFromAsset(getAssets(), this.fontAsset);
                this.keypadView.titleView.setTypeface(typeface);
            }
        }
        this.keypadView.titleView.setText(this.messageText);
        // Confirm button. When needsVerify is on it first runs the integrity check with false,
        // then, if at least one character has been entered, copies the encrypted entry, optional
        // decrypted copy, tags, length, key bytes and result value into the launch intent and
        // returns it.
        this.keypadView.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(SessionKeys.decodeString(""), AdController.decodeString(""));
                Logger.log(SessionKeys.decodeString(""), new StringBuilder().insert(0, AdController.decodeString("")).append(NFilterSerialNum.this.keyLength).toString());
                if (NFilterSerialNum.isNeedsVerify(NFilterSerialNum.this)) {
                    new SecurityGuard(NFilterSerialNum.this).checkIntegrity(false);
                }
                if (NFilterSerialNum.this.keyLength != 0) {
                    NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(SessionKeys.decodeString(""), NFilterSerialNum.this.selectedKey);
                    if (NFilterSerialNum.getExtraId(NFilterSerialNum.this) != null) {
                        // When the event carried an extra id, a decrypted copy of the entry is
                        // added as a String alongside the encrypted one.
                        NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(AdController.decodeString(""), new String(Crypto.getInstance().decryptValue(NFilterSerialNum.this.selectedKey)));
                    }
                    Logger.log(SessionKeys.decodeString(""), new StringBuilder().insert(0, AdController.decodeString("")).append(NFilterSerialNum.isKeepAlive(NFilterSerialNum.this)).toString());
                    // keepAlive decides which of the two extra names the encrypted entry is stored
                    // under a second time.
                    if (NFilterSerialNum.isKeepAlive(NFilterSerialNum.this)) {
                        Logger.log(SessionKeys.decodeString(""), new StringBuilder().insert(0, AdController.decodeString("")).append(NFilterSerialNum.this.selectedKey).toString());
                        NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(SessionKeys.decodeString(""), NFilterSerialNum.this.selectedKey);
                    } else {
                        Logger.log(AdController.decodeString(""), new StringBuilder().insert(0, SessionKeys.decodeString("")).append(NFilterSerialNum.this.selectedKey).toString());
                        NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(AdController.decodeString(""), NFilterSerialNum.this.selectedKey);
                    }
                    // The hash key is only added when sendResult is on; onNFilterClick only stores
                    // it in that same case.
                    if (NFilterSerialNum.isSendResult(NFilterSerialNum.this)) {
                        Logger.log(SessionKeys.decodeString(""), new StringBuilder().insert(0, AdController.decodeString("")).append(NFilterSerialNum.getHashKey(NFilterSerialNum.this)).toString());
                        NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(SessionKeys.decodeString(""), NFilterSerialNum.getHashKey(NFilterSerialNum.this));
                    }
                    NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(AdController.decodeString(""), NFilterSerialNum.getReturnCode(NFilterSerialNum.this));
                    NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(SessionKeys.decodeString(""), NFilterSerialNum.this.selectedTag);
                    Logger.log(AdController.decodeString(""), new StringBuilder().insert(0, SessionKeys.decodeString("")).append(NFilterSerialNum.this.selectedTag).toString());
                    NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(AdController.decodeString(""), NFilterSerialNum.this.keyLength);
                    NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(SessionKeys.decodeString(""), NFilterSerialNum.this.sessionTag);
                    // Key bytes are optional in the event; when present they are turned into a
                    // String with the platform default charset before being stored.
                    if (NFilterSerialNum.getKeyBytes(NFilterSerialNum.this) != null) {
                        NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(AdController.decodeString(""), new String(NFilterSerialNum.getKeyBytes(NFilterSerialNum.this)));
                    }
                    NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).putExtra(SessionKeys.decodeString(""), NFilterSerialNum.getResultValue(NFilterSerialNum.this));
                    // -1 is Activity.RESULT_OK. The intent returned is the launch intent itself,
                    // so the caller gets back its own extras together with the ones added above.
                    NFilterSerialNum.this.setResult(-1, NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this));
                    Logger.log(AdController.decodeString(""), SessionKeys.decodeString(""));
                    Logger.log(AdController.decodeString(""), new StringBuilder().insert(0, SessionKeys.decodeString("")).append(NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).getStringExtra(AdController.decodeString(""))).toString());
                    Logger.log(SessionKeys.decodeString(""), new StringBuilder().insert(0, AdController.decodeString("")).append(NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).getStringExtra(SessionKeys.decodeString(""))).toString());
                    Logger.log(AdController.decodeString(""), new StringBuilder().insert(0, SessionKeys.decodeString("")).append(NFilterSerialNum.getLaunchIntent(NFilterSerialNum.this).getIntExtra(AdController.decodeString(""), 0)).toString());
                    // Pending mask messages are dropped so the two-second callbacks cannot edit
                    // the input views after the screen closes.
                    NFilterSerialNum.this.handler.removeMessages(100);
                    NFilterSerialNum.this.handler.removeMessages(200);
                    NFilterSerialNum.this.finish();
                }
            }
        });
        // Cancel button: it returns the code 110 with RESULT_CANCELED (0) on the launch intent,
        // the same result onBackPressed gives.
        this.keypadView.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFilterSerialNum.this.handler.removeMessages(100);
                NFilterSerialNum.this.handler.removeMessages(200);
                Intent returnIntent = NFilterSerialNum.this.getIntent();
                returnIntent.putExtra(ViewUtils.decodeString(""), 110);
                NFilterSerialNum.this.setResult(0, returnIntent);
                NFilterSerialNum.this.finish();
            }
        });
        if (this.showImage) {
            // The two image resource ids are looked up once when the view is built and captured as
            // finals, so the click listener passes them on as strings without looking them up
            // again.
            final int firstResId = getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage);
            final int secondResId = getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage);
            ImageView logoButton = (ImageView) findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage));
            logoButton.setVisibility(0);
            logoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsentDialog dialog = new ConsentDialog(NFilterSerialNum.this, NFilterSerialNum.getAppPackage(NFilterSerialNum.this));
                    Map<String, String> imageResIdMap = new HashMap<>();
                    imageResIdMap.put(AdController.decodeString(""), "" + firstResId);
                    imageResIdMap.put(SessionKeys.decodeString(""), "" + secondResId);
                    imageResIdMap.put(AdController.decodeString(""), SessionKeys.decodeString(""));
                    imageResIdMap.put(AdController.decodeString(""), SessionKeys.decodeString(""));
                    imageResIdMap.put(AdController.decodeString(""), SessionKeys.decodeString(""));
                    dialog.showConsentView(imageResIdMap);
                }
            });
        }
        // If neither hideKeypad nor secureMode is set, the two full-width flags keep whatever
        // SearchHeaderLayout starts with.
        if (this.hideKeypad) {
            this.keypadView.fullWidthInput = true;
            this.keypadView.fullWidthButtons = false;
            return;
        }
        if (this.secureMode) {
            this.keypadView.fullWidthInput = false;
            this.keypadView.fullWidthButtons = true;
        }
    }

    public static String getReturnCode(NFilterSerialNum activity) {
        return activity.returnCode;
    }

    /**
     * Landscape layout with the same bucket and size-class test as portrait. Outside the grid case
     * it resets the layout, adding the minimal layout for one size class; the grid cases use 3 by
     * 6 with layoutNarrow, or the anchor-offset path. No tagged layout is applied afterwards.
     */
    private void applyLandscapeLayout() {
        int apiBucket = Crypto.getApiBucket(Build.VERSION.SDK_INT);
        int sum = this.screenHelper.getHeight() + this.screenHelper.getWidth();
        Logger.log(AdDisplayState.xorDecode(""),
                new StringBuilder().insert(0, ViewUtils.decodeString("")).append(apiBucket).toString());
        if (apiBucket != 3 && apiBucket != 4 && apiBucket != 5
                || !this.screenHelper.getSizeClass().equals(AdDisplayState.xorDecode(""))
                && !this.screenHelper.getSizeClass().equals(ViewUtils.decodeString(""))) {
            if (this.screenHelper.getSizeClass().equals(AdDisplayState.xorDecode(""))) {
                this.keypadView.resetLayout();
                this.keypadView.layoutMinimal();
            } else {
                this.keypadView.resetLayout();
            }
        } else if (this.useSmallLayout) {
            // Example: height 1920 plus width 1080 is 3000, above 2080, so with autoPosition off
            // the 3 by 6 grid becomes 6 by 12.
            this.screenHelper.setItemDimensions(3, 6);
            if (!this.autoPosition && sum > 2080) {
                this.screenHelper.setItemDimensions(6, 12);
            }
            this.keypadView.layoutNarrow(this.screenHelper.getItemSize());
        } else {
            this.screenHelper.setItemDimensions(3, 8);
            if (!this.autoPosition && sum > 2080) {
                this.screenHelper.setItemDimensions(6, 16);
            }
            this.anchorView = findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage));
            findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage)).setVisibility(4);
            findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage)).setVisibility(4);
            this.anchorView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    NFilterSerialNum.getAnchorView(NFilterSerialNum.this).getLocationInWindow(location);
                    NFilterSerialNum.getKeypadView(NFilterSerialNum.this).layoutWithTopOffset(ButtonClickEvent.decodeString(""), NFilterSerialNum.getScreenHelper(NFilterSerialNum.this).getItemSize(), location[1]);
                }
            });
        }
        this.session.onPageChanged(this.screenHelper);
    }

    public static boolean isSendResult(NFilterSerialNum activity) {
        return activity.sendResult;
    }

    public static String getResultValue(NFilterSerialNum activity) {
        return activity.resultValue;
    }

    /**
     * Called first in onCreate, before any early return, so onDestroy always has a registered
     * receiver to remove.
     */
    private void registerLocalReceiver() {
        IntentFilter intentFilter = new IntentFilter(AdDisplayState.xorDecode(""));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(this.receiver, intentFilter);
    }

    public static boolean isNeedsVerify(NFilterSerialNum activity) {
        return activity.needsVerify;
    }

    /**
     * Offsets each character by its position plus 134. The bytes are decoded with the platform
     * charset and the code point at position i gets i + 5 + 129 added. Example: byte 65 at
     * position 0 becomes code point 199 and at position 1 becomes 200. Only the first char from
     * Character.toChars is kept.
     */
    public String shiftChars(int length, byte[] data) {
        String result = "";
        int i = 0;
        while (i < length) {
            // Reads by char index in the decoded text, so a length longer than the decoded text
            // throws StringIndexOutOfBoundsException.
            int codePoint = new String(data, 0, length).codePointAt(i) + (i + 5 + 129);
            StringBuilder builder = new StringBuilder().insert(0, result);
            char ch = Character.toChars(codePoint)[0];
            i++;
            result = builder.append(ch).toString();
        }
        return result;
    }

    /**
     * Undoes shiftChars for keyLength characters: walking from the last position down to 0 it
     * subtracts i + 134, then reverses the collected text so the result keeps the original order.
     * Example: code point 199 at position 0 returns 65. A result below zero makes
     * Character.toChars throw IllegalArgumentException.
     */
    public String unshiftReversed(byte[] data) {
        int i = this.keyLength - 1;
        String result = "";
        while (i >= 0) {
            int codePoint = new String(data).codePointAt(i) - (i + 5 + 129);
            StringBuilder builder = new StringBuilder().insert(0, result);
            char ch = Character.toChars(codePoint)[0];
            i--;
            result = builder.append(ch).toString();
        }
        StringBuffer buffer = new StringBuffer(result);
        return new String(buffer.reverse());
    }

    /**
     * Every finish, whether from a button or elsewhere, drops pending mask messages and resets
     * SecureKeypadManager's static state before the activity closes.
     */
    @Override
    public void finish() {
        if (this.handler != null) {
            this.handler.removeMessages(100);
            this.handler.removeMessages(200);
        }
        SecureKeypadManager.resetStatics();
        super.finish();
    }

    /**
     * Sets the process default Locale and pushes it into the base context's resources; onCreate
     * calls it before setContentView so inflated text uses the requested language.
     */
    public void setLocale(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Loads a stored flag. If loadFlag throws, restoreFlag chooses between saving true and
     * treating the flag as false. A true flag collects network parameters and, when that gives a
     * non-null map, shows them in an info dialog.
     */
    public void verifyIntegrity(boolean restoreFlag) {
        FlagStorage flagStorage = null;
        boolean currentFlag;
        try {
            flagStorage = new FlagStorage(this);
            currentFlag = flagStorage.loadFlag();
            Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(currentFlag).toString());
        } catch (Exception e) {
            Logger.log(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""));
            if (restoreFlag) {
                flagStorage.saveFlag(true);
                Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(true).toString());
                currentFlag = true;
            } else {
                Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(false).toString());
                currentFlag = false;
            }
        }
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(currentFlag).toString());
        if (currentFlag) {
            Map<String, String> requestMap = new NetworkInfoReader().getNetworkParams(this);
            if (requestMap != null) {
                new ConsentDialog(this, "").showInfoDialog(requestMap);
            }
        }
    }

    /**
     * Returns the same RESULT_CANCELED and 110 code as the second button before the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = getIntent();
        returnIntent.putExtra(ViewUtils.decodeString(""), 110);
        setResult(0, returnIntent);
        super.onBackPressed();
    }

    /**
     * Also called directly at the end of onCreate with the current configuration, so the first
     * layout goes through this path. It drops pending masks, builds the keypad view if needed,
     * sets padding and title, then lays out by orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(newConfig.orientation).toString());
        if (this.handler != null) {
            this.handler.removeMessages(100);
            this.handler.removeMessages(200);
        }
        initKeypadView();
        // Padding 7 is only used when autoRotate is on and the sizer reports this size class;
        // every other case resets it to 0.
        if (this.autoRotate && this.screenHelper.getSizeClass().equals(ViewUtils.decodeString(""))) {
            this.screenHelper.setPadding(7);
        } else {
            this.screenHelper.setPadding(0);
        }
        if (this.tabletMode) {
            this.screenHelper.setTitleAndMode("", newConfig.orientation);
        } else {
            this.screenHelper.setTitle(AdDisplayState.xorDecode(""));
        }
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT and 2 is ORIENTATION_LANDSCAPE; an
        // undefined orientation (0) skips both layout passes.
        switch (newConfig.orientation) {
            case 1:
                initPortraitCommon();
                break;
            case 2:
                applyLandscapeLayout();
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters: window flags, receiver and locale come first, the title feature must be
     * requested before setContentView, and all extras are read before the config, sizer and
     * session are built. It returns early with no layout when the layout resource is missing or
     * the session refuses the sizer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE, which keeps the keypad out of
        // screenshots and off non-secure displays.
        getWindow().addFlags(8192);
        registerLocalReceiver();
        this.launchIntent = getIntent();
        this.localeTag = this.launchIntent.getStringExtra(AdDisplayState.xorDecode(""));
        this.useLocale = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        if (this.useLocale) {
            setLocale(this.localeTag);
        }
        // Feature 1 is Window.FEATURE_NO_TITLE; Android throws if features are requested after
        // setContentView, so this must stay above it.
        requestWindowFeature(1);
        Logger.log(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""));
        try {
            this.appPackage = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            if (this.appPackage.equals("") && this.appPackage.equals(null)) {
                Logger.log(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(e).toString());
        }
        // getIdentifier returns 0 when no layout with this name exists in the package; the
        // activity then stays open with no content view and no session.
        int layoutId = getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage);
        if (layoutId == 0) {
            Logger.log(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""));
            return;
        }
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(layoutId).toString());
        setContentView(layoutId);
        Logger.log(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""));
        // These raw byte and string extras are only checked later, when the keypad config is
        // filled in.
        byte[] intentByteArray = this.launchIntent.getByteArrayExtra(AdDisplayState.xorDecode(""));
        String intentString = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(ViewUtils.decodeString("")));
        byte[] secondByteArray = this.launchIntent.getByteArrayExtra(AdDisplayState.xorDecode(""));
        String secondString = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(ViewUtils.decodeString("")));
        boolean autoSendKey = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), true);
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(autoSendKey).toString());
        boolean autoSendResult = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), true);
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(autoSendResult).toString());
        this.autoRotate = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), true);
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.autoRotate).toString());
        boolean isLandscape = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        this.keepAlive = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        this.tabletMode = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        this.sizeX = this.launchIntent.getIntExtra(AdDisplayState.xorDecode(""), 0);
        this.sizeY = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.splitInput = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        String payload = this.launchIntent.getStringExtra(ViewUtils.decodeString(""));
        this.secureKeypad = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        this.compact = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.compact).toString());
        this.caption = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.caption).toString());
        this.messageText = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(ViewUtils.decodeString("")));
        this.iconUrl = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.iconUrl).toString());
        this.inputStyle = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.backgroundStyle = this.launchIntent.getIntExtra(AdDisplayState.xorDecode(""), 0);
        this.keyboardTheme = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(ViewUtils.decodeString("")));
        this.colorValue = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.colorValue).toString());
        this.textSize = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.needsVerify = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.needsVerify).toString());
        // The integrity check runs here with true when the screen opens; the confirm button runs
        // it again with false.
        if (this.needsVerify) {
            new SecurityGuard(this).checkIntegrity(true);
        }
        this.dimmed = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        this.maxDigits = 0;
        // Split-input mode fixes the length at 13 and ignores the caller's value; otherwise a
        // non-numeric string makes parseInt throw, and an empty one gives 64.
        if (this.splitInput) {
            this.maxDigits = 13;
        } else {
            String maxDigitsExtra = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
            if (!maxDigitsExtra.equals("")) {
                this.maxDigits = Integer.parseInt(maxDigitsExtra);
                Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.maxDigits).toString());
            } else {
                this.maxDigits = 64;
                Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.maxDigits).toString());
            }
        }
        this.hideKeypad = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.hideKeypad).toString());
        this.secureMode = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.secureMode).toString());
        this.useSmallLayout = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), true);
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.useSmallLayout).toString());
        boolean isUserAction = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        this.showImage = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        // The integrity check only runs when the image button is enabled, and it uses the caller's
        // user-action flag to decide what happens when the stored flag cannot be read.
        if (this.showImage) {
            verifyIntegrity(isUserAction);
        }
        String keyModeExtra = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(keyModeExtra).toString());
        // An empty string keeps keyMode at 1; anything else must parse as an integer or parseInt
        // throws NumberFormatException.
        if (!keyModeExtra.equals("")) {
            this.keyMode = Integer.parseInt(keyModeExtra);
        }
        this.titleFont = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(ViewUtils.decodeString("")));
        Logger.log(AdDisplayState.xorDecode(""), new StringBuilder().insert(0, ViewUtils.decodeString("")).append(this.titleFont).toString());
        this.decryptKey = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.decryptKey).toString());
        this.colorHex = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(ViewUtils.decodeString("")));
        this.inputTextSize = this.launchIntent.getIntExtra(AdDisplayState.xorDecode(""), 0);
        this.keyCount = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.rows = this.launchIntent.getIntExtra(AdDisplayState.xorDecode(""), 3);
        this.showDots = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        this.allowCopy = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        this.logo = (Bitmap) this.launchIntent.getParcelableExtra(ViewUtils.decodeString(""));
        this.resultValue = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.resultValue).toString());
        this.primaryLabel = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(ViewUtils.decodeString("")));
        this.splitValue = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        this.showPage = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        this.token = this.launchIntent.getStringExtra(AdDisplayState.xorDecode(""));
        this.footer = this.launchIntent.getStringExtra(ViewUtils.decodeString(""));
        this.bannerText = this.launchIntent.getStringExtra(AdDisplayState.xorDecode(""));
        this.offsetX = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.offsetY = this.launchIntent.getIntExtra(AdDisplayState.xorDecode(""), 0);
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.token).toString());
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.footer).toString());
        Logger.log(ViewUtils.decodeString(""), new StringBuilder().insert(0, AdDisplayState.xorDecode("")).append(this.bannerText).toString());
        this.colorIndex = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.gridMode = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        this.fontAsset = this.launchIntent.getStringExtra(ViewUtils.decodeString(""));
        this.keypadWidth = this.launchIntent.getIntExtra(AdDisplayState.xorDecode(""), 0);
        this.keyHeight = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.buttonWidth = this.launchIntent.getIntExtra(AdDisplayState.xorDecode(""), 0);
        this.margin = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 16);
        this.autoPosition = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), true);
        this.aligned = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), true);
        // Unchecked cast: a Serializable extra of another type makes this throw
        // ClassCastException, while an absent extra gives null.
        this.extraMap = (HashMap) this.launchIntent.getSerializableExtra(AdDisplayState.xorDecode(""));
        this.templateText = this.launchIntent.getStringExtra(ViewUtils.decodeString(""));
        this.pinCodes = this.launchIntent.getStringArrayExtra(AdDisplayState.xorDecode(""));
        this.tagCodes = this.launchIntent.getStringArrayExtra(ViewUtils.decodeString(""));
        this.ratio = this.launchIntent.getFloatExtra(AdDisplayState.xorDecode(""), 0.0F);
        this.multiLine = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        this.quietMode = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        this.saveState = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), true);
        this.appId = this.launchIntent.getStringExtra(AdDisplayState.xorDecode(""));
        this.appKey = this.launchIntent.getStringExtra(ViewUtils.decodeString(""));
        this.textColor = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        this.fullScreen = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        this.zeroMask = this.launchIntent.getBooleanExtra(AdDisplayState.xorDecode(""), false);
        this.bottomPadding = this.launchIntent.getIntExtra(ViewUtils.decodeString(""), 0);
        this.accentColor = StringUtils.emptyIfBlank(this.launchIntent.getStringExtra(AdDisplayState.xorDecode("")));
        this.sendResult = this.launchIntent.getBooleanExtra(ViewUtils.decodeString(""), false);
        // Collects the settings the KeypadView session is created with; none of these values is
        // read again by this class after the session exists.
        AdDisplayState keypadConfig = new AdDisplayState();
        // Both strings go to setName, so a non-empty intentString written later replaces
        // secondString. Each try block swallows failures, including the NullPointerException from
        // reading length on an absent byte array, and that step is skipped.
        try {
            if (!secondString.equals("")) {
                keypadConfig.setName(secondString);
            }
        } catch (Exception e) {
        }
        try {
            if (intentByteArray.length != 0) {
                keypadConfig.setKeyBytes(intentByteArray);
            }
        } catch (Exception e) {
        }
        try {
            if (!intentString.equals("")) {
                keypadConfig.setName(intentString);
            }
        } catch (Exception e) {
        }
        // The response body is only set when sendResult is on and the array exists and is not
        // empty.
        if (this.sendResult && secondByteArray != null && secondByteArray.length != 0) {
            keypadConfig.setResponseBody(secondByteArray);
        }
        if (payload != null) {
            // getBytes uses the platform default charset to turn the payload into bytes.
            keypadConfig.setPayload(payload.getBytes());
        }
        keypadConfig.setReady(isLandscape);
        // Block size matches maxDigits, including the fixed 13 of split-input mode.
        if (this.splitInput) {
            keypadConfig.setBlockSize(13);
        } else {
            keypadConfig.setBlockSize(this.maxDigits);
        }
        keypadConfig.setVisible(this.splitInput);
        keypadConfig.setMessage(AdDisplayState.xorDecode(""));
        keypadConfig.setMode(this.keyMode);
        keypadConfig.setConnected(this.showPage);
        keypadConfig.setUrl(this.token);
        keypadConfig.setHost(this.footer);
        keypadConfig.setHost(this.bannerText);
        keypadConfig.setRequiresConsent(this.gridMode);
        keypadConfig.setPaused(this.keepAlive);
        keypadConfig.setTracking(this.aligned);
        // A zero offset, count or colour index leaves the config's own value untouched.
        if (this.offsetX != 0) {
            keypadConfig.setCount(this.offsetX);
        }
        if (this.offsetY != 0) {
            keypadConfig.setOffset(this.offsetY);
        }
        if (this.colorIndex != 0) {
            keypadConfig.setPriority(this.colorIndex);
        }
        keypadConfig.setDensity(this.ratio);
        keypadConfig.setHeaders(this.extraMap);
        keypadConfig.setTemplate(this.templateText);
        keypadConfig.setLabels(this.pinCodes);
        keypadConfig.setTags(this.tagCodes);
        keypadConfig.setVerified(this.multiLine);
        keypadConfig.setChannel(this.textColor);
        keypadConfig.setMuted(this.quietMode);
        keypadConfig.setScrollable(this.saveState);
        keypadConfig.setUserAgent(this.appId);
        keypadConfig.setCacheKey(this.appKey);
        keypadConfig.setRetained(this.fullScreen);
        keypadConfig.setFullscreen(this.zeroMask);
        // Color.parseColor is not wrapped here, so a string it cannot read throws
        // IllegalArgumentException out of onCreate.
        if (!this.accentColor.equals("")) {
            keypadConfig.setRetryDelay(Color.parseColor(this.accentColor));
        }
        keypadConfig.setRegistered(this.sendResult);
        // tabletMode wins over keypadWidth; with neither set the sizer uses its own measurements.
        if (this.tabletMode) {
            this.screenHelper = new GridSizer(this, this.tabletMode, this.sizeX, this.sizeY);
        } else if (this.keypadWidth != 0) {
            this.screenHelper = new GridSizer(this, this.keypadWidth);
        } else {
            this.screenHelper = new GridSizer(this);
        }
        int apiBucket = Crypto.getApiBucket(Build.VERSION.SDK_INT);
        int sum = this.screenHelper.getHeight() + this.screenHelper.getWidth();
        // The same bucket and size-class test as the layout methods picks the starting grid: 4 by
        // 4 (padding 7 for autoRotate on the first size class), or 4 by 5 in the grid case,
        // doubled to 8 by 10 when autoPosition is off and height plus width exceed 2080.
        if (apiBucket != 3 && apiBucket != 4 && apiBucket != 5
                || !this.screenHelper.getSizeClass().equals(ViewUtils.decodeString(""))
                && !this.screenHelper.getSizeClass().equals(AdDisplayState.xorDecode(""))) {
            if (this.autoRotate && this.screenHelper.getSizeClass().equals(ViewUtils.decodeString(""))) {
                this.screenHelper.setPadding(7);
                this.screenHelper.setItemDimensions(4, 4);
            } else {
                this.screenHelper.setItemDimensions(4, 4);
            }
        } else {
            this.screenHelper.setItemDimensions(4, 5);
            if (!this.autoPosition && sum > 2080) {
                this.screenHelper.setItemDimensions(8, 10);
            }
        }
        // An existing session is kept and only given the new sizer when saveState is false; in
        // every other case a new KeypadView is built from keypadConfig.
        if (!this.saveState && this.session != null) {
            this.session.onPageChanged(this.screenHelper);
        } else {
            this.session = new KeypadView(this, this.appPackage, keypadConfig);
        }
        // If the session rejects the sizer, onCreate stops here, so no listener is registered and
        // the screen stays without a keypad layout.
        if (!this.session.canSwipe(this.screenHelper)) {
            return;
        }
        this.session.registerListener();
        View layoutView = findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage));
        // 0 is View.VISIBLE and a background colour of 0 is fully transparent; the child view is
        // set to 8, View.GONE, so it also gives up its space.
        layoutView.setVisibility(0);
        layoutView.setBackgroundColor(0);
        layoutView.setClickable(false);
        layoutView.findViewById(getResources().getIdentifier(AdDisplayState.xorDecode(""), ViewUtils.decodeString(""), this.appPackage)).setVisibility(8);
        // Runs the first layout pass through the same code a rotation uses, which also builds the
        // keypad view.
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Releases views and references, stops and drops the handler, and unregisters the receiver;
     * the checks for a null handler elsewhere depend on this being set to null here.
     */
    @Override
    public void onDestroy() {
        ViewUtils.recycleViews(getWindow().getDecorView());
        this.screenHelper = null;
        this.keypadView = null;
        this.session = null;
        if (this.handler != null) {
            this.handler.removeMessages(100);
            this.handler.removeMessages(200);
            this.handler = null;
        }
        unregisterLocalReceiver();
        super.onDestroy();
    }

    /**
     * Called for each key event. It stores the event's fields, builds the display text, writes it
     * into the input views according to the input mode, schedules the delayed masking, and finally
     * zeroes the decrypted bytes.
     */
    @Override
    public void onNFilterClick(ButtonClickEvent event) {
        this.keyLength = event.getKeyLength();
        this.selectedKey = event.getSelectedKey();
        this.extraId = event.getExtraId();
        this.maskInput = event.isMaskInput();
        this.keyBytes = event.getKeyBytes();
        byte[] decrypted;
        String str;
        int i;
        // With no encrypted entry in the event the text is keyLength bullets and nothing is
        // decrypted.
        if (this.selectedKey != null) {
            this.handler.removeMessages(100);
            this.handler.removeMessages(200);
            decrypted = Crypto.getInstance().decryptBytes(this.selectedKey);
            int mode = this.keyMode;
            // Readable modes when masking is off. Mode 0 shows all characters and mode 1 shows
            // bullets with the last character readable, for example "abc" gives two bullets then
            // "c". Modes 4 and 5 keep the first six readable, and any mode not handled gives "".
            if (mode != 2 && !this.maskInput) {
                if (mode == 0) {
                    str = new String(decrypted);
                } else if (mode == 4) {
                    // Mode 4 shows entries of up to 7 characters in full. Example with 9
                    // characters "123456789": the loop adds bullets at positions 6 and 7 and the
                    // readable "9" at position 8, giving "123456" plus two bullets plus "9".
                    if (this.keyLength <= 7) {
                        str = new String(decrypted);
                    } else {
                        str = new String(decrypted, 0, 6);
                        // Only the last entered character stays readable.
                        for (i = 0; i < this.keyLength; i++) {
                            if (i > 5) {
                                str = new StringBuilder().insert(0, str).append(i == this.keyLength - 1 ? new String(decrypted, this.keyLength - 1, 1) : Character.toString('\u2022')).toString();
                            }
                        }
                    }
                } else if (mode == 5) {
                    // Mode 5 shows entries of up to 6 characters in full; from 7 on it puts the
                    // decoded separator after the sixth character, then bullets, with the last
                    // character readable.
                    if (this.keyLength < 7) {
                        str = new String(decrypted);
                    } else {
                        str = new StringBuilder().insert(0, new String(decrypted, 0, 6)).append(AdDisplayState.xorDecode("")).toString();
                        for (i = 0; i < this.keyLength; i++) {
                            if (i > 5) {
                                str = new StringBuilder().insert(0, str).append(i == this.keyLength - 1 ? new String(decrypted, this.keyLength - 1, 1) : Character.toString('\u2022')).toString();
                            }
                        }
                    }
                } else if (this.keyLength == 1) {
                    str = new StringBuilder().insert(0, "").append(new String(decrypted)).toString();
                } else if (mode == 0) {
                    str = new StringBuilder().insert(0, "").append(new String(decrypted, this.keyLength - 1, 1)).toString();
                } else if (mode == 1) {
                    str = "";
                    for (i = 0; i < this.keyLength; i++) {
                        str = new StringBuilder().insert(0, str).append(i == this.keyLength - 1 ? new String(decrypted, this.keyLength - 1, 1) : Character.toString('\u2022')).toString();
                    }
                } else {
                    str = "";
                }
            } else if (mode == 4 && this.maskInput || mode == 5 && this.maskInput) {
                if (this.keyLength < 7) {
                    str = new String(decrypted);
                } else {
                    if (mode == 5) {
                        str = new StringBuilder().insert(0, new String(decrypted, 0, 6)).append(ViewUtils.decodeString("")).toString();
                    } else {
                        str = new String(decrypted, 0, 6);
                    }
                    for (i = 0; i < this.keyLength; i++) {
                        if (i > 5) {
                            str = new StringBuilder().insert(0, str).append(Character.toString('\u2022')).toString();
                        }
                    }
                }
            } else {
                str = "";
                for (i = 0; i < this.keyLength; i++) {
                    str = new StringBuilder().insert(0, str).append(Character.toString('\u2022')).toString();
                }
            }
        } else {
            str = "";
            for (i = 0; i < this.keyLength; i++) {
                str = new StringBuilder().insert(0, str).append(Character.toString('\u2022')).toString();
            }
            decrypted = null;
        }
        // The hash key is only kept when sendResult is on, matching the confirm button, which only
        // sends it in that case.
        if (this.sendResult) {
            this.hashKey = event.getHashKey();
        }
        this.returnCode = event.getReturnCode();
        this.selectedTag = event.getSelectedTag();
        this.sessionTag = event.getSessionTag();
        // Multi-field mode gives one character per input view; unlike the prefix branch below it
        // does not check the array entries for null.
        if (this.splitValue != null && !this.splitValue.equals("")) {
            String[] splitDigits2 = splitDigits(str, "", this.maxDigits);
            if (splitDigits2 != null) {
                for (i = 0; i < splitDigits2.length; i++) {
                    this.keypadView.inputs[i].setText(splitDigits2[i]);
                }
            }
        } else if (this.primaryLabel != null && !this.primaryLabel.equals("")) {
            String[] parts = splitDigits(str, "", this.maxDigits);
            if (parts != null) {
                for (i = 0; i < parts.length; i++) {
                    TextView input = this.keypadView.inputs[i];
                    if (input != null) {
                        input.setText(parts[i]);
                    }
                }
            }
        } else if (this.splitInput) {
            // Split-input mode cuts the text at six characters into the two fields, then moves
            // focus and the cursor to the field currently being filled.
            String[] splitDigits = splitDigits(str, ViewUtils.decodeString(""), 2);
            this.keypadView.primaryInput.setText(splitDigits[0]);
            this.keypadView.secondaryInput.setText(splitDigits[1]);
            if (splitDigits[1].equals("")) {
                // With dimmed set, focus is held on the active field and it is made non-clickable,
                // so a tap cannot move input to the other field.
                if (this.dimmed) {
                    this.keypadView.primaryInput.requestFocus();
                    this.keypadView.primaryInput.setClickable(false);
                }
                // Reaching six characters in the first field moves focus to the second field for
                // the next key.
                if (splitDigits[0].length() == 6) {
                    this.keypadView.secondaryInput.requestFocus();
                }
                this.keypadView.primaryInput.setSelection(splitDigits[0].length());
            } else {
                if (this.dimmed) {
                    this.keypadView.secondaryInput.requestFocus();
                    this.keypadView.secondaryInput.setClickable(false);
                }
                if (splitDigits[1].length() == 0) {
                    this.keypadView.primaryInput.requestFocus();
                }
                this.keypadView.secondaryInput.setSelection(splitDigits[1].length());
            }
            // Each delayed message masks the last character of its field after 2000 ms; the second
            // field only has characters once more than seven have been entered, so message 200 is
            // only posted then.
            if (this.keyLength != 0) {
                this.handler.sendEmptyMessageDelayed(100, 2000L);
            }
            if (this.keyLength > 7) {
                this.handler.sendEmptyMessageDelayed(200, 2000L);
            }
        } else if (this.keypadView != null) {
            this.keypadView.primaryInput.setText(str);
            // Example for mode 5: with 5 characters the cursor goes to index 5; with 9 it goes to
            // 10, one past the entry length, and masking is scheduled. An entry of exactly 7 takes
            // the last branch.
            if (this.keyMode == 5 && this.keyLength < 7) {
                this.keypadView.primaryInput.setSelection(this.keyLength);
            } else if (this.keyMode == 5 && this.keyLength > 7) {
                this.keypadView.primaryInput.setSelection(this.keyLength + 1);
                this.handler.sendEmptyMessageDelayed(100, 2000L);
            } else {
                this.keypadView.primaryInput.setSelection(str.length());
                // Mode 0 shows the entry in full, so it gets no delayed masking; other modes mask
                // the last character after 2000 ms.
                if (str.length() > 0 && this.keyMode != 0) {
                    this.handler.sendEmptyMessageDelayed(100, 2000L);
                }
            }
        }
        // The decrypted bytes are overwritten with zeros once the display text is built, so the
        // plain entry does not stay in this array after the call.
        if (decrypted != null) {
            for (i = 0; i < decrypted.length; i++) {
                decrypted[i] = 0;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition when the screen goes to the
        // background.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is added to the bundle; after recreation every field is read again from the
        // launch intent in onCreate.
        super.onSaveInstanceState(outState);
    }

    /**
     * The KeyListener methods below change nothing in the Editable, so no key event can edit the
     * text directly.
     */
    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
    }

    @Override
    public int getInputType() {
        // 0 is InputType.TYPE_NULL, which tells the system not to offer a regular soft keyboard
        // for this listener.
        return 0;
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // Returning true reports the key as handled, so the key does not fall through to the
        // default key handling.
        return true;
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return true;
    }
}
