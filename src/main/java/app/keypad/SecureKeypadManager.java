/*
 * Holds the settings for a secure keypad and turns them into one of two outputs: an Intent that
 * starts one of three keypad activities for a result, or an AdDisplayState handed to an
 * AdController or ModuleLauncher that drives a keypad view inside the current layout. The setters
 * only store values, some converting dp or sp to pixels or capping lengths; nothing is read until
 * a launch or build method runs, so every setting must be made before the keypad is shown. WebView
 * requests arrive as URL strings whose last path segment and query parameters choose the keypad
 * type, length and texts. The encrypt methods build a fresh SessionKeys from the stored public key
 * and transform input bytes with it. Four static fields are shared by all instances and copied
 * into every launch.
 */
package app.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Debug;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvivio.nfilter.NFilterChar;
import com.melvivio.nfilter.NFilterNum;
import com.melvivio.nfilter.NFilterSerialNum;
import com.melvivio.nfilter.util.HeadSetIntentReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import keypadevent.AdEventListener;
import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;
import keypadcrypto.Crypto;
import app.util.Logger;
import app.keypad.TextDecoder;

/**
 * Usually reached through getInstance, but the constructor is public, so several instances can
 * exist; they still share the static fields declared below.
 */
public class SecureKeypadManager {
    public static final int VALUE_950 = 950;
    public static final int VALUE_0_FIRST = 0;
    public static final int VALUE_6_FIRST = 6;
    public static final int VALUE_5_FIRST = 5;
    public static final int VALUE_985 = 985;
    public static final int VALUE_7_FIRST = 7;
    public static final int VALUE_7_SECOND = 7;
    public static final int VALUE_1000 = 1000;
    public static final int VALUE_2_FIRST = 2;
    public static final int VALUE_4_FIRST = 4;
    /**
     * Same value as the default of the charOptions field; setCharOptions replaces it per instance.
     */
    public static final long DEFAULT_CHAR_OPTIONS = 4634733121445232331L;
    public static final int VALUE_6_SECOND = 6;
    public static final int VALUE_4_SECOND = 4;
    /**
     * Keypad type identifier. launchKeypadActivity, buildKeypadView and the legacy mappers compare
     * the type argument with this exact value, written there as a literal, so changing a constant
     * here without changing those literals breaks the match.
     */
    public static final long KEYPAD_NUM = -2516352365369848050L;
    public static final int VALUE_110 = 110;
    public static final int VALUE_1_FIRST = 1;
    public static final int VALUE_1_SECOND = 1;
    public static final int VALUE_0_SECOND = 0;
    public static final int VALUE_1_THIRD = 1;
    public static final int VALUE_8_FIRST = 8;
    public static final int VALUE_2_SECOND = 2;
    public static final int VALUE_3_FIRST = 3;
    public static final int VALUE_4_THIRD = 4;
    /**
     * Only buildKeypadView has a branch for this type; launchKeypadActivity treats it like an
     * unknown value and returns without starting any activity.
     */
    public static final long KEYPAD_CUSTOM = -5966904678378991858L;
    public static final long TYPE_ID_FIRST = 660169175562888022L;
    /**
     * Legacy int type code: showKeypadLegacy and attachListeners map 100 to KEYPAD_NUM, and every
     * other value, 200 included, to KEYPAD_CHAR.
     */
    public static final int LEGACY_TYPE_NUM = 100;
    public static final int VALUE_8_SECOND = 8;
    public static final int VALUE_990 = 990;
    public static final int VALUE_5_SECOND = 5;
    public static final int VALUE_980 = 980;
    public static final int VALUE_1_FOURTH = 1;
    public static final long KEYPAD_SERIAL_NUM = -2515736638855147762L;
    public static final long TYPE_ID_SECOND = 2986451623921606016L;
    public static final long TYPE_ID_THIRD = 7265331176354107495L;
    public static final long TYPE_ID_FOURTH = 203009789166367937L;
    public static final int VALUE_2_THIRD = 2;
    public static final int VALUE_5_THIRD = 5;
    public static final int VALUE_9 = 9;
    public static final long TYPE_ID_FIFTH = -5743565934200411539L;
    public static final int VALUE_2_FOURTH = 2;
    public static final int VALUE_1_FIFTH = 1;
    /**
     * Type identifier for the character keypad, matched by literal equality like KEYPAD_NUM and
     * KEYPAD_SERIAL_NUM.
     */
    public static final long KEYPAD_CHAR = 6868156910171058480L;
    public static final int VALUE_2_FIFTH = 2;
    public static final int VALUE_6_THIRD = 6;
    public static final int VALUE_3_SECOND = 3;
    public static final int LEGACY_TYPE_CHAR = 200;
    public static final int VALUE_0_THIRD = 0;
    public static final String TEXT_CONSTANT_1 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_2 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_3 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_4 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_5 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_6 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_7 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_8 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_9 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_10 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_11 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_12 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_13 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_14 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_15 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_16 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_17 = CryptoSession.xorDecode("");
    public static final String TEXT_CONSTANT_18 = ButtonClickEvent.decode("");
    public static final String TEXT_CONSTANT_19 = CryptoSession.xorDecode("");
    /**
     * Created lazily by getInstance and kept for the life of the process; destroy releases views
     * and the context but leaves this reference in place.
     */
    private static SecureKeypadManager instance = null;
    /**
     * Returned by getVersion and written to the log when an instance is constructed.
     */
    private static String version = ButtonClickEvent.decode("");
    public static boolean debugMode = false;
    /**
     * The four statics from here to secureFlag belong to the class rather than to one instance:
     * setRandomKey, setRandomData and setSecureFlag write them, resetStatics restores these
     * defaults, and both launch paths copy their current values into the intent.
     */
    private static String randomKey = "";
    private static String randomNumber = null;
    private static int ghostCount = 0;
    private static boolean secureFlag = false;
    /**
     * Packed ARGB value from Color.parseColor, used only for the character keypad; keyTextColor
     * covers the number, serial and custom keypads.
     */
    private int charKeyTextColor;
    private String numKeypadText;
    private int keyTextColor;
    private String charKeypadText;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the manager; that thread must have a Looper or construction throws. It is used only to hide
     * the soft keyboard ahead of other queued work.
     */
    private Handler handler = new Handler();
    /**
     * Launches, view lookups and inflation cast this to Activity, so it must be one for those
     * calls. destroy sets it to null, and setContext is then needed before any method that reads
     * it.
     */
    private Context context = null;
    /**
     * Once set it survives across launches: a later launch with a null keyText still sends these
     * bytes.
     */
    private byte[] keyBytes = null;
    /**
     * Used only when publicKeyData is null or empty; setPublicKey accepts exactly 72 characters
     * and stores them as bytes.
     */
    private byte[] publicKey = null;
    /**
     * Whenever this is non-null and non-empty it takes precedence over publicKey in every launch,
     * build and encryption path.
     */
    private String publicKeyData = null;
    private boolean landscapeMode = false;
    private boolean fullScreen = false;
    /**
     * View of the most recently built or loaded keypad: inflated detached, inflated and given an
     * id, or found in the activity's layout, depending on webKeypadMode and useActivityView.
     */
    private View keypadView = null;
    /**
     * A build creates at most one of these two: webKeypad when webKeypadMode is true,
     * keypadController otherwise; closeKeypad, refreshKeypad and clearInput act on whichever is
     * set.
     */
    private AdController keypadController = null;
    private ModuleLauncher webKeypad = null;
    /**
     * Every setter path caps this at 64; the URL launch in handleUrlIntent sends its own uncapped
     * string instead of this field.
     */
    private int maxLength = 64;
    private String inputText = "";
    private String maskText = null;
    private int encodeType = 0;
    /**
     * setEncodeTypes keeps this within 0 to 4, falling back to 0 for anything else.
     */
    private int encodeSubType = 0;
    /**
     * Name of the charset used to URL-decode WebView parameters; if the platform does not support
     * it, the affected values stay undecoded.
     */
    private String charset = CryptoSession.xorDecode("");
    private boolean keyPreview = false;
    private boolean showInputBox = false;
    private boolean closeOnDone = true;
    private boolean shiftEnabled = false;
    private boolean accessibilityEnabled = false;
    private boolean keepFocus = false;
    private boolean showKeyBorder = false;
    private boolean animationEnabled = true;
    private boolean showToolbar = true;
    private boolean vibrationEnabled = true;
    private boolean alternateLayout = false;
    private boolean previewEnabled = false;
    public String description = "";
    private int charRows = 0;
    /**
     * Sent to the activity as a string; the mode parameter of a WebView URL overwrites it for all
     * later launches too.
     */
    private int keypadMode = 1;
    private boolean numberOnly = false;
    private boolean repeatEnabled = false;
    private String keypadSpec = null;
    private String extraInfo = null;
    private int keyMargin = 10;
    private String fontName = "";
    private int charInputMode = 1;
    /**
     * Starts true so the first focus gain on a view wired by attachListeners does not open the
     * keypad; the first click or focus change then clears it.
     */
    private boolean focusPending = true;
    private String titleText = null;
    private String keypadName = ButtonClickEvent.decode("");
    private int keySize = 0;
    private int fontSize = 0;
    private int displayLevel = 3;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private boolean transparent = false;
    private Bitmap logoBitmap = null;
    /**
     * Starts at DEFAULT_CHAR_OPTIONS and is sent both in intents and in the character keypad
     * settings.
     */
    private long charOptions = 4634733121445232331L;
    private boolean logEnabled = false;
    private boolean symbolEnabled = false;
    private boolean koreanEnabled = false;
    private String colorSpec = "";
    private boolean autoClear = false;
    private boolean autoHide = true;
    private boolean maskInput = false;
    private boolean showInputField = true;
    private boolean showDoneButton = true;
    private boolean showCloseButton = true;
    private boolean callbackEnabled = false;
    private boolean fixedLayout = false;
    /**
     * The constructor fills this from the device locale, and setLanguage falls back to the same
     * value for null or blank input.
     */
    private String language = null;
    private boolean customInputBox = false;
    private int inputBoxWidth = 0;
    private int inputBoxHeight = 0;
    private String buttonText = "";
    private int charLayoutIndex = 0;
    private boolean numPasswordMode = false;
    private String keypadSize = null;
    private String keyMarginSpec = null;
    private String keyColorSpec = null;
    private String layoutName = null;
    private int keyHeight = 0;
    private String keyLabel = null;
    private boolean voiceOverEnabled = false;
    private boolean inputMode = false;
    private int bottomMargin = 0;
    private String inputSize = null;
    private String keypadPosition = null;
    private String inputPosition = null;
    /**
     * Switched on only by getWebKeypadView and getKeypadViewForType and never switched off in this
     * class, so after one of those calls every build takes the web path and creates a
     * ModuleLauncher.
     */
    private boolean webKeypadMode = false;
    private int charKeyHeight = 0;
    /**
     * Width in pixels computed by setWidthPercent; keypadWidthPercent holds the raw percent from
     * setKeypadLayout instead.
     */
    private int keypadWidth = 0;
    private int keypadWidthPercent = 0;
    private int keypadTopPadding = 0;
    private int keypadBottomPadding = 0;
    private int keySpacing = 0;
    private int[] keyPositions = null;
    private int keypadGravity = 1;
    private boolean showTitle = true;
    private boolean showLogo = true;
    private boolean spaceEnabled = false;
    private String imageFolder = null;
    private boolean secureMode = false;
    /**
     * setAlphaValue only replaces this default with values between 0.25 and 0.5.
     */
    private float alphaValue = 0.4F;
    private int borderWidth = 0;
    /**
     * Parsed once when the instance is created; setBorder replaces both the width and this color.
     */
    private int borderColor = Color.parseColor(CryptoSession.xorDecode(""));
    private String serialKeypadText = null;
    private HashMap<Integer, String> keyImages = null;
    private String backgroundImage = null;
    /**
     * Both arrays start as two nulls and are replaced whole by setDoneTexts and setCancelTexts.
     */
    private String[] doneTexts = new String[2];
    private String[] cancelTexts = new String[2];
    private boolean splitKeypad = false;
    private boolean hapticEnabled = true;
    private boolean dimBackground = false;
    /**
     * True means the keypad view is looked up in the activity's current layout instead of being
     * inflated.
     */
    private boolean useActivityView = true;
    private boolean dualView = false;
    private boolean focusRequest = false;
    private boolean soundEnabled = true;
    private String accessibilityText = null;
    private boolean attached = false;
    private String webCallback = null;
    private boolean overlayMode = false;
    private int offsetY = 0;
    private String charTitle = null;
    private String charSubtitle = null;
    private View customView = null;
    private String customLayoutName = ButtonClickEvent.decode("");
    private byte[] extraData = null;
    /**
     * Boxed Boolean, so when put into an intent it goes in through the Serializable overload of
     * putExtra, and a null from setLandscapeAllowed is passed on as null.
     */
    private Boolean landscapeAllowed = Boolean.FALSE;
    /**
     * Persists across launches; the launch paths and setHintText replace it only with a non-null
     * (launch) or non-empty (URL, setter) hint.
     */
    private String hintText = "";
    private boolean charPreviewEnabled = false;
    /**
     * These three listeners are read only when a view-based keypad is built; intents launching an
     * activity never carry them.
     */
    public KeypadListener keypadListener = null;
    public SessionKeys sessionKeys = null;
    public AdEventListener eventListener = null;

    /**
     * Logs the library version plus the native heap size, free bytes and allocated bytes reported
     * by android.os.Debug, then picks a default language.
     */
    public SecureKeypadManager(Context context) {
        this.context = context;
        Logger.debug(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""));
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(version).toString());
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(Debug.getNativeHeapSize()).toString());
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(Debug.getNativeHeapFreeSize()).toString());
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(Debug.getNativeHeapAllocatedSize()).toString());
        // language is always null at this point, so it always takes the device locale's display
        // language; setLanguage can override it later.
        if (this.language == null || this.language.trim().equals("")) {
            this.language = context.getResources().getConfiguration().locale.getDisplayLanguage();
        }
    }

    /**
     * Buckets the screen by width plus height, then by height within a sum: for example 480 wide
     * by 800 high sums to 1280 with height 800, giving 3, while 800 by 480 gives 4. Any sum not
     * listed yields 15. The size array's first element is read as width and the second as height.
     */
    private int getScreenClass() {
        int[] screenSize = Crypto.getScreenSize(this.context);
        int width = screenSize[0];
        int height = screenSize[1];
        switch (width + height) {
            case 800:
                return height == 480 ? 1 : 2;
            case 1280:
                return height == 800 ? 3 : 4;
            case 1624:
                return height == 1024 ? 5 : 6;
            case 1792:
                return height == 1024 ? 7 : 8;
            case 2000:
                return height == 1280 ? 9 : 10;
            case 2080:
                return height == 1280 ? 11 : 12;
            case 3000:
                return height == 1920 ? 13 : 14;
            default:
                return 15;
        }
    }

    /**
     * Linear search returning the index of the first element equal to val, or -1 when none is.
     */
    private int indexOf(int[] array, int val) {
        for (int i2 = 0; i2 < array.length; i2++) {
            if (array[i2] == val) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Static accessor that lets the anonymous Runnables below read the context field of the outer
     * instance.
     */
    public static Context getContext(SecureKeypadManager instance) {
        return instance.context;
    }

    /**
     * Maps the screen class to a target height in pixels for the logo: class 1 gives 30, class 13
     * gives 98, and class 15 returns the bitmap unscaled. Every class getScreenClass can return
     * has a case here.
     */
    private Bitmap scaleForScreen(Bitmap src) {
        switch (getScreenClass()) {
            case 1:
                src = scaleBitmap(src, 30);
                break;
            case 2:
                return scaleBitmap(src, 25);
            case 3:
                return scaleBitmap(src, 44);
            case 4:
                return scaleBitmap(src, 36);
            case 5:
                return scaleBitmap(src, 60);
            case 6:
                return scaleBitmap(src, 48);
            case 7:
                return scaleBitmap(src, 60);
            case 8:
                return scaleBitmap(src, 54);
            case 9:
                return scaleBitmap(src, 66);
            case 10:
                return scaleBitmap(src, 55);
            case 11:
                return scaleBitmap(src, 66);
            case 12:
                return scaleBitmap(src, 66);
            case 13:
                return scaleBitmap(src, 98);
            case 14:
                return scaleBitmap(src, 72);
            case 15:
                break;
            default:
                src = null;
                break;
        }
        return src;
    }

    /**
     * The scale reduces to percent divided by the bitmap height, so the result is percent pixels
     * tall with its width scaled by the same factor. For example, a 120 by 200 bitmap with percent
     * 30 gets 30 / 2 / 100 = 0.15, giving 18 by 30. Only a NullPointerException, as from a null
     * bitmap, is caught.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int percent) {
        try {
            float w2 = (float) bitmap.getWidth();
            float h2 = (float) bitmap.getHeight();
            // scale so that the height becomes the given value
            float scale = percent / (h2 / 100.0f) / 100.0f;
            return Bitmap.createScaledBitmap(bitmap, (int) (w2 * scale), (int) (h2 * scale), true);
        } catch (NullPointerException e2) {
            // A null bitmap yields a blank 60 by 100 transparent ARGB bitmap instead of an
            // exception.
            return Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Draws two bytes from the session key, reads them as unsigned values 0 to 255, fetches an int
     * array for the first and writes the digit at the index given by the second, then joins the
     * array's values in order into one decimal string. The second byte must be a valid index of
     * that array.
     */
    private String encodeDigit(int digit) {
        byte[] randomBytes = this.sessionKeys.getKeyBytesRange(1, 10);
        int num1 = randomBytes[0] & 255;
        int num2 = randomBytes[1] & 255;
        String result = "";
        int[] digits = this.sessionKeys.getDigits(num1);
        digits[num2] = digit;
        // insert(0, result) followed by append(value) just appends, so the values appear in array
        // order.
        for (int value : digits) {
            result = new StringBuilder().insert(0, result).append(value).append("").toString();
        }
        return result;
    }

    /**
     * Rebuilds the session from the stored key, turns the key's ten bytes into an unsigned int
     * table, then returns the session's key-C string followed by the result of decryptBytes,
     * applied either to a re-encoded digit string or to the raw input depending on enType. An
     * unknown enType or a failed key load yields an empty string.
     */
    private String encryptData(String enType, byte[] inputBytes) {
        // A new SessionKeys replaces the field on every call, so state from initSession or an
        // earlier encryption is not reused.
        this.sessionKeys = new SessionKeys(null);
        String t2 = "";
        if (this.publicKeyData != null && !this.publicKeyData.equals("")) {
            // A key document that fails to parse ends the call with an empty string before
            // anything is saved.
            if (!this.sessionKeys.fetchKeyFromXml(this.publicKeyData)) {
                return "";
            }
            this.sessionKeys.saveKeys();
        } else {
            // This branch runs when no publicKeyData is set, so publicKey must already be set by
            // setPublicKey or encryptWithKey.
            this.sessionKeys.setKeyA(new String(this.publicKey));
            this.sessionKeys.saveKeys();
        }
        byte[] intBuf = this.sessionKeys.getKeyBytesAndSave(10);
        int[] intKeys = new int[10];
        // Masking with 255 turns each signed byte into 0 to 255, so a byte of -1 becomes 255 and
        // can match that value in indexOf.
        for (int i2 = 0; i2 < intBuf.length; i2++) {
            intKeys[i2] = intBuf[i2] & 255;
        }
        // Each input byte must be one decimal digit character; any other byte makes
        // Integer.parseInt throw NumberFormatException. For input "37", the digit 3 is looked up
        // in intKeys, say at index 1, then 7, and encodeDigit output for each index is appended to
        // t2.
        if (enType.equals(CryptoSession.xorDecode(""))) {
            for (int i2 = 0; i2 < inputBytes.length; i2++) {
                // indexOf returns -1 when the digit is absent from intKeys, and that -1 is what
                // encodeDigit then receives.
                t2 = new StringBuilder().insert(0, t2).append(encodeDigit(indexOf(intKeys, Integer.parseInt(new String(inputBytes, i2, 1))))).toString();
            }
            return new StringBuilder().insert(0, this.sessionKeys.getKeyCString()).append(this.sessionKeys.decryptBytes(t2.getBytes())).toString();
        }
        // This second type skips digit re-encoding and passes the input bytes straight to
        // decryptBytes.
        if (enType.equals(ButtonClickEvent.decode(""))) {
            return new StringBuilder().insert(0, this.sessionKeys.getKeyCString()).append(this.sessionKeys.decryptBytes(inputBytes)).toString();
        }
        return "";
    }

    /**
     * Restores the four shared statics to their declared defaults; since they are static, this
     * affects every instance's next launch.
     */
    public static void resetStatics() {
        secureFlag = false;
        randomKey = "";
        randomNumber = null;
        ghostCount = 0;
    }

    /**
     * Merges the non-null or in-range arguments into the fields, builds an Intent for the activity
     * matching nFilter, attaches the key and nearly every stored setting as extras, and starts it
     * for a result with requestCode. Arguments left null, rows of 0 or less and mode -1 keep the
     * current field values, and the merged values persist for later launches.
     */
    private void launchKeypadActivity(View view, long nFilter, String keyText, String maxLength, String initialText, String hint, int rows, boolean animate, boolean fromWeb, int mode, int requestCode) {
        Logger.debug(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""));
        if (keyText != null) {
            this.keyBytes = keyText.getBytes();
        }
        if (maxLength != null) {
            // The string must parse as an int or NumberFormatException escapes; the result is
            // capped at 64, so "100" becomes 64 while "8" stays 8.
            this.maxLength = Math.min(Integer.parseInt(maxLength), 64);
        }
        if (initialText != null) {
            this.inputText = initialText;
        }
        if (rows > 0) {
            this.charRows = rows;
        }
        if (mode > -1) {
            this.keypadMode = mode;
        }
        Intent intent;
        // The three literals equal KEYPAD_CHAR, KEYPAD_NUM and KEYPAD_SERIAL_NUM; any other type,
        // KEYPAD_CUSTOM included, ends in the null-intent return below.
        if (nFilter == 6868156910171058480L) {
            intent = new Intent(this.context, NFilterChar.class);
            Logger.debug(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""));
            intent.putExtra(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""));
            intent.putExtra(ButtonClickEvent.decode(""), this.symbolEnabled);
            intent.putExtra(CryptoSession.xorDecode(""), this.koreanEnabled);
            intent.putExtra(ButtonClickEvent.decode(""), this.spaceEnabled);
            intent.putExtra(CryptoSession.xorDecode(""), this.charTitle);
            intent.putExtra(ButtonClickEvent.decode(""), this.charSubtitle);
            intent.putExtra(CryptoSession.xorDecode(""), this.charPreviewEnabled);
            intent.putExtra(ButtonClickEvent.decode(""), this.charKeypadText);
        } else if (nFilter == -2516352365369848050L) {
            intent = new Intent(this.context, NFilterNum.class);
            intent.putExtra(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""));
            intent.putExtra(CryptoSession.xorDecode(""), this.numPasswordMode);
            intent.putExtra(ButtonClickEvent.decode(""), this.numKeypadText);
        } else if (nFilter == -2515736638855147762L) {
            intent = new Intent(this.context, NFilterSerialNum.class);
            intent.putExtra(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""));
            intent.putExtra(CryptoSession.xorDecode(""), this.serialKeypadText);
        } else {
            intent = null;
        }
        // Unknown types log and return without starting anything or telling the caller.
        if (intent == null) {
            Logger.debug(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""));
            return;
        }
        // An empty publicKeyData counts as unset, so the raw publicKey bytes are sent instead,
        // possibly null if no key was ever given.
        if (this.publicKeyData != null && !this.publicKeyData.equals("")) {
            intent.putExtra(CryptoSession.xorDecode(""), this.publicKeyData);
        } else {
            intent.putExtra(ButtonClickEvent.decode(""), this.publicKey);
        }
        // A non-null hint is stored, so it becomes the default hint for every later launch that
        // passes null.
        if (hint != null) {
            this.hintText = hint;
        }
        intent.putExtra(ButtonClickEvent.decode(""), this.hintText);
        intent.putExtra(CryptoSession.xorDecode(""), this.inputText);
        if (this.keyBytes != null) {
            intent.putExtra(ButtonClickEvent.decode(""), new String(this.keyBytes));
        }
        intent.putExtra(CryptoSession.xorDecode(""), this.charInputMode);
        // Sent as a string rather than an int, matching the string the URL path sends for the same
        // purpose.
        intent.putExtra(ButtonClickEvent.decode(""), "" + this.maxLength);
        intent.putExtra(CryptoSession.xorDecode(""), "");
        intent.putExtra(ButtonClickEvent.decode(""), this.showInputBox);
        intent.putExtra(CryptoSession.xorDecode(""), this.keyPreview);
        intent.putExtra(ButtonClickEvent.decode(""), this.closeOnDone);
        intent.putExtra(CryptoSession.xorDecode(""), this.shiftEnabled);
        // Static flag, so a value set through any instance reaches this launch.
        intent.putExtra(ButtonClickEvent.decode(""), secureFlag);
        intent.putExtra(CryptoSession.xorDecode(""), this.charRows);
        intent.putExtra(ButtonClickEvent.decode(""), this.landscapeMode);
        intent.putExtra(CryptoSession.xorDecode(""), this.fullScreen);
        intent.putExtra(ButtonClickEvent.decode(""), this.vibrationEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), this.showToolbar);
        intent.putExtra(ButtonClickEvent.decode(""), this.animationEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), this.alternateLayout);
        intent.putExtra(ButtonClickEvent.decode(""), this.keepFocus);
        intent.putExtra(CryptoSession.xorDecode(""), this.showKeyBorder);
        intent.putExtra(ButtonClickEvent.decode(""), this.repeatEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), this.logEnabled);
        Logger.debug(ButtonClickEvent.decode(""), new StringBuilder().insert(0, CryptoSession.xorDecode("")).append(this.logEnabled).toString());
        intent.putExtra(ButtonClickEvent.decode(""), "" + this.keypadMode);
        intent.putExtra(CryptoSession.xorDecode(""), this.titleText);
        intent.putExtra(ButtonClickEvent.decode(""), this.maskText);
        intent.putExtra(CryptoSession.xorDecode(""), this.keypadName);
        intent.putExtra(ButtonClickEvent.decode(""), this.keypadSpec);
        intent.putExtra(CryptoSession.xorDecode(""), this.extraInfo);
        intent.putExtra(ButtonClickEvent.decode(""), this.previewEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), this.charOptions);
        intent.putExtra(ButtonClickEvent.decode(""), this.encodeType);
        intent.putExtra(CryptoSession.xorDecode(""), this.encodeSubType);
        intent.putExtra(ButtonClickEvent.decode(""), this.keySize);
        intent.putExtra(CryptoSession.xorDecode(""), this.fontSize);
        intent.putExtra(ButtonClickEvent.decode(""), this.displayLevel);
        // The shared random key, random number and ghost count go out exactly as last set, or as
        // defaults after resetStatics.
        intent.putExtra(CryptoSession.xorDecode(""), randomKey);
        intent.putExtra(ButtonClickEvent.decode(""), randomNumber);
        intent.putExtra(CryptoSession.xorDecode(""), ghostCount);
        intent.putExtra(ButtonClickEvent.decode(""), this.description);
        intent.putExtra(CryptoSession.xorDecode(""), this.colorSpec);
        intent.putExtra(ButtonClickEvent.decode(""), this.maskInput);
        intent.putExtra(CryptoSession.xorDecode(""), this.transparent);
        intent.putExtra(ButtonClickEvent.decode(""), this.logoBitmap);
        intent.putExtra(CryptoSession.xorDecode(""), this.language);
        intent.putExtra(ButtonClickEvent.decode(""), this.customInputBox);
        intent.putExtra(CryptoSession.xorDecode(""), this.inputBoxWidth);
        intent.putExtra(ButtonClickEvent.decode(""), this.inputBoxHeight);
        intent.putExtra(CryptoSession.xorDecode(""), this.numberOnly);
        intent.putExtra(ButtonClickEvent.decode(""), this.splitKeypad);
        intent.putExtra(CryptoSession.xorDecode(""), this.keypadSize);
        intent.putExtra(ButtonClickEvent.decode(""), this.keyMarginSpec);
        intent.putExtra(CryptoSession.xorDecode(""), this.keyColorSpec);
        intent.putExtra(ButtonClickEvent.decode(""), this.leftMargin);
        intent.putExtra(CryptoSession.xorDecode(""), this.rightMargin);
        intent.putExtra(ButtonClickEvent.decode(""), this.layoutName);
        intent.putExtra(CryptoSession.xorDecode(""), this.keyHeight);
        intent.putExtra(ButtonClickEvent.decode(""), this.charKeyHeight);
        intent.putExtra(CryptoSession.xorDecode(""), this.keyLabel);
        intent.putExtra(ButtonClickEvent.decode(""), this.alphaValue);
        intent.putExtra(CryptoSession.xorDecode(""), this.accessibilityEnabled);
        intent.putExtra(ButtonClickEvent.decode(""), this.fontName);
        intent.putExtra(CryptoSession.xorDecode(""), this.keypadWidth);
        intent.putExtra(ButtonClickEvent.decode(""), this.keypadTopPadding);
        intent.putExtra(CryptoSession.xorDecode(""), this.keypadBottomPadding);
        intent.putExtra(ButtonClickEvent.decode(""), this.keypadGravity);
        intent.putExtra(CryptoSession.xorDecode(""), this.showTitle);
        intent.putExtra(ButtonClickEvent.decode(""), this.showLogo);
        intent.putExtra(CryptoSession.xorDecode(""), this.keyImages);
        intent.putExtra(ButtonClickEvent.decode(""), this.backgroundImage);
        intent.putExtra(CryptoSession.xorDecode(""), this.doneTexts);
        intent.putExtra(ButtonClickEvent.decode(""), this.cancelTexts);
        intent.putExtra(CryptoSession.xorDecode(""), this.hapticEnabled);
        intent.putExtra(ButtonClickEvent.decode(""), this.dimBackground);
        intent.putExtra(CryptoSession.xorDecode(""), this.dualView);
        intent.putExtra(ButtonClickEvent.decode(""), this.focusRequest);
        intent.putExtra(CryptoSession.xorDecode(""), this.soundEnabled);
        intent.putExtra(ButtonClickEvent.decode(""), this.accessibilityText);
        intent.putExtra(CryptoSession.xorDecode(""), this.webCallback);
        intent.putExtra(ButtonClickEvent.decode(""), this.overlayMode);
        intent.putExtra(CryptoSession.xorDecode(""), this.secureMode);
        intent.putExtra(ButtonClickEvent.decode(""), this.offsetY);
        intent.putExtra(CryptoSession.xorDecode(""), this.landscapeAllowed);
        intent.putExtra(ButtonClickEvent.decode(""), this.extraData);
        Logger.debug(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""));
        // The cast throws ClassCastException if the context is not an Activity; the result then
        // arrives in that activity's onActivityResult with requestCode.
        Activity activity = (Activity) this.context;
        Logger.debug(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Static bridge used by the anonymous listeners to call the private launch method on a given
     * instance.
     */
    public static void launchKeypad(SecureKeypadManager instance, View view, long nFilter, String keyText, String maxLength, String initialText, String hint, int rows, boolean animate, boolean fromWeb, int mode, int requestCode) {
        instance.launchKeypadActivity(view, nFilter, keyText, maxLength, initialText, hint, rows, animate, fromWeb, mode, requestCode);
    }

    /**
     * Parses a WebView URL and, for a known keypad type, starts the matching keypad activity for a
     * result. Returns false when the last path segment lacks the expected prefix or the type is
     * unknown, true once the activity has been started. Unlike launchKeypadActivity, the initial
     * text and max length from the URL go into the intent directly and do not overwrite the
     * fields.
     */
    private boolean handleUrlIntent(WebView webView, String data, int requestCode) {
        // 47 is the code of '/', so only the text after the last slash is examined.
        String input2 = data.substring(data.lastIndexOf(47) + 1);
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(input2).toString());
        if (!input2.startsWith(CryptoSession.xorDecode(""))) {
            return false;
        }
        // 63 is the code of '?', so parameters are read from after the last question mark and
        // split into name-value pairs.
        String[] arrInput = input2.substring(input2.lastIndexOf(63) + 1).split(ButtonClickEvent.decode(""));
        String hideIme = "";
        String keypadType = "";
        String hint = "";
        String keyText = "";
        String initialText = "";
        String maxLength = "";
        String extraText = "";
        // Checks run in order and the first matching prefix wins; a pair matching none is skipped,
        // and a type or text missing from the URL stays an empty string.
        for (int i2 = 0; i2 < arrInput.length; i2++) {
            if (arrInput[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = arrInput[i2];
                // 61 is the code of '=', and lastIndexOf keeps only the text after the last '=',
                // so a value that itself contains '=' arrives shortened.
                hideIme = str.substring(str.lastIndexOf(61) + 1);
            } else if (arrInput[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = arrInput[i2];
                keypadType = str.substring(str.lastIndexOf(61) + 1);
            } else if (arrInput[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = arrInput[i2];
                keyText = str.substring(str.lastIndexOf(61) + 1);
                try {
                    // Percent-escapes are decoded with the configured charset, so text can carry
                    // spaces and non-ASCII characters.
                    keyText = URLDecoder.decode(keyText, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // the value stays undecoded
                }
            } else if (arrInput[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = arrInput[i2];
                maxLength = str.substring(str.lastIndexOf(61) + 1);
            } else if (arrInput[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = arrInput[i2];
                initialText = str.substring(str.lastIndexOf(61) + 1);
                try {
                    initialText = URLDecoder.decode(initialText, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // the value stays undecoded
                }
            } else if (arrInput[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = arrInput[i2];
                String modeText = str.substring(str.lastIndexOf(61) + 1);
                try {
                    // Unlike the other values, this one changes a field, so the mode persists for
                    // later launches; a non-numeric value throws NumberFormatException, which is
                    // not caught here.
                    this.keypadMode = Integer.parseInt(URLDecoder.decode(modeText, this.charset));
                } catch (UnsupportedEncodingException e2) {
                    // the mode stays unchanged
                }
            } else if (arrInput[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = arrInput[i2];
                hint = str.substring(str.lastIndexOf(61) + 1);
                try {
                    hint = URLDecoder.decode(hint, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // the value stays undecoded
                }
            } else if (arrInput[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = arrInput[i2];
                extraText = str.substring(str.lastIndexOf(61) + 1);
                try {
                    extraText = URLDecoder.decode(extraText, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // the value stays undecoded
                }
            }
        }
        // Hiding is posted at the front of the handler queue so it runs before other pending work
        // on that thread; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        if (hideIme.equals(CryptoSession.xorDecode(""))) {
            this.handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) SecureKeypadManager.getContext(SecureKeypadManager.this).getSystemService(ButtonClickEvent.decode(""))).hideSoftInputFromWindow(webView.getWindowToken(), 2);
                }
            });
        }
        Intent intent;
        // The type string, not a long identifier, selects the activity here, and that string is
        // also sent as an extra below.
        if (keypadType.equals(ButtonClickEvent.decode(""))) {
            intent = new Intent(this.context, NFilterNum.class);
            intent.putExtra(CryptoSession.xorDecode(""), this.numPasswordMode);
            intent.putExtra(ButtonClickEvent.decode(""), this.numKeypadText);
        } else if (keypadType.equals(CryptoSession.xorDecode(""))) {
            intent = new Intent(this.context, NFilterSerialNum.class);
            intent.putExtra(ButtonClickEvent.decode(""), this.serialKeypadText);
        } else if (keypadType.equals(CryptoSession.xorDecode(""))) {
            intent = new Intent(this.context, NFilterChar.class);
            intent.putExtra(ButtonClickEvent.decode(""), this.symbolEnabled);
            intent.putExtra(CryptoSession.xorDecode(""), this.koreanEnabled);
            intent.putExtra(ButtonClickEvent.decode(""), this.spaceEnabled);
            intent.putExtra(CryptoSession.xorDecode(""), this.charTitle);
            intent.putExtra(ButtonClickEvent.decode(""), this.charSubtitle);
            intent.putExtra(CryptoSession.xorDecode(""), this.charPreviewEnabled);
            intent.putExtra(ButtonClickEvent.decode(""), this.charKeypadText);
        } else {
            intent = null;
        }
        // Unknown or missing types return false so the caller can let the WebView handle the URL
        // itself.
        if (intent == null) {
            return false;
        }
        if (this.publicKeyData != null && !this.publicKeyData.equals("")) {
            intent.putExtra(ButtonClickEvent.decode(""), this.publicKeyData);
        } else {
            intent.putExtra(CryptoSession.xorDecode(""), this.publicKey);
        }
        // Only a non-empty hint replaces the stored one, so a URL without a hint reuses the last
        // hint.
        if (hint.compareTo("") != 0) {
            this.hintText = hint;
        }
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(this.hintText).toString());
        intent.putExtra(CryptoSession.xorDecode(""), this.hintText);
        Logger.debug(ButtonClickEvent.decode(""), new StringBuilder().insert(0, CryptoSession.xorDecode("")).append(initialText).toString());
        // The URL's initial text is sent as is, even when empty, and the inputText field is
        // ignored on this path.
        intent.putExtra(ButtonClickEvent.decode(""), initialText);
        intent.putExtra(CryptoSession.xorDecode(""), this.maskText);
        intent.putExtra(ButtonClickEvent.decode(""), this.encodeType);
        intent.putExtra(CryptoSession.xorDecode(""), this.encodeSubType);
        intent.putExtra(ButtonClickEvent.decode(""), randomKey);
        intent.putExtra(CryptoSession.xorDecode(""), randomNumber);
        intent.putExtra(ButtonClickEvent.decode(""), ghostCount);
        // keyText starts as an empty string, so this extra is always added, empty when the URL had
        // no key text.
        if (keyText != null) {
            intent.putExtra(CryptoSession.xorDecode(""), new String(keyText));
        }
        intent.putExtra(ButtonClickEvent.decode(""), this.logEnabled);
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(this.logEnabled).toString());
        intent.putExtra(CryptoSession.xorDecode(""), keypadType);
        intent.putExtra(ButtonClickEvent.decode(""), this.charInputMode);
        // Sent without the 64-character cap that the other paths apply, and empty when the URL has
        // no max length.
        intent.putExtra(CryptoSession.xorDecode(""), new StringBuilder().insert(0, maxLength).append("").toString());
        intent.putExtra(ButtonClickEvent.decode(""), "");
        intent.putExtra(CryptoSession.xorDecode(""), this.showInputBox);
        intent.putExtra(ButtonClickEvent.decode(""), this.keyPreview);
        intent.putExtra(CryptoSession.xorDecode(""), this.closeOnDone);
        intent.putExtra(ButtonClickEvent.decode(""), this.shiftEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), secureFlag);
        intent.putExtra(ButtonClickEvent.decode(""), this.charRows);
        intent.putExtra(CryptoSession.xorDecode(""), this.landscapeMode);
        intent.putExtra(ButtonClickEvent.decode(""), this.fullScreen);
        intent.putExtra(CryptoSession.xorDecode(""), this.vibrationEnabled);
        intent.putExtra(ButtonClickEvent.decode(""), this.showToolbar);
        intent.putExtra(CryptoSession.xorDecode(""), this.animationEnabled);
        intent.putExtra(ButtonClickEvent.decode(""), this.alternateLayout);
        intent.putExtra(CryptoSession.xorDecode(""), this.keepFocus);
        intent.putExtra(ButtonClickEvent.decode(""), this.showKeyBorder);
        intent.putExtra(CryptoSession.xorDecode(""), this.repeatEnabled);
        intent.putExtra(ButtonClickEvent.decode(""), "" + this.keypadMode);
        intent.putExtra(CryptoSession.xorDecode(""), this.titleText);
        intent.putExtra(ButtonClickEvent.decode(""), this.keypadName);
        intent.putExtra(CryptoSession.xorDecode(""), this.keypadSpec);
        intent.putExtra(ButtonClickEvent.decode(""), this.extraInfo);
        intent.putExtra(CryptoSession.xorDecode(""), this.previewEnabled);
        intent.putExtra(ButtonClickEvent.decode(""), this.charOptions);
        intent.putExtra(CryptoSession.xorDecode(""), this.keySize);
        intent.putExtra(ButtonClickEvent.decode(""), this.fontSize);
        intent.putExtra(CryptoSession.xorDecode(""), this.displayLevel);
        intent.putExtra(ButtonClickEvent.decode(""), extraText);
        intent.putExtra(CryptoSession.xorDecode(""), this.description);
        intent.putExtra(ButtonClickEvent.decode(""), this.colorSpec);
        intent.putExtra(CryptoSession.xorDecode(""), this.maskInput);
        intent.putExtra(ButtonClickEvent.decode(""), this.transparent);
        intent.putExtra(CryptoSession.xorDecode(""), this.logoBitmap);
        intent.putExtra(ButtonClickEvent.decode(""), this.language);
        intent.putExtra(CryptoSession.xorDecode(""), this.customInputBox);
        intent.putExtra(ButtonClickEvent.decode(""), this.inputBoxWidth);
        intent.putExtra(CryptoSession.xorDecode(""), this.inputBoxHeight);
        intent.putExtra(ButtonClickEvent.decode(""), this.numberOnly);
        intent.putExtra(CryptoSession.xorDecode(""), this.splitKeypad);
        intent.putExtra(ButtonClickEvent.decode(""), this.keypadSize);
        intent.putExtra(CryptoSession.xorDecode(""), this.keyMarginSpec);
        intent.putExtra(ButtonClickEvent.decode(""), this.keyColorSpec);
        intent.putExtra(CryptoSession.xorDecode(""), this.leftMargin);
        intent.putExtra(ButtonClickEvent.decode(""), this.rightMargin);
        intent.putExtra(CryptoSession.xorDecode(""), this.layoutName);
        intent.putExtra(ButtonClickEvent.decode(""), this.keyHeight);
        intent.putExtra(CryptoSession.xorDecode(""), this.charKeyHeight);
        intent.putExtra(ButtonClickEvent.decode(""), this.keyLabel);
        intent.putExtra(CryptoSession.xorDecode(""), this.alphaValue);
        intent.putExtra(ButtonClickEvent.decode(""), this.accessibilityEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), this.fontName);
        intent.putExtra(ButtonClickEvent.decode(""), this.keypadWidth);
        intent.putExtra(CryptoSession.xorDecode(""), this.keypadTopPadding);
        intent.putExtra(ButtonClickEvent.decode(""), this.keypadBottomPadding);
        intent.putExtra(CryptoSession.xorDecode(""), this.keypadGravity);
        intent.putExtra(ButtonClickEvent.decode(""), this.showTitle);
        intent.putExtra(CryptoSession.xorDecode(""), this.showLogo);
        intent.putExtra(ButtonClickEvent.decode(""), this.keyImages);
        intent.putExtra(CryptoSession.xorDecode(""), this.backgroundImage);
        intent.putExtra(ButtonClickEvent.decode(""), this.doneTexts);
        intent.putExtra(CryptoSession.xorDecode(""), this.cancelTexts);
        intent.putExtra(ButtonClickEvent.decode(""), this.hapticEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), this.dimBackground);
        intent.putExtra(ButtonClickEvent.decode(""), this.soundEnabled);
        intent.putExtra(CryptoSession.xorDecode(""), this.accessibilityText);
        intent.putExtra(ButtonClickEvent.decode(""), this.webCallback);
        intent.putExtra(CryptoSession.xorDecode(""), this.overlayMode);
        intent.putExtra(ButtonClickEvent.decode(""), this.secureMode);
        intent.putExtra(CryptoSession.xorDecode(""), this.offsetY);
        intent.putExtra(ButtonClickEvent.decode(""), this.landscapeAllowed);
        intent.putExtra(CryptoSession.xorDecode(""), this.extraData);
        ((Activity) this.context).startActivityForResult(intent, requestCode);
        // Signals to the caller that the URL was consumed and the activity started.
        return true;
    }

    /**
     * getIdentifier returns 0 for an unknown resource name, so this is true only when the resource
     * exists in the app's package.
     */
    private boolean hasResource(String name) {
        return this.context.getResources().getIdentifier(name, ButtonClickEvent.decode(""), this.context.getPackageName()) > 0;
    }

    /**
     * Static accessors let the anonymous listeners read and clear focusPending; the setter returns
     * the value it stored.
     */
    public static boolean isFocusPending(SecureKeypadManager instance) {
        return instance.focusPending;
    }

    public static boolean setFocusPending(SecureKeypadManager instance, boolean focusPending) {
        instance.focusPending = focusPending;
        return focusPending;
    }

    /**
     * Parses a WebView URL like handleUrlIntent, but instead of an activity it fills an
     * AdDisplayState, picks or inflates the keypad view for the type, and creates a ModuleLauncher
     * or AdController around it. Returns false only when the last path segment lacks the prefix;
     * an unknown type still returns true after building a controller with the previous view.
     */
    private boolean loadKeypadView(WebView view, String data, int requestCode) {
        // A keypad still on screen is hidden and its controller released first, so two controllers
        // are never alive for the same view.
        if (this.keypadView != null) {
            setKeypadVisibility(8);
        }
        // The context is cast to Activity to get the inflater, so this throws ClassCastException
        // for any other context.
        LayoutInflater inflater = (LayoutInflater) ((Activity) this.context).getSystemService(ButtonClickEvent.decode(""));
        // Same parsing scheme as handleUrlIntent: the text after the last '/', then after the last
        // '?', then each value after its last '='.
        String input = data.substring(data.lastIndexOf(47) + 1);
        if (!input.startsWith(CryptoSession.xorDecode(""))) {
            return false;
        }
        String[] split = input.substring(input.lastIndexOf(63) + 1).split(ButtonClickEvent.decode(""));
        String key = "";
        String hideIme = "";
        String maxLengthText = "";
        String keypadType = "";
        for (int i2 = 0; i2 < split.length; i2++) {
            if (split[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = split[i2];
                hideIme = str.substring(str.lastIndexOf(61) + 1);
            } else if (split[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = split[i2];
                keypadType = str.substring(str.lastIndexOf(61) + 1);
            } else if (split[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = split[i2];
                key = str.substring(str.lastIndexOf(61) + 1);
                try {
                    key = URLDecoder.decode(key, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // the value stays undecoded
                }
            } else if (split[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = split[i2];
                maxLengthText = str.substring(str.lastIndexOf(61) + 1);
            } else if (split[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = split[i2];
                String value = str.substring(str.lastIndexOf(61) + 1);
                try {
                    URLDecoder.decode(value, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // ignored
                }
            } else if (split[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = split[i2];
                String value = str.substring(str.lastIndexOf(61) + 1);
                try {
                    URLDecoder.decode(value, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // ignored
                }
            } else if (split[i2].startsWith(CryptoSession.xorDecode(""))) {
                String str = split[i2];
                String value = str.substring(str.lastIndexOf(61) + 1);
                try {
                    URLDecoder.decode(value, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // ignored
                }
            } else if (split[i2].startsWith(ButtonClickEvent.decode(""))) {
                String str = split[i2];
                String value = str.substring(str.lastIndexOf(61) + 1);
                try {
                    URLDecoder.decode(value, this.charset);
                } catch (UnsupportedEncodingException e2) {
                    // ignored
                }
            }
        }
        AdDisplayState settings = new AdDisplayState();
        // The key text from the URL goes to the settings as bytes, an empty array when the URL had
        // none.
        settings.setKeyBytes(key.getBytes());
        settings.setLandscapeMode(this.landscapeMode);
        settings.setFullScreen(this.fullScreen);
        if (this.publicKeyData != null && !this.publicKeyData.equals("")) {
            settings.setPublicKeyData(this.publicKeyData);
        } else {
            settings.setPublicKey(this.publicKey);
        }
        settings.setKeyMargin(this.keyMargin);
        // Without a max length in the URL the stored field is used; otherwise the parsed value is
        // capped at 64, so "80" becomes 64.
        settings.setMaxLength(maxLengthText.equals("") ? this.maxLength : Math.min(Integer.parseInt(maxLengthText), 64));
        if (hideIme.equals(CryptoSession.xorDecode(""))) {
            this.handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) SecureKeypadManager.getContext(SecureKeypadManager.this).getSystemService(TextDecoder.decode(""))).hideSoftInputFromWindow(view.getWindowToken(), 2);
                }
            });
        }
            // Each type branch copies its own settings, then obtains keypadView in one of three
            // ways: inflated detached in web mode, inflated and given an id when the activity's
            // view is not used, or looked up in the activity's current layout.
            if (keypadType.equals(ButtonClickEvent.decode(""))) {
                settings.setKeypadType(-2516352365369848050L);
                settings.setLayoutName(this.layoutName);
                settings.setKeyHeight(this.keyHeight);
                settings.setKeyLabel(this.keyLabel);
                settings.setAlphaValue(this.alphaValue);
                settings.setBorder(this.borderWidth, this.borderColor);
                settings.setNumKeypadText(this.numKeypadText);
                if (this.webKeypadMode) {
                    this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null);
                } else if (!this.useActivityView) {
                    (this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null))
                            .setId(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
                } else {
                    // findViewById returns null when the current layout has no view with that id,
                    // and that null becomes keypadView.
                    this.keypadView = ((Activity) this.context).findViewById(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
                }
            } else if (keypadType.equals(CryptoSession.xorDecode(""))) {
                settings.setKeypadType(-2515736638855147762L);
                settings.setLayoutName(this.layoutName);
                settings.setKeyHeight(this.keyHeight);
                settings.setKeyLabel(this.keyLabel);
                settings.setAlphaValue(this.alphaValue);
                settings.setBorder(this.borderWidth, this.borderColor);
                settings.setKeyTextColor(this.keyTextColor);
                settings.setSerialKeypadText(this.serialKeypadText);
                settings.setEventListener(this.eventListener);
                if (this.webKeypadMode) {
                    this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""), this.context.getPackageName()), null);
                } else if (!this.useActivityView) {
                    (this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""), this.context.getPackageName()), null))
                            .setId(this.context.getResources().getIdentifier(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""), this.context.getPackageName()));
                } else {
                    this.keypadView = ((Activity) this.context).findViewById(this.context.getResources().getIdentifier(ButtonClickEvent.decode(""), CryptoSession.xorDecode(""), this.context.getPackageName()));
                }
            } else if (keypadType.equals(ButtonClickEvent.decode(""))) {
                settings.setCharRows(this.charRows);
                settings.setKeypadType(6868156910171058480L);
                settings.setCharInputMode(this.charInputMode);
                settings.setShiftEnabled(this.shiftEnabled);
                settings.setCharOptions(this.charOptions);
                settings.setSymbolEnabled(this.symbolEnabled);
                settings.setSpaceEnabled(this.spaceEnabled);
                settings.setKoreanEnabled(this.koreanEnabled);
                settings.setCharLayoutIndex(this.charLayoutIndex);
                settings.setCharKeyHeight(this.charKeyHeight);
                settings.setKeyTextColor(this.charKeyTextColor);
                settings.setCharTitle(this.charTitle);
                settings.setCharSubtitle(this.charSubtitle);
                settings.setCharPreviewEnabled(this.charPreviewEnabled);
                settings.setCharKeypadText(this.charKeypadText);
                if (this.webKeypadMode) {
                    this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null);
                } else if (!this.useActivityView) {
                    (this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null))
                            .setId(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
                } else {
                    this.keypadView = ((Activity) this.context).findViewById(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
                }
            }
        // The remaining settings apply to every keypad type and are set after the type branch, so
        // they reach the controller whichever type was chosen.
        settings.setDimBackground(this.dimBackground);
        settings.setWebCallback(this.webCallback);
        settings.setAccessibilityEnabled(this.accessibilityEnabled);
        settings.setAutoClear(this.autoClear);
        settings.setAutoHide(this.autoHide);
        settings.setShowInputField(this.showInputField);
        settings.setShowCloseButton(this.showCloseButton);
        settings.setCallbackEnabled(this.callbackEnabled);
        settings.setShowDoneButton(this.showDoneButton);
        settings.setMaskInput(this.maskInput);
        settings.setFixedLayout(this.fixedLayout);
        settings.setLanguage(this.language);
        settings.setCustomInputBox(this.customInputBox);
        settings.setInputBoxWidth(this.inputBoxWidth);
        settings.setInputBoxHeight(this.inputBoxHeight);
        settings.setButtonText(this.buttonText);
        settings.setNumPasswordMode(this.numPasswordMode);
        settings.setVoiceOverEnabled(this.voiceOverEnabled);
        settings.setInputMode(this.inputMode);
        settings.setInputPosition(this.inputPosition);
        settings.setInputSize(this.inputSize);
        settings.setKeypadPosition(this.keypadPosition);
        settings.setBottomMargin(this.bottomMargin);
        settings.setShowTitle(this.showTitle);
        settings.setShowLogo(this.showLogo);
        settings.setKeypadWidthPercent(this.keypadWidthPercent);
        settings.setKeypadTopPadding(this.keypadTopPadding);
        settings.setKeypadBottomPadding(this.keypadBottomPadding);
        settings.setKeySpacing(this.keySpacing);
        settings.setKeyPositions(this.keyPositions);
        settings.setImageFolder(this.imageFolder);
        settings.setSecureMode(this.secureMode);
        settings.setKeypadView(this.keypadView);
        settings.setKeypadListener(this.keypadListener);
        // A margin of 0 is treated as unset, leaving the settings object's own default.
        if (this.leftMargin != 0) {
            settings.setLeftMargin(this.leftMargin);
        }
        if (this.rightMargin != 0) {
            settings.setRightMargin(this.rightMargin);
        }
        settings.setKeyImages(this.keyImages);
        settings.setBackgroundImage(this.backgroundImage);
        settings.setDoneTexts(this.doneTexts);
        settings.setCancelTexts(this.cancelTexts);
        settings.setSplitKeypad(this.splitKeypad);
        settings.setHapticEnabled(this.hapticEnabled);
        settings.setSoundEnabled(this.soundEnabled);
        settings.setAccessibilityText(this.accessibilityText);
        settings.setOverlayMode(this.overlayMode);
        settings.setSecureMode(this.secureMode);
        settings.setUseActivityView(this.useActivityView);
        // The controller is created last, after every setting is in place, so it sees the complete
        // configuration.
        if (this.webKeypadMode) {
            this.webKeypad = new ModuleLauncher(this.context, settings);
        } else {
            this.keypadController = new AdController(this.context, settings);
        }
        return true;
    }

    /**
     * Ignores the first part and parses the rest as ints, requiring 1 <= a < b < c <= 8 for the
     * first three. Parts ["x", "1", "4", "8"] pass, while ["x", "2", "2", "5"] fail. Fewer than
     * three numeric parts throw ArrayIndexOutOfBoundsException and a non-numeric part throws
     * NumberFormatException.
     */
    private boolean isValidVersion(String layoutVersion) {
        String[] parts = layoutVersion.split(CryptoSession.xorDecode(""));
        int count = parts.length - 1;
        int[] ver = new int[count];
        for (int idx = 0; idx < count; idx++) {
            ver[idx] = Integer.parseInt(parts[idx + 1]);
        }
        return 1 <= ver[0] && ver[0] < ver[1] && ver[1] < ver[2] && ver[2] <= 8;
    }

    /**
     * Synchronized lazy creation: only the first call's context is kept, and later calls return
     * the same instance whatever context they pass; use setContext to change it.
     */
    public static synchronized SecureKeypadManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecureKeypadManager(context);
        }
        return instance;
    }

    /**
     * Returns keypadView even when parsing fails, in which case it is the previous view or null.
     */
    public View getKeypadViewFromUrl(WebView webView, String data, int requestCode) {
        loadKeypadView(webView, data, requestCode);
        return this.keypadView;
    }

    /**
     * Accepts 1 to 100 and stores a pixel width, for example 50 percent of a 1080-pixel-wide
     * screen gives 540. A padding or gravity of 0 keeps the current value, so these cannot be set
     * back to 0 here.
     */
    public void setWidthPercent(int percent, int topPadding, int bottomPadding, int gravity) throws IllegalArgumentException {
        if (percent <= 0 || percent >= 101) {
            throw new IllegalArgumentException(CryptoSession.xorDecode(""));
        }
        this.keypadWidth = (int) ((float) Crypto.getScreenSize(this.context)[0] * percent / 100.0F);
        if (topPadding != 0) {
            this.keypadTopPadding = topPadding;
        }
        if (bottomPadding != 0) {
            this.keypadBottomPadding = bottomPadding;
        }
        if (gravity != 0) {
            this.keypadGravity = gravity;
        }
    }

    @Deprecated
    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public boolean isUseActivityView() {
        return this.useActivityView;
    }

    /**
     * Stores the raw percent, not pixels; zero spacing and padding or null positions keep their
     * current values.
     */
    public void setKeypadLayout(int percent, int topPadding, int bottomPadding, int spacing, int[] positions) throws IllegalArgumentException {
        if (percent <= 0 || percent >= 101) {
            throw new IllegalArgumentException(ButtonClickEvent.decode(""));
        }
        this.keypadWidthPercent = percent;
        if (topPadding != 0) {
            this.keypadTopPadding = topPadding;
        }
        if (bottomPadding != 0) {
            this.keypadBottomPadding = bottomPadding;
        }
        if (spacing != 0) {
            this.keySpacing = spacing;
        }
        if (positions != null) {
            this.keyPositions = positions;
        }
    }

    /**
     * Only values from 0.25 to 0.5 inclusive are stored and others are silently ignored, so 0.3 is
     * kept while 0.6 is not. A NaN fails both comparisons and is therefore stored.
     */
    public void setAlphaValue(float alphaValue) {
        if (!(alphaValue > 0.5f) && !(alphaValue < 0.25f)) {
            this.alphaValue = alphaValue;
        }
    }

    public boolean isCallbackEnabled() {
        return this.callbackEnabled;
    }

    public void setKeypadSpec(String spec) {
        this.keypadSpec = spec;
    }

    @Deprecated
    public void setKeyLabel(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    /**
     * Reports 8, View.GONE, when no keypad view exists yet.
     */
    public int getVisibility() {
        if (this.keypadView == null) {
            return 8;
        }
        return this.keypadView.getVisibility();
    }

    /**
     * Joins the five parts with four separators in the order given, overwriting any earlier spec
     * from setKeypadSpec or setKeypadSpecPair.
     */
    public void setKeypadSpecDetails(String first, int second, String third, String fourth, String fifth) {
        this.keypadSpec = new StringBuilder().insert(0, first).append(ButtonClickEvent.decode("")).append(second).append(CryptoSession.xorDecode("")).append(third).append(ButtonClickEvent.decode("")).append(fourth).append(CryptoSession.xorDecode("")).append(fifth).toString();
    }

    public void setNumKeypadText(String text) {
        this.numKeypadText = text;
    }

    public boolean isOverlayMode() {
        return this.overlayMode;
    }

    @Deprecated
    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    /**
     * Stored as width and height joined by a separator, in the units the caller passes, not
     * converted to pixels.
     */
    public void setKeypadSize(int width, int height) {
        this.keypadSize = width + ButtonClickEvent.decode("") + height;
    }

    public boolean isFocusRequest() {
        return this.focusRequest;
    }

    /**
     * A fixed prefix is placed before the two parts, replacing any previous spec.
     */
    public void setKeypadSpecPair(String first, String second) {
        this.keypadSpec = new StringBuilder().insert(0, CryptoSession.xorDecode("")).append(first).append(ButtonClickEvent.decode("")).append(second).toString();
    }

    public void setMaskInput(boolean maskInput) {
        this.maskInput = maskInput;
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    public void setInputMode(boolean mode) {
        this.inputMode = mode;
    }

    /**
     * Shortcut for attachClickListener with no key text and rows 0, so the stored charRows is
     * kept.
     */
    @Deprecated
    public void bindClickListener(View view, long nFilterType, int maxLength, String initialText, String hint, int requestCode) {
        attachClickListener(view, nFilterType, null, maxLength, initialText, hint, 0, requestCode);
    }

    public boolean isDualView() {
        return this.dualView;
    }

    public void setCancelTexts(String first, String second) {
        this.cancelTexts = new String[]{first, second};
    }

    /**
     * Replaces any existing click listener on the view; each click clears focusPending and
     * launches with mode 1 and the given type.
     */
    @Deprecated
    public void attachClickListener(View view, long nFilterType, String keyText, int maxLength, String initialText, String hint, int rows, int requestCode) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                SecureKeypadManager.setFocusPending(SecureKeypadManager.this, false);
                // maxLength is turned into a string so it can go through the same parse-and-cap
                // step as string callers.
                SecureKeypadManager.launchKeypad(SecureKeypadManager.this, view, nFilterType, keyText, "" + maxLength, initialText, hint, rows, false, false, 1, requestCode);
            }
        });
    }

    /**
     * Tears down the current keypad: hides and destroys the controller, releases the web keypad,
     * drops the drawing cache, releases the view and detaches it from its parent. Does nothing
     * when no keypad view exists, and otherwise also clears the context.
     */
    public void destroy() {
        if (this.keypadView != null) {
            // The controller is stopped before its view is released or detached, so it does not
            // touch a view that is being torn down.
            if (this.keypadController != null) {
                this.keypadController.hide();
                this.keypadController.destroy();
                this.keypadController = null;
            }
            if (this.webKeypad != null) {
                this.webKeypad.release();
                this.webKeypad = null;
            }
            if (this.keypadView.getDrawingCache() != null) {
                this.keypadView.destroyDrawingCache();
            }
            ViewUtils.releaseView(this.keypadView);
            // The parent must be a ViewGroup for this cast; a view that was never attached has no
            // parent and is left alone.
            ViewGroup viewParent = (ViewGroup) this.keypadView.getParent();
            if (viewParent != null) {
                viewParent.removeView(this.keypadView);
            }
            this.keypadView = null;
            // After this every method that reads the context fails until setContext supplies a new
            // one.
            this.context = null;
        }
    }

    public void setInputText(String initialText) {
        this.inputText = initialText;
    }

    public void setKeypadListener(KeypadListener keypadListener) {
        this.keypadListener = keypadListener;
    }

    /**
     * Returns true when there is no keypad view or it is not visible, doing nothing; otherwise
     * returns false after acting. 8 (View.GONE) hides the view and releases the controller, 4
     * (View.INVISIBLE) only hides it, and other values change nothing.
     */
    public boolean setKeypadVisibility(int visibility) {
        // 0 is View.VISIBLE, so a view that is already hidden is treated like a missing one.
        if (this.keypadView != null && this.keypadView.getVisibility() == 0) {
            if (visibility == 8) {
                this.keypadView.setVisibility(8);
                if (this.keypadController != null) {
                    this.keypadController.hide();
                    this.keypadController.release();
                    this.keypadController = null;
                }
                // The web keypad reference is cleared without calling release, unlike destroy and
                // setVisibilityLegacy.
                if (this.webKeypad != null) {
                    this.webKeypad = null;
                }
            } else if (visibility == 4) {
                this.keypadView.setVisibility(visibility);
            }
            return false;
        }
        return true;
    }

    /**
     * Sets three fields at once; a null initial text is stored and then sent as a null extra.
     */
    public void setInputOptions(String initialText, String maskText, int encodeType) {
        this.inputText = initialText;
        this.maskText = maskText;
        this.encodeType = encodeType;
    }

    /**
     * Switches on web mode for the rest of this instance's life, then builds from the URL; the
     * returned view comes from webKeypad, which loadKeypadView creates only when the URL prefix
     * matches.
     */
    @Deprecated
    public View getWebKeypadView(WebView webView, String data, int requestCode) {
        this.webKeypadMode = true;
        loadKeypadView(webView, data, requestCode);
        return this.webKeypad.getView();
    }

    /**
     * Releases the web keypad when hiding with 8 (View.GONE) but keeps its reference, then applies
     * any visibility value to the view.
     */
    @Deprecated
    public void setVisibilityLegacy(int visibility) {
        if (this.keypadView != null) {
            if (visibility == 8 && this.webKeypad != null) {
                this.webKeypad.release();
            }
            this.keypadView.setVisibility(visibility);
        }
    }

    public void setMaskText(String maskText) {
        this.maskText = maskText;
    }

    /**
     * Uses the stored charRows and the int type code, which attachListeners maps to a keypad type.
     */
    @Deprecated
    public void attachFocusListener(View view, int type, int maxLength, String initialText, String hint, int requestCode) {
        attachListeners(view, type, null, maxLength, initialText, hint, this.charRows, true, false, requestCode);
    }

    /**
     * Switches on web mode permanently, builds the keypad and makes the web view fill its parent;
     * -1 is ViewGroup.LayoutParams.MATCH_PARENT.
     */
    @Deprecated
    public View getKeypadViewForType(long nFilterType) {
        this.webKeypadMode = true;
        buildKeypad(nFilterType);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(-1, -1);
        this.webKeypad.getView().setLayoutParams(mLayoutParams);
        return this.webKeypad.getView();
    }

    /**
     * Writes the shared static, so it changes the key sent by every instance's next launch.
     */
    @Deprecated
    public void setRandomKey(String key) {
        randomKey = key;
    }

    @Deprecated
    public void attachFocusListenerWithRows(View view, int type, int maxLength, String initialText, String hint, int rows, int requestCode) {
        attachListeners(view, type, null, maxLength, initialText, hint, rows, true, false, requestCode);
    }

    /**
     * The condition reduces to type == 100: 100 gives KEYPAD_NUM, while 200 or any other value
     * gives KEYPAD_CHAR.
     */
    @Deprecated
    public void showKeypadLegacy(View view, int type, int maxLength, String initialText, String hint, int requestCode) {
        long nFilterType = type != 200 && type == 100 ? -2516352365369848050L : 6868156910171058480L;
        Logger.debug(CryptoSession.xorDecode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(nFilterType).append(CryptoSession.xorDecode("")).append(type).toString());
        showKeypadWithType(view, nFilterType, maxLength, initialText, hint, requestCode);
    }

    /**
     * Sets all three shared statics together; resetStatics clears them again.
     */
    @Deprecated
    public void setRandomData(String key, String number, int count) {
        randomKey = key;
        randomNumber = number;
        ghostCount = count;
    }

    /**
     * Wires both a click listener and a focus listener, each launching the keypad for 100 as a
     * number keypad and anything else as a character keypad. focusPending makes the first focus
     * gain silent, so a view focused on creation does not pop the keypad open.
     */
    @Deprecated
    public void attachListeners(View view, int type, String keyText, int maxLength, String initialText, String hint, int rows, boolean animate, boolean fromWeb, int requestCode) {
        long nFilterType = type == 100 ? KEYPAD_NUM : KEYPAD_CHAR;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                SecureKeypadManager.setFocusPending(SecureKeypadManager.this, false);
                SecureKeypadManager.launchKeypad(SecureKeypadManager.this, clicked, nFilterType, keyText, "" + maxLength, initialText, hint, rows, true, false, 1, requestCode);
            }
        });
        // Replaces any existing focus listener on the view.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focused, boolean hasFocus) {
                // Trace: focusPending starts true, so the first gain is skipped and the flag is
                // cleared; every later gain launches. A click clears the flag too, so a click
                // before the first focus change lets the next focus gain launch.
                if (hasFocus && !SecureKeypadManager.isFocusPending(SecureKeypadManager.this)) {
                    SecureKeypadManager.launchKeypad(SecureKeypadManager.this, focused, nFilterType, keyText, "" + maxLength, initialText, hint, rows, true, false, 1, requestCode);
                }
                SecureKeypadManager.setFocusPending(SecureKeypadManager.this, false);
            }
        });
    }

    /**
     * Launches with only the type and request code; null and -1 arguments keep every stored
     * setting.
     */
    public void showKeypad(View view, long nFilterType, int requestCode) {
        launchKeypadActivity(view, nFilterType, null, null, null, null, -1, false, false, -1, requestCode);
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    /**
     * Public entry for WebView URLs; returns whether a keypad activity was started.
     */
    public boolean handleUrl(WebView view, String data, int requestCode) {
        return handleUrlIntent(view, data, requestCode);
    }

    @Deprecated
    public void showKeypadWithType(View view, long nFilterType, int maxLength, String initialText, String hint, int requestCode) {
        showKeypadWithParams(view, nFilterType, null, maxLength, initialText, hint, 0, requestCode);
    }

    /**
     * A subtype outside 0 to 4 is replaced by 0, so 3 is kept and 7 becomes 0, while encodeType is
     * stored unchecked.
     */
    public void setEncodeTypes(int encodeType, int encodeSubType) {
        this.encodeType = encodeType;
        if (encodeSubType < 0 || encodeSubType > 4) {
            this.encodeSubType = 0;
            return;
        }
        this.encodeSubType = encodeSubType;
    }

    /**
     * Public entry for the view-based WebView path; returns false only when the URL's last segment
     * lacks the expected prefix.
     */
    public boolean loadKeypadForUrl(WebView view, String data, int requestCode) {
        return loadKeypadView(view, data, requestCode);
    }

    /**
     * Passes the mode through, so it replaces keypadMode for this and later launches unless it is
     * -1.
     */
    @Deprecated
    public void showKeypadWithSize(View view, long nFilterType, int maxLength, String initialText, String hint, int mode, int requestCode) {
        showKeypadWithOffsets(view, nFilterType, null, maxLength, initialText, hint, 0, mode, requestCode);
    }

    public void setAccessibilityText(String text) {
        this.accessibilityText = text;
    }

    @Deprecated
    public void setNumPasswordMode(boolean enabled) {
        this.numPasswordMode = enabled;
    }

    /**
     * Mode -1 keeps the stored keypadMode; maxLength still goes through the 64 cap.
     */
    @Deprecated
    public void showKeypadWithParams(View view, long nFilterType, String keyText, int maxLength, String initialText, String hint, int rows, int requestCode) {
        launchKeypadActivity(view, nFilterType, keyText, "" + maxLength, initialText, hint, rows, true, false, -1, requestCode);
    }

    /**
     * Both coordinates are converted from dp to whole pixels before being joined, unlike
     * setKeypadSize, which keeps raw values.
     */
    public void setInputPosition(int x2, int y2) {
        this.inputPosition = (int) Crypto.dpToPx(x2, this.context) + ButtonClickEvent.decode("") + (int) Crypto.dpToPx(y2, this.context);
    }

    public void setCharInputMode(int mode) {
        this.charInputMode = mode;
    }

    @Deprecated
    public void showKeypadWithOffsets(View view, long nFilterType, String keyText, int maxLength, String initialText, String hint, int rows, int mode, int requestCode) {
        launchKeypadActivity(view, nFilterType, keyText, "" + maxLength, initialText, hint, rows, true, false, mode, requestCode);
    }

    @Deprecated
    public void setRepeatEnabled(boolean enabled) {
        this.repeatEnabled = enabled;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    @Deprecated
    public void showKeypadWithFlags(View view, long nFilterType, String keyText, int maxLength, String initialText, String hint, int rows, boolean animate, int requestCode) {
        launchKeypadActivity(view, nFilterType, keyText, "" + maxLength, initialText, hint, rows, animate, false, -1, requestCode);
    }

    /**
     * Also turns on preview, and nothing here turns it back off when transparency is later
     * disabled.
     */
    @Deprecated
    public void setTransparent(boolean isTransparent) {
        setPreviewEnabled(true);
        this.transparent = isTransparent;
    }

    public void setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
    }

    @Deprecated
    public void showKeypadWithFlags2(View view, long nFilterType, String keyText, int maxLength, String initialText, String hint, int rows, boolean animate, int mode, int requestCode) {
        launchKeypadActivity(view, nFilterType, keyText, "" + maxLength, initialText, hint, rows, animate, false, mode, requestCode);
    }

    /**
     * Joined with separators into one string in red, green, blue order, without range checks.
     */
    public void setKeyColorSpec(int red, int green, int blue) {
        this.keyColorSpec = red + ButtonClickEvent.decode("") + green + CryptoSession.xorDecode("") + blue;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Deprecated
    public void showKeypadFull(View view, long nFilterType, String keyText, int maxLength, String initialText, String hint, int rows, boolean animate, boolean fromWeb, int requestCode) {
        launchKeypadActivity(view, nFilterType, keyText, "" + maxLength, initialText, hint, rows, animate, fromWeb, -1, requestCode);
    }

    /**
     * Converts scaled pixels to whole device pixels using the current context's display metrics.
     */
    public void setFontSize(int size) {
        this.fontSize = (int) Crypto.spToPx(size, this.context);
    }

    @Deprecated
    public void setLandscapeMode(boolean enabled) {
        this.landscapeMode = enabled;
    }

    /**
     * Fills an AdDisplayState from the stored settings for the given type, obtains keypadView for
     * it, then creates a ModuleLauncher in web mode or an AdController otherwise, and returns the
     * view. An unknown type skips view selection, so the previous view, or null, goes into the
     * settings and is returned.
     */
    public View buildKeypadView(long nFilterType, boolean tall) {
        AdDisplayState settings = new AdDisplayState();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(ButtonClickEvent.decode(""));
        // Uses the stored keyBytes and maxLength directly, unlike the URL path, which takes both
        // from the request.
        settings.setKeyBytes(this.keyBytes);
        if (this.publicKeyData != null && !this.publicKeyData.equals("")) {
            settings.setPublicKeyData(this.publicKeyData);
        } else {
            settings.setPublicKey(this.publicKey);
        }
        settings.setMaxLength(this.maxLength);
        settings.setLandscapeMode(this.landscapeMode);
        settings.setFullScreen(this.fullScreen);
        settings.setDimBackground(this.dimBackground);
        // The literals equal KEYPAD_CHAR, KEYPAD_NUM, KEYPAD_SERIAL_NUM and KEYPAD_CUSTOM in that
        // order.
        if (nFilterType == 6868156910171058480L) {
            settings.setCharInputMode(this.charInputMode);
            settings.setShiftEnabled(this.shiftEnabled);
            settings.setCharRows(this.charRows);
            settings.setCharOptions(this.charOptions);
            settings.setSymbolEnabled(this.symbolEnabled);
            settings.setSpaceEnabled(this.spaceEnabled);
            settings.setCharLayoutIndex(this.charLayoutIndex);
            settings.setCharKeyHeight(this.charKeyHeight);
            settings.setCharTitle(this.charTitle);
            settings.setCharSubtitle(this.charSubtitle);
            settings.setKeyTextColor(this.charKeyTextColor);
            settings.setCharPreviewEnabled(this.charPreviewEnabled);
            settings.setCharKeypadText(this.charKeypadText);
            if (this.webKeypadMode) {
                this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null);
            } else if (!this.useActivityView) {
                (this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null))
                        .setId(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            } else {
                this.keypadView = ((Activity) this.context).findViewById(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            }
        } else if (nFilterType == -2516352365369848050L) {
            settings.setLayoutName(this.layoutName);
            settings.setKeyHeight(this.keyHeight);
            settings.setKeyLabel(this.keyLabel);
            settings.setAlphaValue(this.alphaValue);
            settings.setBorder(this.borderWidth, this.borderColor);
            settings.setKeyTextColor(this.keyTextColor);
            settings.setNumKeypadText(this.numKeypadText);
            if (this.webKeypadMode) {
                this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null);
            } else if (!this.useActivityView) {
                (this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null))
                        .setId(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            } else {
                this.keypadView = ((Activity) this.context).findViewById(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            }
        } else if (nFilterType == -2515736638855147762L) {
            settings.setLayoutName(this.layoutName);
            settings.setKeyHeight(this.keyHeight);
            settings.setKeyLabel(this.keyLabel);
            settings.setAlphaValue(this.alphaValue);
            settings.setBorder(this.borderWidth, this.borderColor);
            settings.setKeyTextColor(this.keyTextColor);
            settings.setSerialKeypadText(this.serialKeypadText);
            settings.setEventListener(this.eventListener);
            if (this.webKeypadMode) {
                this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null);
            } else if (!this.useActivityView) {
                (this.keypadView = inflater.inflate(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()), null))
                        .setId(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            } else {
                this.keypadView = ((Activity) this.context).findViewById(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            }
        } else if (nFilterType == -5966904678378991858L) {
            settings.setLayoutName(this.layoutName);
            settings.setKeyHeight(this.keyHeight);
            settings.setKeyLabel(this.keyLabel);
            settings.setAlphaValue(this.alphaValue);
            settings.setBorder(this.borderWidth, this.borderColor);
            settings.setKeyTextColor(this.keyTextColor);
            settings.setInputText(this.inputText);
            settings.setRandomKey(randomKey);
            settings.setCustomLayoutName(this.customLayoutName);
            // When the activity's view is not used, setCustomView must have been called first, or
            // this lookup throws NullPointerException.
            if (!this.useActivityView) {
                this.keypadView = this.customView.findViewById(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
                settings.setCustomView(this.customView);
            } else {
                this.keypadView = ((Activity) this.context).findViewById(this.context.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            }
        }
        settings.setAccessibilityEnabled(this.accessibilityEnabled);
        settings.setKeyMargin(this.keyMargin);
        settings.setAutoClear(this.autoClear);
        settings.setAutoHide(this.autoHide);
        settings.setShowInputField(this.showInputField);
        settings.setShowCloseButton(this.showCloseButton);
        settings.setShowDoneButton(this.showDoneButton);
        settings.setCallbackEnabled(this.callbackEnabled);
        settings.setMaskInput(this.maskInput);
        settings.setFixedLayout(this.fixedLayout);
        settings.setLanguage(this.language);
        settings.setCustomInputBox(this.customInputBox);
        settings.setInputBoxWidth(this.inputBoxWidth);
        settings.setInputBoxHeight(this.inputBoxHeight);
        // The type is recorded after the branch, so even an unmatched type reaches the settings
        // and the controller.
        settings.setKeypadType(nFilterType);
        settings.setCustomInputBox(this.customInputBox);
        settings.setInputBoxWidth(this.inputBoxWidth);
        settings.setInputBoxHeight(this.inputBoxHeight);
        settings.setButtonText(this.buttonText);
        settings.setNumPasswordMode(this.numPasswordMode);
        settings.setKeypadView(this.keypadView);
        settings.setUseActivityView(this.useActivityView);
        settings.setDualView(this.dualView);
        settings.setInputMode(this.inputMode);
        settings.setInputPosition(this.inputPosition);
        settings.setInputSize(this.inputSize);
        settings.setKeypadPosition(this.keypadPosition);
        settings.setBottomMargin(this.bottomMargin);
        settings.setShowTitle(this.showTitle);
        settings.setShowLogo(this.showLogo);
        settings.setKeypadWidthPercent(this.keypadWidthPercent);
        settings.setKeypadTopPadding(this.keypadTopPadding);
        settings.setKeypadBottomPadding(this.keypadBottomPadding);
        settings.setKeySpacing(this.keySpacing);
        settings.setKeyPositions(this.keyPositions);
        settings.setVoiceOverEnabled(this.voiceOverEnabled);
        settings.setImageFolder(this.imageFolder);
        settings.setSecureMode(this.secureMode);
        settings.setKeypadView(this.keypadView);
        settings.setKeypadListener(this.keypadListener);
        if (this.leftMargin != 0) {
            settings.setLeftMargin(this.leftMargin);
        }
        if (this.rightMargin != 0) {
            settings.setRightMargin(this.rightMargin);
        }
        settings.setKeyImages(this.keyImages);
        settings.setBackgroundImage(this.backgroundImage);
        settings.setDoneTexts(this.doneTexts);
        settings.setCancelTexts(this.cancelTexts);
        settings.setSplitKeypad(this.splitKeypad);
        settings.setHapticEnabled(this.hapticEnabled);
        settings.setSoundEnabled(this.soundEnabled);
        settings.setAccessibilityText(this.accessibilityText);
        settings.setWebCallback(this.webCallback);
        settings.setOverlayMode(this.overlayMode);
        settings.setLandscapeAllowed(this.landscapeAllowed);
        settings.setExtraData(this.extraData);
        // The controller is built last, once the settings are complete; the previous controller
        // reference is overwritten.
        if (this.webKeypadMode) {
            this.webKeypad = new ModuleLauncher(this.context, settings);
        } else {
            this.keypadController = new AdController(this.context, settings);
        }
        return this.keypadView;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    /**
     * Width and height are converted from dp to whole pixels and joined into one string.
     */
    public void setInputSize(int width, int height) {
        this.inputSize = (int) Crypto.dpToPx(width, this.context) + CryptoSession.xorDecode("") + (int) Crypto.dpToPx(height, this.context);
    }

    /**
     * Same as buildKeypadView but discards the returned view; callers read keypadView or webKeypad
     * afterwards.
     */
    public void buildKeypad(long nFilterType) {
        buildKeypadView(nFilterType, false);
    }

    public void setSerialKeypadText(String text) {
        this.serialKeypadText = text;
    }

    /**
     * Checks run in order: null throws NullPointerException, empty throws
     * IllegalArgumentException, and any length other than 72 throws
     * StringIndexOutOfBoundsException.
     */
    public void setPublicKey(String key) throws IllegalArgumentException, NullPointerException, StringIndexOutOfBoundsException {
        if (key == null) {
            throw new NullPointerException(CryptoSession.xorDecode(""));
        }
        if (key.equals("")) {
            throw new IllegalArgumentException(ButtonClickEvent.decode(""));
        }
        if (key.length() != 72) {
            throw new StringIndexOutOfBoundsException(CryptoSession.xorDecode(""));
        }
        // Stored as bytes in the platform default charset and used only while publicKeyData is
        // unset.
        this.publicKey = key.getBytes();
    }

    /**
     * The shared receiver is flagged and then registered only when not already registered, so
     * repeated calls register it once.
     */
    public void registerHeadsetReceiver() {
        if (!HeadSetIntentReceiver.getInstance(this.context).getRegistered()) {
            HeadSetIntentReceiver.getInstance(this.context).setRegistered(true);
            HeadSetIntentReceiver.getInstance(this.context).register();
        }
    }

    public void setImageFolder(String folder) {
        this.imageFolder = folder;
    }

    /**
     * A null argument throws NullPointerException; the bytes replace whatever setInputBytes
     * stored, since both write the same field.
     */
    public void setExtraData(String data) {
        this.extraData = data.getBytes();
    }

    /**
     * Finds a button by resource name inside the keypad view and clicks it programmatically; any
     * exception, including one from a missing keypad view, is caught and printed.
     */
    public void clickKeypadButton() {
        try {
            View view = this.keypadView;
            View button = view.findViewById(view.getResources().getIdentifier(CryptoSession.xorDecode(""), ButtonClickEvent.decode(""), this.context.getPackageName()));
            if (button != null) {
                button.performClick();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Affects only how later WebView parameters are URL-decoded.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setOverlayMode(boolean overlayMode) {
        this.overlayMode = overlayMode;
    }

    /**
     * Does nothing in web mode or before a controller has been built.
     */
    public void refreshKeypad() {
        if (this.keypadController != null) {
            this.keypadController.refresh();
        }
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    /**
     * Prepares sessionKeys the same way encryptData does, except that a failed key document load
     * is ignored and the keys are still saved; with no key document, publicKey must be set.
     */
    public void initSession() {
        this.sessionKeys = new SessionKeys(null);
        if (this.publicKeyData != null && !this.publicKeyData.equals("")) {
            this.sessionKeys.fetchKeyFromXml(this.publicKeyData);
            this.sessionKeys.saveKeys();
            return;
        }
        this.sessionKeys.setKeyA(new String(this.publicKey));
        this.sessionKeys.saveKeys();
    }

    public void setKoreanEnabled(boolean enabled) {
        this.koreanEnabled = enabled;
    }

    // The bytes the keypad's events carry back (the name of the field typed into).
    public void setInputBytes(String data) {
        this.extraData = data.getBytes();
    }

    /**
     * Stored as bytes and sent on every later launch until replaced; a null argument throws
     * NullPointerException.
     */
    public void setKeyBytes(String keyText) {
        this.keyBytes = keyText.getBytes();
    }

    public void setDoneTexts(String first, String second) {
        this.doneTexts = new String[]{first, second};
    }

    public void setUseActivityView(boolean useActivityView) {
        this.useActivityView = useActivityView;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    @Deprecated
    public void setKeyPreview(boolean enabled) {
        this.keyPreview = enabled;
    }

    @Deprecated
    public void setCharLayoutIndex(int index) {
        this.charLayoutIndex = index;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Deprecated
    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setKeyImages(HashMap<Integer, String> keyImages) {
        this.keyImages = keyImages;
    }

    /**
     * Builds a prefixed string of the three components with separators, without range checks.
     */
    public void setColorSpec(int red, int green, int blue) {
        this.colorSpec = new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(red).append(CryptoSession.xorDecode("")).append(green).append(ButtonClickEvent.decode("")).append(blue).toString();
    }

    public void setBackgroundImage(String image) {
        this.backgroundImage = image;
    }

    public void setCharOptions(long options) {
        this.charOptions = options;
    }

    public void setShiftEnabled(boolean enabled) {
        this.shiftEnabled = enabled;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public void setDisplayLevel(int level) {
        this.displayLevel = level;
    }

    public void setSymbolEnabled(boolean enabled) {
        this.symbolEnabled = enabled;
    }

    public void setTitleText(String text) {
        this.titleText = text;
    }

    public void setCloseOnDone(boolean closeOnDone) {
        this.closeOnDone = closeOnDone;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setKeypadName(String name) {
        this.keypadName = name;
    }

    /**
     * Writes the static flag, so it affects launches from every instance.
     */
    public void setSecureFlag(boolean secureFlag) {
        SecureKeypadManager.secureFlag = secureFlag;
    }

    public void setSpaceEnabled(boolean enabled) {
        this.spaceEnabled = enabled;
    }

    /**
     * Width is converted from dp to whole pixels; Color.parseColor throws IllegalArgumentException
     * for a color string it cannot parse.
     */
    public void setBorder(float width, String color) {
        this.borderWidth = (int) Crypto.dpToPx(width, this.context);
        this.borderColor = Color.parseColor(color);
    }

    public void setLandscapeAllowed(Boolean allowed) {
        this.landscapeAllowed = allowed;
    }

    public void setVibrationEnabled(boolean enabled) {
        this.vibrationEnabled = enabled;
    }

    public void setShowCloseButton(boolean show) {
        this.showCloseButton = show;
    }

    @Deprecated
    public void setShowInputBox(boolean show) {
        this.showInputBox = show;
    }

    public void setShowToolbar(boolean show) {
        this.showToolbar = show;
    }

    public void setShowInputField(boolean show) {
        this.showInputField = show;
    }

    /**
     * Null or blank input falls back to the device locale's display language, so this can never
     * clear the field.
     */
    public void setLanguage(String lang) {
        this.language = lang == null || lang.trim().equals("") ? this.context.getResources().getConfiguration().locale.getDisplayLanguage() : lang;
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setShowDoneButton(boolean show) {
        this.showDoneButton = show;
    }

    public void setNumberOnly(boolean numberOnly) {
        this.numberOnly = numberOnly;
    }

    /**
     * Null or empty hints are ignored, so the stored hint cannot be cleared through this setter.
     */
    public void setHintText(String hint) {
        if (hint != null && hint.length() >= 1) {
            this.hintText = hint;
        }
    }

    public void setCallbackEnabled(boolean enabled) {
        this.callbackEnabled = enabled;
    }

    public void setExtraInfo(String info) {
        this.extraInfo = info;
    }

    public void setHapticEnabled(boolean enabled) {
        this.hapticEnabled = enabled;
    }

    /**
     * Converted from dp to whole pixels with the current context.
     */
    @Deprecated
    public void setKeyMargin(int margin) {
        this.keyMargin = (int) Crypto.dpToPx(margin, this.context);
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setBottomMargin(int margin) {
        this.bottomMargin = (int) Crypto.dpToPx(margin, this.context);
    }

    public void setKeyMarginSpec(int horizontal, int vertical) {
        this.keyMarginSpec = horizontal + CryptoSession.xorDecode("") + vertical;
    }

    @Deprecated
    public void setRightMargin(int margin) {
        this.rightMargin = (int) Crypto.dpToPx(margin, this.context);
    }

    public void setFocusRequest(boolean focusRequest) {
        this.focusRequest = focusRequest;
    }

    public void setCharKeypadText(String text) {
        this.charKeypadText = text;
    }

    public void setKeypadMode(int mode) {
        this.keypadMode = mode;
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
    }

    /**
     * Closes whichever keypad the current mode uses; nothing happens if that keypad was never
     * built.
     */
    public void closeKeypad() {
        if (this.webKeypadMode) {
            if (this.webKeypad != null) {
                this.webKeypad.close();
            }
        } else if (this.keypadController != null) {
            this.keypadController.close();
        }
    }

    public void setCharTitle(String title) {
        this.charTitle = title;
    }

    @Deprecated
    public void setLeftMargin(int margin) {
        this.leftMargin = (int) Crypto.dpToPx(margin, this.context);
    }

    public void setDualView(boolean dualView) {
        this.dualView = dualView;
    }

    public void clearInput() {
        if (this.keypadController != null) {
            this.keypadController.clear();
        }
    }

    public void setCharSubtitle(String subtitle) {
        this.charSubtitle = subtitle;
    }

    /**
     * Caps at 64 without a lower bound, so 100 becomes 64 and a negative value is stored as given.
     */
    public void setMaxLength(int length) {
        this.maxLength = Math.min(length, 64);
    }

    public void setDimBackground(boolean dim) {
        this.dimBackground = dim;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
     * the intent.
     */
    public void sendCloseBroadcast() {
        Intent intent = new Intent(ButtonClickEvent.decode(""));
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    @Deprecated
    public void setEncoding(String charset) {
        this.charset = charset;
    }

    public void setEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }

    public void setCharPreviewEnabled(boolean enabled) {
        this.charPreviewEnabled = enabled;
    }

    public String getAccessibilityText() {
        return this.accessibilityText;
    }

    public void setCharRows(int rows) {
        this.charRows = rows;
    }

    public void setKeypadPosition(int x2, int y2) {
        this.keypadPosition = (int) Crypto.dpToPx(x2, this.context) + CryptoSession.xorDecode("") + (int) Crypto.dpToPx(y2, this.context);
    }

    @Deprecated
    public void setDimBackgroundLegacy(boolean dim) {
        this.dimBackground = dim;
    }

    /**
     * Throws IllegalArgumentException for an unparseable color string.
     */
    public void setCharKeyTextColor(String color) {
        this.charKeyTextColor = Color.parseColor(color);
    }

    /**
     * Scales the logo to a height chosen by screen class before storing it, so the stored bitmap
     * may differ from the one passed in.
     */
    @Deprecated
    public void setLogoBitmap(Bitmap bitmap) {
        this.logoBitmap = scaleForScreen(bitmap);
    }

    public void setVoiceOverEnabled(boolean enabled) {
        this.voiceOverEnabled = enabled;
    }

    /**
     * Stores the key in publicKey before encrypting, and it stays there for later calls. If
     * publicKeyData is set, encryptData uses that instead and this key has no effect on the
     * result.
     */
    public String encryptWithKey(String key, String enType, byte[] inputBytes) {
        if (enType != null && inputBytes != null) {
            this.publicKey = key.getBytes();
            return encryptData(enType, inputBytes);
        }
        return "";
    }

    public void setCharKeyHeight(int height) {
        this.charKeyHeight = (int) Crypto.dpToPx(height, this.context);
    }

    public void setWebCallback(String callback) {
        this.webCallback = callback;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    /**
     * Null arguments give an empty string without touching any key state.
     */
    public String encrypt(String enType, byte[] inputBytes) {
        if (enType != null && inputBytes != null) {
            return encryptData(enType, inputBytes);
        }
        return "";
    }

    /**
     * Needed after destroy, which clears the context; the shared instance keeps whatever context
     * is set here.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setAccessibilityEnabled(boolean enabled) {
        this.accessibilityEnabled = enabled;
    }

    public void setKeepFocus(boolean keepFocus) {
        this.keepFocus = keepFocus;
    }

    public String getWebCallback() {
        return this.webCallback;
    }

    public void setAlternateLayout(boolean alternate) {
        this.alternateLayout = alternate;
    }

    public void setSplitKeypad(boolean split) {
        this.splitKeypad = split;
    }

    public void setShowKeyBorder(boolean show) {
        this.showKeyBorder = show;
    }

    public View getCustomView() {
        return this.customView;
    }

    @Deprecated
    public void setCustomInputBox(boolean enabled, int width, int height) {
        this.customInputBox = enabled;
        this.inputBoxWidth = width;
        this.inputBoxHeight = height;
    }

    public void setKeyTextColor(String color) {
        this.keyTextColor = Color.parseColor(color);
    }

    /**
     * A null argument is ignored, but an empty string is stored and counts as unset, sending the
     * raw publicKey instead.
     */
    public void setPublicKeyData(String data) {
        if (data != null) {
            this.publicKeyData = data;
        }
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String text) {
        this.description = text;
    }

    public void setKeyHeight(int height) {
        this.keyHeight = (int) Crypto.dpToPx(height, this.context);
    }

    /**
     * Unregisters the shared receiver only if it is flagged as registered, clearing the flag first
     * so repeated calls are harmless.
     */
    public void unregisterHeadsetReceiver() {
        if (HeadSetIntentReceiver.getInstance(this.context).getRegistered()) {
            HeadSetIntentReceiver.getInstance(this.context).setRegistered(false);
            HeadSetIntentReceiver.getInstance(this.context).unregister();
        }
    }
}
