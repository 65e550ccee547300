/*
 * Lays out 36 image key buttons in four rows of 10, 10, 9 and 7, switches them among a main, an
 * alternate and a symbol key set, and records every accepted press into fixed-size buffers of at
 * most 64 slots. Each button's touch listener calls handleKeyPress, which stores one
 * session-key-encrypted byte per press and, unless settings require consent, a filler-padded text
 * part. notifyListeners then builds a ButtonClickEvent from those buffers for each registered
 * KeypadListener. Key-set changes go through applyAction, which first remaps the request according
 * to settings.getState(), then picks a key table and reloads images and tags in layoutKeys.
 * canSwipe must run before any key works, because it resolves the container and sizes and binds
 * the buttons; releaseResources zeroes and drops the buffers until onAttach reallocates them.
 */
package app.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.NFilterButton;
import com.melvivio.nfilter.command.view.NFilterToolTipView;

import java.util.Arrays;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;
import keypadcrypto.Crypto;
import app.util.Logger;
import app.keypad.TextCodec;

public class SecureKeypadView extends PanelController {

	private static LinearLayout.LayoutParams LP_CONTENT;
	private static int sharedCounter;

	private ImageButton backspaceButton;
	private ImageButton okButton;
	private ImageButton reloadButton;
	private ImageButton modeButton;
	private ImageButton keyButton;

	private PopupWindow hintPopup;
	private PopupWindow tooltipPopup;

	private GestureDetector gestureDetector;

	private ImageButton closeButton;

	/**
	 * Matches the 36-slot buttons array built in both constructors, the 36 bytes read in
	 * loadKeyPermutation and the 10 + 10 + 9 + 7 keys that layoutKeys walks.
	 */
	private final int buttonCount = 36;

	// keypad states
	private final long stateAlt = -6247240307665525874L;
	/**
	 * currentState only ever holds the value of stateMain, stateAlt or stateSymbol, and these
	 * fields are only compared by value. The methods below repeat the literals instead of reading
	 * the fields, so editing a value here alone changes nothing.
	 */
	private final long stateMain = -4249568308525616876L;
	private final long stateSymbol = -7938207085153043026L;

	// keypad actions
	private final long actionToggle = 854218771530054135L;
	/**
	 * applyAction accepts actionToggle, actionBack, actionReset or the stateSymbol value as its
	 * target; the literals are again written out in full at each use.
	 */
	private final long actionBack = -8357371130264045198L;
	private final long actionReset = -339311549335331991L;
	/**
	 * Copied from applyAction's forceLoad argument and read at the end of layoutKeys; when set and
	 * allowRepeat holds, the typed input is wiped after the keys are redrawn.
	 */
	private boolean needsFlush = false;

	/**
	 * Starts in the main state; applyAction is the only writer apart from this initializer.
	 */
	private long currentState = -4249568308525616876L;
	private final long defaultSeed = 2986451623921606016L;
	private final long stateNone = 4634733121445232331L;
	/**
	 * The constructors overwrite this with settings.getInterval(). When it equals the stateNone
	 * value, the mode button shows hint images and cycles between symbol and main, and the close
	 * button is hidden.
	 */
	private long keyboardMode = 4634733121445232331L;
	/**
	 * layoutCode takes one of these four values; mapKeyCode offsets a button index differently for
	 * each, and layoutKeys appends the code to every key tag.
	 */
	private final int layoutDefault = 1001;
	private final int layoutAlt = 2001;
	private final int layoutAltWide = 2002;
	private final int layoutSymbol = 3001;

	/**
	 * Length of the index map from getKeyIndexes. encodeKeyChar adds 33 to a position in that map,
	 * so positions 0 to 94 become character codes 33 to 127.
	 */
	private final int charCount = 95;
	private int layoutCode = layoutDefault;

	/**
	 * Four rows of 10, 10, 9 and 7 labels, the same shape as sizeInfo in layoutKeys. getKeyBytes
	 * reads a label by the row and column parsed from a button tag, and loadKeyImage builds image
	 * names from this table in every state except symbol.
	 */
	private final String[][] mainKeys = {
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode("") },
			{ TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""),
					TextCodec.decode("") } };

	/**
	 * Used instead of mainKeys in the alternate state when useAltLayout is false; it has the same
	 * four-row shape so tag row and column indexes stay valid.
	 */
	private final String[][] altKeys = {
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode("") },
			{ TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""),
					TextCodec.decode("") } };

	/**
	 * Used in the alternate state when useAltLayout is true, paired with layout code 2002.
	 */
	private final String[][] altWideKeys = {
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode("") },
			{ TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""),
					TextCodec.decode("") } };

	/**
	 * Used only in the symbol state, paired with layout code 3001.
	 */
	private final String[][] symbolKeys = {
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") },
			{ StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
					StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode("") },
			{ TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""),
					TextCodec.decode("") } };

	/**
	 * Pool of 28 labels that getKeyLabel draws from at random.
	 */
	private final String[] randomChars = { StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
			StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
			StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
			StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""),
			StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode(""), StringCodec.decode(""), TextCodec.decode("") };

	/**
	 * keyHeight, keyWidth and keyMargin are filled from GridSizer in canSwipe and layoutButtons;
	 * keyHeight is replaced by settings.getImpressions() when that is nonzero.
	 */
	private int keyHeight = 0;
	private int keyWidth = 0;
	private int keyMargin = 0;
	private int spareCounter = 0;

	/**
	 * Capacity of the input buffers; isInputAllowed refuses presses once inputIndex + 1 reaches
	 * it, and shuffleString asks for a permutation of this length.
	 */
	private int bufferSize = 64;
	/**
	 * prefixA and prefixB are placed in front of the encrypted data string in the non-consent path
	 * of notifyListeners; both constructors replace prefixA according to useEncryption.
	 */
	private String prefixA = Crypto.bytesToText(StringCodec.decode("").getBytes());
	private String prefixB = Crypto.bytesToText(TextCodec.decode("").getBytes());

	/**
	 * Set by the double-tap listener; true keeps the alternate key set after a key press, false
	 * makes the touch handler toggle back after one key.
	 */
	private boolean doubleTapped = false;

	/**
	 * Parallel input buffers of bufferSize slots; slots 0 through inputIndex hold the current
	 * entry, and inputIndex is -1 when nothing is typed.
	 */
	private byte[] inputBytes = null;
	private String[] inputParts = null;
	private char[] inputChars = null;
	private int inputIndex = -1;

	private String header = "";

	private boolean useTooltip = false;
	/**
	 * Cleared by each new press and set by onStart when it removes a character and
	 * settings.getMode() is nonzero; sent to listeners with each event.
	 */
	private boolean undoable = false;

	private ImageButton toggleButton = null;
	private String tooltipText = "";

	private boolean useAltLayout = false;
	private boolean useEncryption = false;
	private boolean hideSpecialKeys = false;
	/**
	 * Read through isTooltipEnabled; when true, presses draw into tooltipView and canSwipe calls
	 * setupTooltip instead of showing PopupWindows.
	 */
	private boolean isSecure = false;

	/**
	 * Copied from displayInfo.orientation in canSwipe; layoutKeyButton only handles values 1 and
	 * 2, and setButtonSize checks for 1.
	 */
	private int layoutStyle = -1;

	/**
	 * Built by getKeyIndexes and searched by encodeKeyChar to turn a key number into a character.
	 */
	private int[] keyIndexMap = null;
	private boolean talkbackSpeaker = false;

	/**
	 * When false, notifyListeners drops action 1000, canSwipe loads keys without a forced reload,
	 * and layoutKeys never wipes the input.
	 */
	private boolean allowRepeat = true;

	private String altDescription = null;
	private String noHeadsetDescription = null;
	private String hintText = null;
	private String secondaryHint = null;

	private boolean encryptOutput = false;
	private boolean talkbackKorean = false;

	private String doneDescription = null;

	private ViewGroup keypadContainer = null;
	private NFilterToolTipView tooltipView = null;

	private boolean rightMarginLogged = false;
	/**
	 * Index of the button shown pressed alongside the real key in fullscreen mode, or -1 before
	 * the first press.
	 */
	private int pressedIndex = -1;

	/**
	 * Returns false or does nothing for every basic gesture, so only doubleTapListener below acts
	 * on the toggle button's touches.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
	};

	/**
	 * Single and double taps both toggle the key set; they differ only in doubleTapped, which
	 * decides whether the alternate set stays after the next key press.
	 */
	private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {

		@Override
		public boolean onDoubleTap(MotionEvent arg0) {
			changeStateFor(SecureKeypadView.this, 854218771530054135L);
			setDoubleTapped(SecureKeypadView.this, true);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent arg0) {
			changeStateFor(SecureKeypadView.this, 854218771530054135L);
			setDoubleTapped(SecureKeypadView.this, false);
			return false;
		}
	};

	/**
	 * Clamps the block size to 64, so getBlockSize() of 100 gives 64 slots and 16 gives 16. A
	 * block size of 0 leaves bufferSize 0, and isInputAllowed then compares 0 with -1 + 1 and
	 * refuses every key.
	 */
	public SecureKeypadView(Context context, AdDisplayState settings) {
		super(context, settings);
		this.buttons = new ImageButton[36];
		int blockSize = settings.getBlockSize();
		this.bufferSize = blockSize;
		this.bufferSize = (blockSize > 64 ? 64 : blockSize);
		useTooltip = settings.isReady();
		keyboardMode = settings.getInterval();
		useAltLayout = settings.isLocked();
		inputBytes = new byte[bufferSize];
		inputParts = new String[bufferSize];
		inputChars = new char[bufferSize];

		// The assignment inside the condition both stores isPaused() in useEncryption and chooses
		// which prefixA value is used.
		if (useEncryption = settings.isPaused()) {
			prefixA = Crypto.bytesToText(StringCodec.decode("").getBytes());
		} else {
			prefixA = Crypto.bytesToText(TextCodec.decode("").getBytes());
		}

		this.hideSpecialKeys = settings.isRewarded();
		this.talkbackSpeaker = settings.isVerified();
		this.talkbackKorean = settings.isDismissed();
		allowRepeat = settings.isScrollable();
		altDescription = settings.getCacheKey();
		noHeadsetDescription = settings.getChannel();

		hintText = settings.getImageUrl();
		secondaryHint = settings.getRegion();

		this.encryptOutput = settings.getRegistered();
		this.doneDescription = settings.getSessionKey();
	}

	/**
	 * Same setup as the other constructor, with name passed on to the superclass.
	 */
	public SecureKeypadView(Context context, String name, AdDisplayState settings) {
		super(context, name, settings);
		this.buttons = new ImageButton[36];
		int blockSize = settings.getBlockSize();
		this.bufferSize = blockSize;
		this.bufferSize = (blockSize > 64 ? 64 : blockSize);
		useTooltip = settings.isReady();
		keyboardMode = settings.getInterval();
		useAltLayout = settings.isLocked();
		inputBytes = new byte[bufferSize];
		inputParts = new String[bufferSize];
		inputChars = new char[bufferSize];

		if (useEncryption = settings.isPaused()) {
			prefixA = Crypto.bytesToText(StringCodec.decode("").getBytes());
		} else {
			prefixA = Crypto.bytesToText(TextCodec.decode("").getBytes());
		}

		this.hideSpecialKeys = settings.isRewarded();
		this.talkbackSpeaker = settings.isVerified();
		this.talkbackKorean = settings.isDismissed();
		allowRepeat = settings.isScrollable();
		altDescription = settings.getCacheKey();
		noHeadsetDescription = settings.getChannel();

		hintText = settings.getImageUrl();
		secondaryHint = settings.getRegion();

		this.encryptOutput = settings.getRegistered();
		this.doneDescription = settings.getSessionKey();
	}

	/**
	 * Appends one key to the entry: it claims the next slot, stores an encrypted byte and
	 * optionally a text part, pushes the joined parts to settings, and notifies listeners with
	 * action 0.
	 */
	private void handleKeyPress(View v) {

		if (!isInputAllowed()) {
			return;
		}

		undoable = false;
		// inputIndex is increased before any write, so every write below targets the new slot;
		// isInputAllowed has already made sure it is below bufferSize.
		inputIndex++;

		// Only keyData[0] is used below, so a multi-byte label contributes just its first byte.
		byte[] keyData = getKeyBytes(v.getTag());

		if (!settings.isRequiresConsent()) {
			Logger.log(TextCodec.decode(""), StringCodec.decode(""));
			char keyChar = encodeKeyChar(v.getTag(), keyIndexMap);

			// The first two bytes of this decoder range pick which decoder row buffer to edit and
			// which column in it receives the key.
			byte[] stateBuf = decoder.getKeyBytesRange(1, 10);

			int rowIdx = stateBuf[0] & 0xFF;
			int colIdx = stateBuf[1] & 0xFF;

			byte[] rowBuf = decoder.getKeyBytes(rowIdx);

			// With useEncryption the raw label byte is written; otherwise the character from
			// encodeKeyChar is written.
			rowBuf[colIdx] = (useEncryption ? keyData[0] : (byte) keyChar);

			StringBuffer sb = new StringBuffer();

			// only the key's own position keeps its value, the rest is mapped to printable filler
			for (int i = 0; i < rowBuf.length; i++) {
				// For example, a byte of 200 at any other column becomes 200 % 94 + 33 = 45, so
				// every filler character lies between 33 and 126.
				int v2 = i == colIdx ? rowBuf[i] & 0xFF : (rowBuf[i] & 0xFF) % 94 + 33;
				sb.append((char) v2);
			}

			inputParts[inputIndex] = sb.toString();
		}

		// keyBuf has inputIndex + 1 slots with only the last one set, and only the matching slot
		// of encryptBytes' result is kept; the following line zeroes the plain byte again.
		byte[] keyBuf = new byte[inputIndex + 1];
		keyBuf[inputIndex] = keyData[0];
		inputBytes[inputIndex] = Crypto.getSessionKeys().encryptBytes(keyBuf)[inputIndex];
		keyBuf[inputIndex] = 0;

		if (tooltipView != null && isSecure) {
			tooltipView.invalidate();
		}

		// Rebuilds the whole stored data string from slots 0 through inputIndex on each press, so
		// settings always carry every part of the current entry in order.
		if (!settings.isRequiresConsent()) {
			String partsStr = "";

			for (int i = 0; i < inputIndex + 1; i++) {

				if (!inputParts[i].equals(null)) {
					partsStr = partsStr + inputParts[i];
				} else {
					Logger.log(TextCodec.decode(""), StringCodec.decode(""));
				}
			}

			settings.setDataBytes(partsStr.getBytes());
		}

		notifyListeners(0);
	}

	/**
	 * Non-forced entry point into applyAction, so needsFlush ends up false and the typed input is
	 * kept.
	 */
	private void changeState(long target) {
		applyAction(target, false);
	}

	/**
	 * Takes the second-to-last tag part when the tag splits into more than two parts, otherwise
	 * the last, subtracts one and finds that number in indexMap. If indexMap[7] is 4 and the
	 * chosen part is "5", the result is (char) (7 + 33) = '('; a number not in the map gives -1 +
	 * 33, a space.
	 */
	private char encodeKeyChar(Object tag, int[] indexMap) {

		String[] parts = ((String) tag).split(TextCodec.decode(""));
		int index = 0;

		if (parts.length > 2) {
			index = Integer.parseInt(parts[parts.length - 2]);
		} else {
			index = Integer.parseInt(parts[parts.length - 1]);
		}

		index--;
		int mapped = -1;

		for (int i = 0; i < indexMap.length; i++) {
			if (indexMap[i] == index) {
				mapped = i;
				break;
			}
		}

		return (char) (mapped + 33);
	}

	/**
	 * Sizes the open popup like showPopup does: a 100 x 80 key gives a 200 x 200 popup placed 50
	 * pixels left of and 200 pixels above the key.
	 */
	private void updateTooltipPopup(View view) {
		if (tooltipPopup != null) {
			int popupW = view.getWidth() * 2;
			int popupH = (int) (view.getHeight() * 2.5);
			tooltipPopup.update(view, -(popupW / 4), -popupH, popupW, popupH);
		}
	}

	/**
	 * Turns a button index into the key number stored in its tag. Worked cases: default layout,
	 * index 0 gives 1; layoutAlt, index 3 gives 66 and index 12 gives 39; layoutAltWide, index 3
	 * gives 4; layoutSymbol, index 33 becomes 35 - 33 = 2 and then 65. Any other layoutCode
	 * returns 0.
	 */
	private int mapKeyCode(int idx) {

		int key = 0;

		switch (layoutCode) {
		case layoutDefault:
			idx++;
			key = idx;
			break;
		case layoutAlt:
			if (idx < 10) {
				idx += 63;
			} else {
				idx += 27;
			}

			key = idx;
			break;
		case layoutAltWide:
			if (idx < 10) {
				idx++;
			} else {
				idx += 27;
			}

			key = idx;
			break;
		case layoutSymbol:

			if (idx > 31) {
				idx = 35 - idx;
			}

			idx += 63;
			key = idx;
			break;
		}

		return key;
	}

	/**
	 * On tablets it always resizes; on other devices with layoutStyle 1 it leaves the button alone
	 * while getImpressions() is 0. A width or height of 0 keeps that dimension unchanged.
	 */
	private void setButtonSize(ImageButton button, int width, int height) {

		if (Crypto.isTablet(context)) {

		} else if (layoutStyle == 1) {
			if (settings.getImpressions() == 0) {
				return;
			}
		}

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();

		if (width != 0)
			layoutParams.width = width;

		if (height != 0)
			layoutParams.height = height;

		button.setLayoutParams(layoutParams);
	}

	/**
	 * Returns 2 when the key sits near the right screen edge, 1 near the left edge, 0 otherwise;
	 * the margin is half the key width. With a 1080-pixel screen and a 100-pixel key, x 1000 gives
	 * 2 because 1100 > 1030, and x 30 gives 1 because 30 < 50.
	 */
	private int computeArrowSide(View anchor) {

		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);

		int aW = anchor.getWidth();
		int[] screen = Crypto.getScreenSize(context);
		int threshold = aW / 2;

		if (loc[0] + aW > screen[0] - threshold) {
			return 2;
		}

		if (loc[0] < threshold) {
			return 1;
		}

		return 0;
	}

	/**
	 * Sizes the optional header row and wires its three buttons to dispatch fixed action ids, then
	 * stores key sizes. When settings give no size string, each header button gets twice the bar
	 * height as width and keyItemH as height.
	 */
	private void layoutButtons(GridSizer displayInfo) {

		displayInfo.getKeyWidth();
		int keyItemW = displayInfo.getKeyHeight();

		// Shrinks the key height by a seventh with integer division, so 140 becomes 120.
		int keyItemH = keyItemW - keyItemW / 7;

		int actionBarH = (useActivity ? Crypto.getActionBarHeight(activity) : Crypto.getBarHeightForContext(rootView.getContext())) * 2;

		RelativeLayout layout;

		if (!settings.isShown()) {
			layout = (RelativeLayout) keypadContainer.findViewById(
					resources.getIdentifier(StringCodec.decode(""), TextCodec.decode(""), packageName));
		} else {
			layout = (RelativeLayout) findViewByName(StringCodec.decode(""));
		}

		if (layout != null) {
			if (!showHeader) {
				layout.setVisibility(View.GONE);
			} else {

				if (!settings.isDebug() && useActivity) {
					LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
					// A nonzero getErrorCode() is used directly as the header height; zero falls
					// back to twice the action bar height.
					headerParams.height = settings.getErrorCode() == 0 ? Crypto.getActionBarHeight(activity) * 2 : settings.getErrorCode();
					layout.setLayoutParams(headerParams);
				}

				ImageButton timer;

				if (!settings.isShown()) {
					timer = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), packageName));
				} else {
					timer = (ImageButton) findViewByName(TextCodec.decode(""));
				}

				if (timer != null) {

					timer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dispatchAction(SecureKeypadView.this, 7265331176354107495L);
						}
					});

					if (settings.getAppId() == null) {
						setButtonLayoutSize(timer, actionBarH, keyItemH);
					} else {
						// The size string is split into two integers, width first and height
						// second; a string that does not parse throws here.
						String[] parts = settings.getAppId().split(StringCodec.decode(""));
						setButtonLayoutSize(timer, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
					}
				}

				ImageButton title;

				if (!settings.isShown()) {
					title = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), packageName));
				} else {
					title = (ImageButton) findViewByName(TextCodec.decode(""));
				}

				if (title != null) {

					title.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dispatchAction(SecureKeypadView.this, 660169175562888022L);
						}
					});

					if (settings.getAdTag() == null) {
						setButtonLayoutSize(title, actionBarH, keyItemH);
					} else {
						String[] parts = settings.getAdTag().split(StringCodec.decode(""));
						setButtonLayoutSize(title, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
					}
				}

				ImageButton close;

				if (!settings.isShown()) {
					close = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), packageName));
				} else {
					close = (ImageButton) findViewByName(TextCodec.decode(""));
				}

				if (close != null) {

					close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dispatchAction(SecureKeypadView.this, -5743565934200411539L);
						}
					});

					if (settings.getAdId() == null) {
						setButtonLayoutSize(close, actionBarH, keyItemH);
					} else {
						String[] parts = settings.getAdId().split(StringCodec.decode(""));
						setButtonLayoutSize(close, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
					}
				}
			}
		}

		// The same values canSwipe sets; layoutKeys and setButtonSize read them after this call.
		keyHeight = (settings.getImpressions() == 0 ? displayInfo.getKeyHeight() : settings.getImpressions());
		keyWidth = displayInfo.getKeyWidth();
		keyMargin = displayInfo.getKeyMargin();
	}

	/**
	 * Counts how often target appears in the array; layoutKeyButton multiplies keyMargin by this
	 * count, so a column that appears more often gets a wider gap.
	 */
	private int countOccurrences(int[] arr, int target) {

		int c = 0;

		for (int i = 0; i < arr.length - 1; i++) {

			if (arr[i] == target) {
				c++;
			}
		}

		return c;
	}

	/**
	 * Reads charCount bytes from the decoder as unsigned values 0 to 255; fewer bytes leave the
	 * remaining slots at 0, and the decoder must not return more than 95.
	 */
	private int[] getKeyIndexes() {

		int[] indexes = new int[charCount];

		byte[] data = this.decoder.getKeyBytesAndSave(charCount);

		for (int i = 0; i < data.length; i++) {
			indexes[i] = data[i] & 0xFF;
		}

		return indexes;
	}

	/**
	 * inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
	 */
	private BitmapFactory.Options createBitmapOptions() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		opts.inPurgeable = true;
		opts.inDither = true;

		return opts;
	}

	private void removeTooltipView() {
		if (keypadContainer != null)
			keypadContainer.removeView(tooltipView);
	}

	@SuppressLint("NewApi")
	private void bindButtons() {

		// The gesture detector only exists when isDirty() holds; the toggle button below chooses a
		// touch or a click handler by the same flag.
		if (settings.isDirty()) {
			gestureDetector = new GestureDetector(context, gestureListener);
			gestureDetector.setOnDoubleTapListener(doubleTapListener);
		}

		new LinearLayout.LayoutParams(keyWidth + keyMargin, keyHeight);

		if (!settings.isShown()) {
			backspaceButton = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(StringCodec.decode(""), TextCodec.decode(""), packageName));
		} else {
			backspaceButton = (ImageButton) findViewByName(StringCodec.decode(""));
		}

		if (backspaceButton != null) {
			backspaceButton.setBackground(resources.getDrawable(getResourceId(TextCodec.decode(""), ResourceType.DRAWABLE)));
			setButtonSize(backspaceButton, 0, keyHeight);
			backspaceButton.setSoundEffectsEnabled(!settings.isConnected());

			if (Crypto.getSessionKeys().getLocale(context).equals(StringCodec.decode(""))) {
				backspaceButton.setContentDescription(TextCodec.decode(""));
			} else {
				backspaceButton.setContentDescription(StringCodec.decode(""));
			}

			// A tap on backspace closes any popups and calls onStart, which removes the last
			// character and notifies listeners.
			backspaceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissPopups();
					onStart();
				}
			});

			// A long press hands off to the inherited handler with message 0; the touch listener
			// below removes pending message-0 posts on ACTION_UP, so whatever the handler
			// schedules stops when the finger lifts.
			backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					dismissPopups();
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);

					return true;
				}
			});

			backspaceButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						handler.removeMessages(0);
					}

					// Returning false lets the click and long-click listeners above still receive
					// the gesture.
					return false;
				}
			});

			if (settings.hasBackgroundResource()) {
				backspaceButton.setBackgroundResource(getResourceId(TextCodec.decode(""), ResourceType.DRAWABLE));
			}
		}

		if (!settings.isShown()) {
			reloadButton = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(StringCodec.decode(""), TextCodec.decode(""), packageName));
		} else {
			reloadButton = (ImageButton) findViewByName(StringCodec.decode(""));
		}

		if (reloadButton != null) {
			reloadButton.setBackground(resources.getDrawable(getResourceId(TextCodec.decode(""), ResourceType.DRAWABLE)));
			setButtonSize(reloadButton, 0, keyHeight);

			if (Crypto.getSessionKeys().getLocale(context).equals(StringCodec.decode(""))) {
				reloadButton.setContentDescription(TextCodec.decode(""));
			} else {
				reloadButton.setContentDescription(StringCodec.decode(""));
			}

			reloadButton.setSoundEffectsEnabled(!settings.isConnected());

			// Forces a reset reload, which with allowRepeat also wipes the entry, then reports
			// action 1000; notifyListeners drops that action when allowRepeat is false.
			reloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissPopups();
					applyStateFor(SecureKeypadView.this, -339311549335331991L, true);
					dispatchAction(SecureKeypadView.this, 1000L);
				}
			});

			if (settings.hasBackgroundResource()) {
				reloadButton.setBackgroundResource(getResourceId(TextCodec.decode(""), ResourceType.DRAWABLE));
			}
		}

		if (!settings.isShown()) {
			okButton = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(StringCodec.decode(""), TextCodec.decode(""), packageName));
		} else {
			okButton = (ImageButton) findViewByName(StringCodec.decode(""));
		}

		if (okButton != null) {

			// The OK button is shown only when showOkButton holds and the message differs from the
			// fixed value; otherwise it is hidden and gets no listener.
			if (showOkButton && !settings.getMessage().equals(TextCodec.decode(""))) {

				okButton.setVisibility(View.VISIBLE);

				setButtonSize(okButton, 0, keyHeight);

				if (altDescription != null) {
					if (Crypto.getSessionKeys().getLocale(context).equals(StringCodec.decode(""))) {
						okButton.setContentDescription(altDescription);
					} else {
						okButton.setContentDescription(TextCodec.decode(""));
					}
				} else if (Crypto.getSessionKeys().getLocale(context).equals(StringCodec.decode(""))) {
					okButton.setContentDescription(TextCodec.decode(""));
				} else {
					okButton.setContentDescription(StringCodec.decode(""));
				}

				okButton.setSoundEffectsEnabled(!settings.isConnected());

				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissPopups();
						dispatchAction(SecureKeypadView.this, -5743565934200411539L);
					}
				});
			} else {
				okButton.setVisibility(View.GONE);
			}
		}

		if (!settings.isShown()) {
			toggleButton = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), packageName));
		} else {
			toggleButton = (ImageButton) findViewByName(TextCodec.decode(""));
		}

		if (toggleButton != null) {
			toggleButton.setBackground(resources.getDrawable(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE)));
			setButtonSize(toggleButton, 0, keyHeight);
			toggleButton.setContentDescription(TextCodec.decode(""));

			toggleButton.setSoundEffectsEnabled(!settings.isConnected());

			// Without gestures a plain click toggles, except in settings states 1 and 2. With
			// gestures every touch goes to the detector and returns true, so only
			// doubleTapListener decides what happens.
			if (!settings.isDirty()) {
				toggleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (settings.getState() != 2 && settings.getState() != 1) {
							changeStateFor(SecureKeypadView.this, 854218771530054135L);
						}
					}
				});
			} else {
				toggleButton.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (settings.getState() != 2 && getGestureDetector(SecureKeypadView.this) != null) {
							getGestureDetector(SecureKeypadView.this).onTouchEvent(event);
						}

						return true;
					}
				});
			}

			if (settings.hasBackgroundResource()) {
				toggleButton.setBackgroundResource(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE));
			}
		}

		if (!settings.isShown()) {
			modeButton = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), packageName));
		} else {
			modeButton = (ImageButton) findViewByName(TextCodec.decode(""));
		}

		if (modeButton != null) {
			modeButton.setBackground(resources.getDrawable(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE)));
			setButtonSize(modeButton, 0, keyHeight);

			if (Crypto.getSessionKeys().getLocale(context).equals(TextCodec.decode(""))) {
				modeButton.setContentDescription(StringCodec.decode(""));
			} else {
				modeButton.setContentDescription(TextCodec.decode(""));
			}

			modeButton.setSoundEffectsEnabled(!settings.isConnected());

			int mode = settings.getLevel();

			// In the stateNone keyboard mode the icon shows what the next press switches to:
			// hintText's image while in the symbol state, secondaryHint's image otherwise, each
			// with a fixed fallback when empty.
			if (keyboardMode == 4634733121445232331L) {
				if (currentState == -7938207085153043026L) {
					if (hintText != null && hintText.length() != 0) {
						modeButton.setImageResource(getResourceId(hintText, ResourceType.DRAWABLE));
					} else {
						modeButton.setImageResource(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE));
					}
				} else {
					if (secondaryHint != null && secondaryHint.length() != 0) {
						modeButton.setImageResource(getResourceId(secondaryHint, ResourceType.DRAWABLE));
					} else {
						modeButton.setImageResource(getResourceId(TextCodec.decode(""), ResourceType.DRAWABLE));
					}
				}
			}
			// Level 2 hides the mode button entirely, and the keyButton below is hidden the same
			// way.
			if (mode != 2) {
				modeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissPopups();

						// In the stateNone mode a press from the symbol state goes back to the
						// main keys, and a press from main or alternate goes to symbols; each
						// branch also swaps the icon and description. In any other mode it only
						// switches to symbols, and does nothing when they are already shown.
						if (getKeyboardMode(SecureKeypadView.this) == 4634733121445232331L) {
							if (getCurrentState(SecureKeypadView.this) == -7938207085153043026L) {

								if (getSecondaryHint(SecureKeypadView.this) != null && getSecondaryHint(SecureKeypadView.this).length() != 0) {
									((ImageButton) v).setImageResource(getResourceId(getSecondaryHint(SecureKeypadView.this), ResourceType.DRAWABLE));
								} else {
									((ImageButton) v).setImageResource(getResourceId(AdDisplayState.decodeString(""), ResourceType.DRAWABLE));
								}

								changeStateFor(SecureKeypadView.this, -8357371130264045198L);
								if (Crypto.getSessionKeys().getLocale(context).equals(LabelCodec.decode(""))) {
									((ImageButton) v).setContentDescription(AdDisplayState.decodeString(""));
									return;
								}
								((ImageButton) v).setContentDescription(LabelCodec.decode(""));
								return;
							}

							if (getCurrentState(SecureKeypadView.this) == -4249568308525616876L || getCurrentState(SecureKeypadView.this) == -6247240307665525874L) {

								if (getHintText(SecureKeypadView.this) != null && getHintText(SecureKeypadView.this).length() != 0) {
									((ImageButton) v).setImageResource(getResourceId(getHintText(SecureKeypadView.this), ResourceType.DRAWABLE));
								} else {
									((ImageButton) v).setImageResource(getResourceId(AdDisplayState.decodeString(""), ResourceType.DRAWABLE));
								}

								changeStateFor(SecureKeypadView.this, -7938207085153043026L);
								if (getDoneDescription(SecureKeypadView.this) != null) {
									((ImageButton) v).setContentDescription(getDoneDescription(SecureKeypadView.this));
									return;
								}
								if (Crypto.getSessionKeys().getLocale(context).equals(LabelCodec.decode(""))) {
									((ImageButton) v).setContentDescription(AdDisplayState.decodeString(""));
									return;
								}
								((ImageButton) v).setContentDescription(LabelCodec.decode(""));
								return;
							}
						} else if (getCurrentState(SecureKeypadView.this) != -7938207085153043026L) {
							changeStateFor(SecureKeypadView.this, -7938207085153043026L);
						}
					}
				});
			} else {
				modeButton.setVisibility(View.GONE);
			}

			if (settings.hasBackgroundResource()) {
				modeButton.setBackgroundResource(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE));
			}
		}

		if (!settings.isShown()) {
			closeButton = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), packageName));
		} else {
			closeButton = (ImageButton) findViewByName(TextCodec.decode(""));
		}

		if (closeButton != null) {
			closeButton.setBackground(resources.getDrawable(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE)));

			int mode = settings.getLevel();

			setButtonSize(closeButton, 0, keyHeight);

			if (doneDescription != null) {
				closeButton.setContentDescription(doneDescription);
			} else if (Crypto.getSessionKeys().getLocale(context).equals(TextCodec.decode(""))) {
				closeButton.setContentDescription(StringCodec.decode(""));
			} else {
				closeButton.setContentDescription(TextCodec.decode(""));
			}

			closeButton.setSoundEffectsEnabled(!settings.isConnected());

			// && binds tighter than ||, so the close button is hidden either for level 2 with a
			// nonzero state, or whenever keyboardMode is stateNone.
			if (mode == 2 && settings.getState() != 0 || keyboardMode == 4634733121445232331L) {
				closeButton.setVisibility(View.GONE);
			} else {
				closeButton.setOnClickListener(new View.OnClickListener() {

					// From symbols a press always goes back to the main keys; from alternate it
					// goes back unless the settings state is 2, and in the main state it does
					// nothing.
					@Override
					public void onClick(View v) {
						dismissPopups();
						if (getCurrentState(SecureKeypadView.this) == -7938207085153043026L) {
							changeStateFor(SecureKeypadView.this, -8357371130264045198L);
							return;
						}
						if (settings.getState() != 2 && getCurrentState(SecureKeypadView.this) != -4249568308525616876L) {
							changeStateFor(SecureKeypadView.this, -8357371130264045198L);
						}
					}
				});
			}

			if (settings.hasBackgroundResource()) {
				closeButton.setBackgroundResource(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE));
			}
		}

		if (!settings.isShown()) {
			keyButton = (ImageButton) keypadContainer.findViewById(resources.getIdentifier(TextCodec.decode(""), StringCodec.decode(""), packageName));
		} else {
			keyButton = (ImageButton) findViewByName(TextCodec.decode(""));
		}

		if (keyButton != null) {
			keyButton.setBackground(resources.getDrawable(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE)));

			int mode = settings.getLevel();

			setButtonSize(keyButton, 0, keyHeight);

			if (Crypto.getSessionKeys().getLocale(context).equals(TextCodec.decode(""))) {
				keyButton.setContentDescription(StringCodec.decode(""));
			} else {
				keyButton.setContentDescription(TextCodec.decode(""));
			}

			keyButton.setSoundEffectsEnabled(!settings.isConnected());

			if (mode != 2) {

				// This button carries one fixed tag instead of a row and column tag built by
				// layoutKeys, and its clicks go through handleKeyPress like the grid keys.
				keyButton.setTag(StringCodec.decode(""));

				keyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissPopups();
						handleKeyPressFor(SecureKeypadView.this, v);
					}
				});
			} else {
				keyButton.setVisibility(View.GONE);
			}

			if (settings.hasBackgroundResource()) {
				keyButton.setBackgroundResource(getResourceId(TextCodec.decode(""), ResourceType.DRAWABLE));
			}
		}
	}

	/**
	 * Resolves the footer id from the message and footer settings, picks the container as the
	 * banner view or that footer view, then applies overlay, click-through and background settings
	 * to it.
	 */
	private void setupKeypadContainer() {

		int footerId = 0;

		if (settings.getMessage().equals(TextCodec.decode(""))) {
			footerId = getResourceId(StringCodec.decode(""), ResourceType.ID);

			if (footerId == 0) {
				Logger.log(TextCodec.decode(""), StringCodec.decode(""));
			}
		} else {
			if (settings.getFooter().equals(""))
				footerId = getResourceId(TextCodec.decode(""), ResourceType.ID);
			else
				footerId = getResourceId(settings.getFooter(), ResourceType.ID);

			if (footerId == 0) {
				Logger.log(StringCodec.decode(""), TextCodec.decode(""));
			}
		}

		Logger.log(StringCodec.decode(""), TextCodec.decode("") + footerId);

		if (!settings.isShown()) {
			keypadContainer = (ViewGroup) settings.getBannerView();
		} else {
			keypadContainer = (ViewGroup) findViewById(footerId);
		}

		if (!settings.getMessage().equals(StringCodec.decode("")) && settings.isOverlay()) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) keypadContainer.getLayoutParams();
			// A negative top margin equal to the decor view's height pulls the container up by a
			// full window height.
			params.topMargin = -activity.getWindow().getDecorView().getHeight();
			keypadContainer.setLayoutParams(params);
		}

		Logger.log(TextCodec.decode(""), StringCodec.decode("") + keepScreenOn);

		if (!settings.getMessage().equals(TextCodec.decode("")) && keepScreenOn) {
			// keepScreenOn is true on this branch, so this makes the container non-clickable and
			// transparent.
			keypadContainer.setClickable(!keepScreenOn);
			keypadContainer.setBackgroundColor(0);
		} else if (!settings.getMessage().equals(StringCodec.decode(""))) {
			if (!keepScreenOn) {
				keypadContainer.setClickable(!keepScreenOn);
			}
		}

		// Tapping the container itself hides it and reports a fixed action to the listeners.
		if (!keepScreenOn && darkTheme) {
			keypadContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getKeypadContainer(SecureKeypadView.this).setVisibility(View.GONE);
					dispatchAction(SecureKeypadView.this, 203009789166367937L);
				}
			});
		}

		if (settings.getRetryDelay() != 0) {
			// A nonzero getRetryDelay() is used as an ARGB colour for the named layout's
			// background.
			int color = settings.getRetryDelay();

			LinearLayout layout = (LinearLayout) findViewByName(TextCodec.decode(""));

			if (layout != null)
				layout.setBackgroundColor(color);
		}
	}

	/**
	 * Joins idx labels picked at random from randomChars; an idx of 0 or less returns an empty
	 * string.
	 */
	private String getKeyLabel(int idx) {

		String buf = "";

		for (int i = 0; i < idx; i++) {
			int r = (int) (Math.random() * (randomChars.length - 1));

			if (buf.equals("")) {
				buf = randomChars[r];
			} else {
				buf = buf + randomChars[r];
			}
		}

		return buf;
	}

	/**
	 * Dismisses both popups and clears their fields, so a later showPopup never reuses a dismissed
	 * window; the tooltip view is also removed from the container.
	 */
	private void dismissPopups() {

		if (tooltipPopup != null) {
			tooltipPopup.dismiss();
			tooltipPopup = null;
		}

		if (hintPopup != null) {
			hintPopup.dismiss();
			hintPopup = null;
		}

		removeTooltipView();
	}

	/**
	 * a is the arrow side from computeArrowSide or computeTooltipPositions (1, 2 or anything
	 * else), and b == 2 picks the second name of each pair; six names can be returned.
	 */
	private String resolveResourceName(int a, int b) {

		String name = null;

		switch (a) {
		case 1:
			name = (b == 2 ? TextCodec.decode("") : StringCodec.decode(""));
			break;
		case 2:
			name = (b == 2 ? TextCodec.decode("") : StringCodec.decode(""));
			break;
		default:
			name = (b == 2 ? TextCodec.decode("") : StringCodec.decode(""));
			break;
		}

		return name;
	}

	/**
	 * Builds b characters from a in the order of a session permutation of length bufferSize. With
	 * a = "xyz", b = 3 and permutation [2, 0, 1] the result is "zxy"; each of the first b
	 * permutation values must be below a.length().
	 */
	private String shuffleString(String a, int b) {
		char[] chars = new char[b];

		int[] bytes = Crypto.getSessionKeys().getPermutation(bufferSize);

		for (int i = 0; i < b; i++) {
			chars[i] = a.charAt(bytes[i]);
		}

		return new String(chars);
	}

	/**
	 * Sets margins, sound, talkback options and the touch handler for one grid key. rowIdx is the
	 * key's column within its row, as layoutKeys passes it, and it is counted in keyIndexes to
	 * size the margin.
	 */
	private void setupKeyButton(final int idx, int[] keyIndexes, int rowIdx) {

		final ImageButton button = buttons[idx];

		layoutKeyButton(button, keyIndexes, rowIdx);

		button.setSoundEffectsEnabled(!settings.isConnected());

		// Key input is taken in the touch listener below; this click listener does nothing, so a
		// click that follows the touch adds no second character.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// getClass() equality means subclasses of NFilterButton do not get the talkback settings.
		if (buttons[idx].getClass() == NFilterButton.class) {
			((NFilterButton) buttons[idx]).setUseTalkbackViaSpeaker(talkbackSpeaker);
			((NFilterButton) buttons[idx]).setUseTalkbackWithKorean(talkbackKorean);
			((NFilterButton) buttons[idx]).setNoHeadsetDescription(noHeadsetDescription);
		}

		button.setOnTouchListener(new View.OnTouchListener() {

			// One timestamp per button listener, used to ignore a second ACTION_UP that arrives
			// within 100 ms while accessibility is active.
			public long lastTapTime = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Logger.log(TagCodec.decode(""), ButtonClickEvent.decode("") + event);

				int orientation = context.getResources().getConfiguration().orientation;
				int ver = Crypto.versionCategory(Build.VERSION.SDK_INT);

				// with accessibility active, only the focused key may react
				if (isAccessibilityServiceActive() && ver > 5 && !button.isAccessibilityFocused()) {
					return true;
				}

				// In fullscreen mode ACTION_DOWN also clears the previous extra pressed key and
				// presses the one chosen by getFakeKeyIndex, so two keys look pressed at once.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (settings != null && settings.isFullscreen()) {

						if (getPressedIndex(SecureKeypadView.this) != -1) {
							buttons[pressedIndex].setPressed(false);
						}

						setPressedIndex(SecureKeypadView.this, getFakeKeyIndex(36, idx));
						buttons[pressedIndex].setPressed(true);
					}

					if (settings != null && settings.isEnabled()) {
						// Without the tooltip view a PopupWindow is shown for the touched key,
						// plus a hint popup for the extra pressed key in fullscreen mode; with it,
						// both are drawn by tooltipView using computed positions.
						if (!isTooltipEnabled(SecureKeypadView.this)) {
							if (settings.isFullscreen()) {
								showPopupFor(SecureKeypadView.this, v, idx, false);
								showPopupFor(SecureKeypadView.this, buttons[pressedIndex], pressedIndex, true);
							} else {
								showPopupFor(SecureKeypadView.this, v, idx, false);
							}
						} else {
							getTooltipView(SecureKeypadView.this).invalidate();

							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 2;
							opts.inPurgeable = true;
							opts.inDither = true;

							if (settings.isFullscreen()) {

								int[] layoutInfo = computeTooltipPositionsFor(SecureKeypadView.this, v, buttons[pressedIndex]);

								int[] imgKeyInfo = getKeyResourceIdsFor(SecureKeypadView.this, v, idx);

								showTooltipWithBitmapFor(SecureKeypadView.this, imgKeyInfo,
										getKeyResourceIdsFor(SecureKeypadView.this, buttons[pressedIndex], pressedIndex), layoutInfo);
							} else {
								int[] layoutInfo = computeTooltipPositionFor(SecureKeypadView.this, v);

								showTooltipFor(SecureKeypadView.this, getKeyResourceIdsFor(SecureKeypadView.this, v, idx), layoutInfo);
							}
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					// With accessibility active, a second lift within 100 ms of the last one only
					// closes popups and adds no character.
					if (isAccessibilityServiceActive() && ver > 5) {
						if (SystemClock.elapsedRealtime() - lastTapTime < 100L) {
							dismissPopups();
							return true;
						}

						lastTapTime = SystemClock.elapsedRealtime();
					}

					if (settings != null && settings.isFullscreen()) {
						buttons[pressedIndex].setPressed(false);
					}

					if (settings != null && settings.isEnabled()) {
						if (isTooltipEnabled(SecureKeypadView.this)) {
							dismissTooltip(SecureKeypadView.this);
						} else {
							dismissPopups();
						}
					}

					// When the buffer is full no character is added, but a single-tap alternate
					// state still toggles back so the keys do not stay on the alternate set.
					if (!isKeyPressAllowed(SecureKeypadView.this)) {

						if (getCurrentState(SecureKeypadView.this) == -6247240307665525874L && !isDoubleTapped(SecureKeypadView.this)) {
							if (settings != null && settings.isDirty()) {
								changeStateFor(SecureKeypadView.this, 854218771530054135L);
							}
						}

						return false;
					}

					handleKeyPressFor(SecureKeypadView.this, v);

					// After a key typed in the alternate state, a single-tap switch is undone by
					// toggling back, while a double-tap switch stays; this only happens when
					// isDirty() holds.
					if (getCurrentState(SecureKeypadView.this) == -6247240307665525874L && !isDoubleTapped(SecureKeypadView.this)) {
						if (settings != null && settings.isDirty()) {
							changeStateFor(SecureKeypadView.this, 854218771530054135L);
						}
					}
				}

				return false;
			}
		});
	}

	/**
	 * Sends one new ButtonClickEvent per listener with the payload, a fixed event type and the
	 * action. Only action 0 carries input: an empty entry sends empty strings and length 0,
	 * otherwise the event gets the encrypted key string, length, scrambled display text and, when
	 * enabled, plain text, AES data and RSA-wrapped key.
	 */
	private void notifyListeners(long action) {

		Logger.log(StringCodec.decode(""), TextCodec.decode(""));

		if (listeners == null) {
			Logger.log(StringCodec.decode(""), TextCodec.decode(""));
			return;
		}

		int len = listeners.size();

		if (!allowRepeat && action == 1000L) {
			Logger.log(StringCodec.decode(""), TextCodec.decode(""));
			return;
		}

		for (int i = 0; i < len; i++) {

			KeypadListener listener = listeners.elementAt(i);

			ButtonClickEvent event = new ButtonClickEvent();
			event.setPayload(settings.getPayload());
			event.setEventType(6868156910171058480L);
			event.setAction(action);

			if (action == 0L) {
				if (inputIndex == -1) {
					Logger.log(StringCodec.decode(""), TextCodec.decode(""));
					event.setEncryptedKey("");
					event.setLength(0);
					event.setDisplayText("");
					event.setPlainText(null);

				} else {

					// Copies just the filled slots, so two typed characters give a 2-byte buffer
					// however large bufferSize is.
					byte[] inputBuf = new byte[inputIndex + 1];

					System.arraycopy(inputBytes, 0, inputBuf, 0, inputIndex + 1);

					String allInput = Crypto.bytesToText(inputBuf);

					// With consent required, the key string is built from the transformed input
					// bytes; the AES key and the transformed bytes are overwritten with zeros
					// afterwards, including after an exception is caught.
					if (settings.isRequiresConsent()) {
						byte[] encDataBytes = Crypto.getSessionKeys().transformBytes(inputBuf);

						event.setEncryptedKey(decoder.getKeyCString() + decoder.encryptString(encDataBytes));

						if (useEncryption) {
							event.setPlainText(Crypto.bytesToText(inputBuf));

							try {
								byte[] aesKey = getKeyBytesForAes(decoder.getKeyAString());
								event.setEncryptedData(Crypto.getInstance().encryptAes(aesKey, encDataBytes));

								if (encryptOutput) {
									event.setSignature(RsaEncryptor.getInstance().encryptWithPublicKey(decoder.getKeyA(), aesKey));
								}

								for (int j = 0; j < aesKey.length; j++) {
									aesKey[j] = 0;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						for (int k = 0; k < encDataBytes.length; k++) {
							encDataBytes[k] = 0;
						}

					} else {
						// Without consent the key string instead encrypts settings' data bytes,
						// the filler-padded parts that handleKeyPress stored, placed after the two
						// prefixes.
						event.setEncryptedKey(decoder.getKeyCString() + prefixB + prefixA + decoder.encryptString(settings.getDataBytes()));

						if (useEncryption) {
							event.setPlainText(Crypto.bytesToText(inputBuf));
							try {
								byte[] encKey = Crypto.getSessionKeys().transformBytes(inputBuf);
								byte[] aesKey = getKeyBytesForAes(decoder.getKeyAString());
								event.setEncryptedData(Crypto.getInstance().encryptAes(aesKey, encKey));

								if (encryptOutput) {
									event.setSignature(RsaEncryptor.getInstance().encryptWithPublicKey(decoder.getKeyA(), aesKey));
								}

								for (int k = 0; k < encKey.length; k++) {
									encKey[k] = 0;
								}

								for (int k = 0; k < aesKey.length; k++) {
									aesKey[k] = 0;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					event.setLength(inputIndex + 1);

					// The display text has exactly inputIndex + 1 characters, taken from the
					// scrambled input in permutation order by shuffleString.
					event.setDisplayText(shuffleString(Crypto.getSessionKeys().scrambleString(allInput), inputIndex + 1));

					if (useTooltip) {
						event.setRawBytes(allInput);
					}

					event.setUndoable(undoable);
				}
			}

			listener.onNFilterClick(event);
		}
	}

	/**
	 * Works in two phases. First, unless the target is the symbol value, it rewrites target and
	 * currentState by settings.getState(): in state 2 a back request becomes reset on the
	 * alternate set and the main state becomes alternate; in state 1 a request from the main
	 * state, or a back from symbols, always becomes back to main. Second, it picks the key table,
	 * image prefix and layoutCode for the final target and redraws through layoutKeys.
	 */
	private void applyAction(long target, boolean forceLoad) {

		if (settings == null)
			return;

		// remap the requested action depending on the keypad's state mode
		if (target != -7938207085153043026L) {
			if (settings.getState() == 2 && currentState == -7938207085153043026L && target == -8357371130264045198L) {
				currentState = -6247240307665525874L;
				target = -339311549335331991L;
			} else if (settings.getState() != 2 || target != -8357371130264045198L) {
				if (settings.getState() == 2 && currentState == -4249568308525616876L) {
					currentState = -6247240307665525874L;
				} else if (settings.getState() == 1 && currentState == -7938207085153043026L && target == -8357371130264045198L) {
					currentState = -4249568308525616876L;
					target = -8357371130264045198L;
				} else if (settings.getState() == 1 && currentState == -4249568308525616876L) {
					// For example, with settings state 1 and the main keys shown, a toggle request
					// turns into back, so the main table is reloaded and the alternate set is
					// never reached.
					currentState = -4249568308525616876L;
					target = -8357371130264045198L;
				}
			} else {
				currentState = -6247240307665525874L;
				target = -339311549335331991L;
			}
		}

		int mode = settings.getLevel();
		String keyImgPrefix = "";
		String[][] activeKeys = null;
		// Passed to layoutKeys as allowRandom; a toggle sets it false, so setupKeyButton is
		// skipped and the margins and touch listeners from the last full load stay in place.
		boolean backspaceEnabled;

		if (target != -7938207085153043026L) {
			int code = 1001;

			if (target == -8357371130264045198L) {
				long s = currentState;

				if (s == -4249568308525616876L || s == -6247240307665525874L) {
					currentState = -4249568308525616876L;
					activeKeys = mainKeys;
					keyImgPrefix = TextCodec.decode("");
					layoutCode = 1001;
					backspaceEnabled = true;
				} else if (s == -7938207085153043026L) {
					currentState = -4249568308525616876L;
					activeKeys = mainKeys;
					keyImgPrefix = StringCodec.decode("");
					layoutCode = 1001;
					backspaceEnabled = true;
				} else {
					backspaceEnabled = true;
				}
			} else if (target == 854218771530054135L) {
				long s = currentState;
				backspaceEnabled = false;

				// Toggle swaps main and alternate only; from the symbol state activeKeys stays
				// null, and layoutKeys logs and returns without redrawing.
				if (s == -4249568308525616876L || s == -6247240307665525874L) {
					long next;

					if (s == -4249568308525616876L) {
						next = -6247240307665525874L;
					} else {
						next = -4249568308525616876L;
					}

					currentState = next;

					if (next == -4249568308525616876L) {
						activeKeys = mainKeys;
					} else if (useAltLayout) {
						activeKeys = altWideKeys;
					} else {
						activeKeys = altKeys;
					}

					if (next != -4249568308525616876L) {
						if (useAltLayout) {
							code = 2002;
						} else {
							code = 2001;
						}
					}

					layoutCode = code;
					keyImgPrefix = next == -4249568308525616876L ? TextCodec.decode("") : StringCodec.decode("");
				}
			} else if (target == -339311549335331991L) {
				long s = currentState;

				// Reset reloads the table of the current state, and for the alternate state it
				// picks the wide or normal table by useAltLayout.
				if (s == -4249568308525616876L || s == -6247240307665525874L) {
					if (s == -4249568308525616876L) {
						activeKeys = mainKeys;
					} else if (useAltLayout) {
						activeKeys = altWideKeys;
					} else {
						activeKeys = altKeys;
					}

					if (s != -4249568308525616876L) {
						if (useAltLayout) {
							code = 2002;
						} else {
							code = 2001;
						}
					}

					layoutCode = code;
					keyImgPrefix = s == -4249568308525616876L ? TextCodec.decode("") : StringCodec.decode("");
					backspaceEnabled = true;
				} else {
					if (s == -7938207085153043026L) {
						activeKeys = symbolKeys;
						keyImgPrefix = TextCodec.decode("");
						layoutCode = 3001;
					}

					backspaceEnabled = true;
				}
			} else {
				backspaceEnabled = true;
			}
		} else {
			if (mode != 2) {
				currentState = -7938207085153043026L;
				activeKeys = symbolKeys;
				keyImgPrefix = StringCodec.decode("");
				layoutCode = 3001;
			} else {
				// At level 2 the symbol request becomes a reset through a nested applyAction; this
				// outer call then continues with activeKeys null, so it only updates the toggle
				// icon.
				changeState(-339311549335331991L);
			}

			backspaceEnabled = true;
		}

		if (currentState == -6247240307665525874L) {
			toggleButton.setImageResource(getResourceId(StringCodec.decode(""), ResourceType.DRAWABLE));
		} else {
			try {
				toggleButton.setImageResource(getResourceId(TextCodec.decode(""), ResourceType.DRAWABLE));
			} catch (Exception e) {
			}
		}

		// Must be set before layoutKeys, which reads it at its end to decide whether to wipe the
		// entry.
		needsFlush = forceLoad;
		layoutKeys(activeKeys, keyImgPrefix, backspaceEnabled);
	}

	/**
	 * Shows a PopupWindow twice the key's width and 2.5 times its height above the key. A 100 x 80
	 * key gives a 200 x 200 popup at x offset -50 when centred, 0 at the left edge with an arrow
	 * image, and -100 at the right edge.
	 */
	private void showPopup(View view, int idx, boolean hint) {

		// A new real-key popup replaces the old one; a hint popup is shown alongside it and never
		// closes the real one.
		if (tooltipPopup != null && !hint) {
			if (!isSecure) {
				dismissPopups();
			} else {
				removeTooltipView();
			}
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(TextCodec.decode(""));

		View popupView = inflater.inflate(getResourceId(StringCodec.decode(""), ResourceType.LAYOUT), null);

		ImageView imgLeft = (ImageView) popupView.findViewById(getResourceId(TextCodec.decode(""), ResourceType.ID));
		ImageView imgMain = (ImageView) popupView.findViewById(getResourceId(StringCodec.decode(""), ResourceType.ID));

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgMain.getLayoutParams();

		int arrowDir = computeArrowSide(view);

		int[] resInfo = getKeyResourceIds(view, idx);

		int popupW = view.getWidth() * 2;
		int popupH = (int) (view.getHeight() * 2.5);

		PopupWindow popup = new com.melvivio.nfilter.NFilterPopupWindow(popupView, popupW, popupH);
		popup.setAnimationStyle(0);

		switch (arrowDir) {
		case 1:
			imgLeft.setBackgroundResource(getResourceId(resolveResourceName(1, resInfo[1]), ResourceType.DRAWABLE));
			params.rightMargin += 20;
			popup.showAsDropDown(view, 0, -popupH);
			break;
		case 2:
			imgLeft.setBackgroundResource(getResourceId(resolveResourceName(2, resInfo[1]), ResourceType.DRAWABLE));
			params.leftMargin += 20;
			popup.showAsDropDown(view, -(popupW / 2), -popupH);
			break;
		default:
			popup.showAsDropDown(view, -(popupW / 4), -popupH);
			break;
		}

		imgMain.setImageDrawable(resources.getDrawable(resInfo[0]));
		imgMain.setLayoutParams(params);

		// Stored so dismissPopups can close it later; a second hint popup replaces the reference
		// without dismissing the first.
		if (hint) {
			this.hintPopup = popup;
		} else {
			this.tooltipPopup = popup;
		}
	}

	/**
	 * Recycles the bitmap behind a BitmapDrawable and detaches the drawable's callback, so the
	 * image cannot be drawn again afterwards.
	 */
	private void recycleButtonImage(ImageButton v) {

		Drawable d = v.getDrawable();
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = (BitmapDrawable) d;
			bmpDrawable.getBitmap().recycle();
		}
		d.setCallback(null);
	}

	/**
	 * Sets both dimensions exactly, except when settings are in debug mode, where the layout's own
	 * sizes are kept.
	 */
	private void setButtonLayoutSize(ImageButton v, int w, int h) {

		if (settings.isDebug()) {
			return;
		}

		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = w;
		lp.height = h;
		v.setLayoutParams(lp);
	}

	/**
	 * Gives a key thin side margins and, when its column appears in keyIndexes, adds keyMargin
	 * times that count to one side chosen at random. (int) (Math.random() * 3) is 0, 1 or 2 and
	 * dividing by 2 gives 0, 0 or 1, so the right side is chosen two times in three. With
	 * keyMargin 6 and count 2, that side gets 12 pixels plus 1 dp in style 2.
	 */
	private void layoutKeyButton(ImageButton v, int[] keyIndexes, int idx) {

		v.invalidate();

		int count = countOccurrences(keyIndexes, idx);

		switch (layoutStyle) {
		case 2:
			LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) v.getLayoutParams();

			params0.height = keyHeight;

			if (!rightMarginLogged) {
				int margin = params0.rightMargin;
				rightMarginLogged = true;
				Logger.log(StringCodec.decode(""), TextCodec.decode("") + margin);
			}

			params0.leftMargin = (int) Crypto.dpToPx(1.0F, context);
			params0.rightMargin = (int) Crypto.dpToPx(1.0F, context);

			if (count != 0) {
				int r = (int) (Math.random() * 3) / 2; // 0-1

				if (r == 0) {
					params0.rightMargin = keyMargin * count + (int) Crypto.dpToPx(1.0F, context);
				} else {
					params0.leftMargin = keyMargin * count + (int) Crypto.dpToPx(1.0F, context);
				}
			} else {
				params0.rightMargin = (int) Crypto.dpToPx(1.0F, context);
			}

			v.setLayoutParams(params0);
			break;
		// Style 1 uses half-dp base margins, sets the height from keyHeight only on tablets, and
		// finally lets a nonzero getImpressions() override the height.
		case 1:
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) v.getLayoutParams();

			if (Crypto.isTablet(context)) {
				params1.height = keyHeight;
			}

			if (!rightMarginLogged) {
				int margin = params1.rightMargin;
				rightMarginLogged = true;
				Logger.log(StringCodec.decode(""), TextCodec.decode("") + margin);
			}

			params1.leftMargin = (int) Crypto.dpToPx(0.5f, context);
			params1.rightMargin = (int) Crypto.dpToPx(0.5f, context);

			if (count != 0) {
				int r = (int) (Math.random() * 3) / 2; // 0-1

				if (r == 0) {
					params1.rightMargin = params1.rightMargin + (keyMargin * count);
				} else {
					params1.leftMargin = params1.leftMargin + (keyMargin * count);
				}
			} else {
				params1.rightMargin = (int) Crypto.dpToPx(0.5f, context);
			}

			params1.height = (settings.getImpressions() == 0 ? params1.height : settings.getImpressions());

			v.setLayoutParams(params1);
			break;
		}
	}

	private void showTooltip(int[] keyInfo, int[] layoutInfo) {
		showTooltipFull(keyInfo, null, layoutInfo);
	}

	/**
	 * Adds tooltipView to the container; if addView throws, for example because the view already
	 * has a parent, it is removed and added again. The target key uses layoutInfo entries 0 to 4,
	 * and the extra key uses sourceInfo and entries 5 to 9 from computeTooltipPositions.
	 */
	private void showTooltipFull(int[] targetInfo, int[] sourceInfo, int[] layoutInfo) {

		try {
			tooltipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			keypadContainer.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} catch (Exception ex) {
			keypadContainer.removeView(tooltipView);
			tooltipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			keypadContainer.addView(tooltipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		tooltipView.invalidate();

		int targetRes = targetInfo[0];
		int targetType = targetInfo[1];

		tooltipView.setVisibility(View.VISIBLE);
		tooltipView.setResourceID(targetRes);
		tooltipView.setResourceType(targetType);

		int layW = layoutInfo[2];
		int layY = layoutInfo[1];
		int layH = layoutInfo[3];

		tooltipView.setX(layoutInfo[0]);
		tooltipView.setY(layoutInfo[1]);
		tooltipView.setBitmapWidth(layoutInfo[2]);
		tooltipView.setBitmapHeight(layoutInfo[3]);

		if (sourceInfo != null) {

			int srcRes = sourceInfo[0];
			int srcType = sourceInfo[1];

			tooltipView.setFakeResourceID(srcRes);
			tooltipView.setFakeResourceType(srcType);

			tooltipView.setFakeX(layoutInfo[5]);
			tooltipView.setFakeY(layoutInfo[6]);

			// The background name comes from the arrow side of the extra key in layoutInfo[7] and
			// the type flag of its resource pair.
			String gModeName = resolveResourceName(layoutInfo[7], srcType);
			int gModeRes = resources.getIdentifier(gModeName, TextCodec.decode(""), packageName);

			tooltipView.setFakeBgResourceID(gModeRes);
			tooltipView.setFakeBitmapWidth(layoutInfo[8]);
			tooltipView.setFakeBitmapHeight(layoutInfo[9]);
		} else {
			// reset any previous values if they have been set
			tooltipView.setFakeResourceID(0);

			tooltipView.setFakeX(0);
			tooltipView.setFakeY(0);

			tooltipView.setFakeBgResourceID(0);
		}

		String normalModeName = resolveResourceName(layoutInfo[4], targetType);
		int normalModeRes = resources.getIdentifier(normalModeName, StringCodec.decode(""), packageName);

		tooltipView.setBgResourceID(normalModeRes);
	}

	/**
	 * Builds the image name from the prefix and, in the symbol state, the button index, otherwise
	 * the mainKeys label at row a and column b. When no such drawable exists, main and alternate
	 * keys in the first row of ten get a fallback name; others get resource 0, which clears the
	 * image. An OutOfMemoryError triggers a GC request and heap logging instead of failing the
	 * whole layout.
	 */
	private void loadKeyImage(String[][] keyData, String keyA, int btnIdx, int a, int b) {

		if (keyData == null) {
			Logger.log(StringCodec.decode(""), TextCodec.decode("") + keyA);
			return;
		}

		long s = currentState;

		String keyName = keyA + (s == -7938207085153043026L ? btnIdx : mainKeys[a][b]);

		int keyId = getResourceId(keyName, ResourceType.DRAWABLE);

		if (keyId <= 0) {

			try {
				long state = currentState;

				if (state != -4249568308525616876L && state != -6247240307665525874L || btnIdx >= 10) {
					keyId = 0;
				} else {

					if (state != -4249568308525616876L && (state != -6247240307665525874L || !useAltLayout)) {
						keyName = TextCodec.decode("");
					} else {
						keyName = StringCodec.decode("");
					}

					int altKeyId;

					if (currentState == -6247240307665525874L && !useAltLayout) {
						altKeyId = getResourceId(keyName + btnIdx, ResourceType.DRAWABLE);
					} else {
						altKeyId = getResourceId(keyName + keyData[a][btnIdx], ResourceType.DRAWABLE);
					}

					if (altKeyId <= 0) {
						Logger.log(StringCodec.decode(""), TextCodec.decode("") + keyName + keyData[a][b]);
						Log.e(StringCodec.decode(""), TextCodec.decode("") + keyName + keyData[a][b]);
					}

					keyId = altKeyId;
				}
			} catch (Exception ex) {
				Log.e(StringCodec.decode(""), TextCodec.decode("") + keyName + keyData[a][b] + StringCodec.decode("") + ex.getMessage());
			}
		}

		try {
			buttons[btnIdx].setImageResource(keyId);

			if (settings.hasBackgroundResource()) {
				// Keys after index 9, every row below the first, get a different background from
				// the first row.
				String gMode = btnIdx > 9 ? TextCodec.decode("") : StringCodec.decode("");
				buttons[btnIdx].setBackgroundResource(getResourceId(gMode, ResourceType.DRAWABLE));
			}
		} catch (OutOfMemoryError ex) {
			System.gc();
			Log.e(TextCodec.decode(""), StringCodec.decode("") + ex.getMessage());
			Log.d(TextCodec.decode(""), StringCodec.decode("") + Debug.getNativeHeapSize());
			Log.d(TextCodec.decode(""), StringCodec.decode("") + Debug.getNativeHeapFreeSize());
			Log.d(TextCodec.decode(""), StringCodec.decode("") + Debug.getNativeHeapAllocatedSize());
			Log.d(TextCodec.decode(""), StringCodec.decode("") + Runtime.getRuntime().totalMemory() / (1024 * 1024) + TextCodec.decode(""));
			Log.d(StringCodec.decode(""), TextCodec.decode("") + Runtime.getRuntime().maxMemory() / (1024 * 1024) + StringCodec.decode(""));
			Log.d(TextCodec.decode(""), StringCodec.decode("") + Runtime.getRuntime().freeMemory() / (1024 * 1024) + TextCodec.decode(""));
			Log.d(StringCodec.decode(""), TextCodec.decode("") + Runtime.getRuntime().freeMemory());
			Log.d(StringCodec.decode(""), TextCodec.decode("") + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024) + StringCodec.decode(""));
		} catch (Exception ex) {
			Log.e(TextCodec.decode(""), StringCodec.decode("") + keyName + keyData[a][b] + TextCodec.decode("") + ex.getMessage());
		}
	}

	/**
	 * Walks the four rows of 10, 10, 9 and 7 keys and, for each, finds the button once by id,
	 * writes its tag, loads its image and, when allowRandom holds, rebuilds its margins and
	 * listeners. In the symbol state with hideSpecialKeys, positions (1,7), (2,0), (2,1), (2,8)
	 * and (3,3) stay visible but blank and disabled, so the grid keeps its spacing.
	 */
	@SuppressLint("NewApi")
	private void layoutKeys(String[][] keyData, String keyA, boolean allowRandom) {

		if (keyData == null) {
			Logger.log(TextCodec.decode(""), StringCodec.decode("") + currentState);
			return;
		}

		int[] sizeInfo = { 10, 10, 9, 7 };

		int[] indexKeys = { 0, 0, 0, 0 };

		int idx = 0;

		for (int i = 0; i < 4; i++) {

			// Every entry of indexKeys is 0, so each row reads from offset 0 and takes twice its
			// key count; row 2 reads 18 bytes.
			int[] keyIndicies = getSortedBytes(indexKeys[i], sizeInfo[i] * 2);

			for (int j = 0; j < sizeInfo[i]; j++) {

				if (buttons[idx] == null) {
					int id = getResourceId(TextCodec.decode("") + (idx + 1), ResourceType.ID);

					if (!settings.isShown()) {
						buttons[idx] = (ImageButton) keypadContainer.findViewById(id);
					} else {
						buttons[idx] = (ImageButton) findViewById(id);
					}
				}

				// Row and column come first in the tag, as getKeyBytes expects, followed by the
				// mapKeyCode number and the current layoutCode.
				buttons[idx].setTag(i + StringCodec.decode("") + j + TextCodec.decode("") + mapKeyCode(idx) + StringCodec.decode("") + layoutCode);

				loadKeyImage(keyData, keyA, idx, i, j);

				if (allowRandom) {
					setupKeyButton(idx, keyIndicies, j);
				}

				if (currentState == -7938207085153043026L && hideSpecialKeys) {

					if (i == 1 && j == 7) {
						buttons[idx].setVisibility(View.VISIBLE);
						buttons[idx].setEnabled(false);
						buttons[idx].setImageResource(0);
					}

					if (i == 2 && (j == 0 || j == 1 || j == 8)) {
						buttons[idx].setVisibility(View.VISIBLE);
						buttons[idx].setEnabled(false);
						buttons[idx].setImageResource(0);
					}

					if (i == 3 && j == 3) {
						buttons[idx].setVisibility(View.VISIBLE);
						buttons[idx].setEnabled(false);
						buttons[idx].setImageResource(0);
					}

				} else {
					buttons[idx].setVisibility(View.VISIBLE);
					buttons[idx].setEnabled(true);
				}

				idx++;
			}
		}

		// A forced reload with allowRepeat clears the decoder state, zeroes the filled byte slots,
		// empties the entry and sends an empty action-0 event.
		if (this.needsFlush && this.allowRepeat) {
			this.decoder.clearCrypto();

			for (int counter = 0; counter <= this.inputIndex; counter++) {
				this.inputBytes[counter] = 0;
			}

			this.inputIndex = -1;
			notifyListeners(0);
		}
	}

	/**
	 * Returns the label bytes at the tag's row and column in the table of the current state, or
	 * fixed bytes when the last tag part matches a special value. An unknown state returns null,
	 * and handleKeyPress would then fail reading keyData[0].
	 */
	private byte[] getKeyBytes(Object tag) {

		String[] parts = ((String) tag).split(StringCodec.decode(""));

		if (parts[(parts.length - 1)].equals(TextCodec.decode(""))) {
			return StringCodec.decode("").getBytes();
		} else if (currentState == -4249568308525616876L) {
			return mainKeys[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
		} else if (currentState == -6247240307665525874L) {
			if (useAltLayout) {
				return altWideKeys[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
			} else {
				return altKeys[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
			}
		} else if (currentState == -7938207085153043026L) {
			return symbolKeys[Integer.parseInt(parts[0])][Integer.parseInt(parts[1])].getBytes();
		}

		return null;
	}

	/**
	 * Reads 36 unsigned values; on null it retries with up to five new SessionKeys, replacing
	 * decoder each time, and returns all zeros if every attempt fails.
	 */
	private int[] loadKeyPermutation() {
		int[] result = new int[36];

		byte[] data = decoder.getKeyPart(36);

		if (data == null) {
			for (int i = 0; i < 5; i++) {
				decoder = new SessionKeys(activity);
				data = decoder.getKeyPart(36);

				if (data != null) {
					for (int j = 0; j < data.length; j++) {
						result[j] = data[j] & 0xFF;
					}

					break;
				}
			}
		} else {
			for (int i = 0; i < data.length; i++) {
				result[i] = data[i] & 0xFF;
			}
		}

		return result;
	}

	/**
	 * Returns the range as unsigned values sorted ascending; layoutKeys only counts matches, so
	 * the order does not change the margins.
	 */
	private int[] getSortedBytes(int x, int y) {

		byte[] raw = decoder.getKeyRange(x, y);
		int[] out = new int[raw.length];

		for (int i = 0; i < raw.length; i++) {
			out[i] = raw[i] & 0xFF;
		}

		Arrays.sort(out);

		return out;
	}

	private int[] computeTooltipPosition(View anchor) {
		return computeTooltipPositions(anchor, null);
	}

	/**
	 * Returns the drawable id in slot 0 and, in slot 1, a type flag of 1, 2 or 0 that
	 * resolveResourceName uses as b. The name prefix depends on the state and on whether the key
	 * is in the first row of ten; for one prefix the key's index digits are used instead of its
	 * label.
	 */
	private int[] getKeyResourceIds(View v, int idx) {
		int[] result = new int[2];

		String type;

		if (currentState == -4249568308525616876L) {
			type = idx > 9 ? TextCodec.decode("") : StringCodec.decode("");
		} else if (currentState == -6247240307665525874L) {
			if (useAltLayout) {
				type = idx <= 9 ? StringCodec.decode("") : TextCodec.decode("");
			} else {
				type = idx <= 9 ? StringCodec.decode("") : TextCodec.decode("");
			}
		} else if (currentState == -7938207085153043026L) {
			type = TextCodec.decode("");
		} else {
			type = "";
		}

		byte[] key = null;

		if (type.equals(StringCodec.decode(""))) {
			key = ("" + idx).getBytes();
		} else {
			key = getKeyBytes(v.getTag());
		}

		String name = type + (new String(key)).toLowerCase();
		int resId = resources.getIdentifier(name, TextCodec.decode(""), packageName);

		result[0] = resId;

		if (type.equals(StringCodec.decode("")) || type.equals(TextCodec.decode(""))) {
			result[1] = 1;
		} else if (type.equals(StringCodec.decode(""))) {
			result[1] = 2;
		}

		return result;
	}

	/**
	 * Returns ten ints: x, y, width, height and arrow side for the touched key, then the same for
	 * parentRef in slots 5 to 9, which stay 0 when it is null. context must be an Activity for the
	 * window lookup.
	 */
	private int[] computeTooltipPositions(View keyView, View parentRef) {

		int[] keyLoc = new int[2];
		keyView.getLocationOnScreen(keyLoc);
		keypadContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int kW = keyView.getWidth();
		int kH = keyView.getHeight();

		int[] screen = Crypto.getScreenSize(context);

		int pMarginDir = 0;
		int screenW = screen[0];
		int marginLeft = keyLoc[0];
		int halfW = kW / 2;
		int arrowDir;

		// The same edge test as computeArrowSide: near the right edge the box moves a full key
		// width left, near the left edge it is not moved, otherwise it moves half a key width
		// left.
		if (marginLeft + kW > screenW - halfW) {
			marginLeft -= kW;
			arrowDir = 2;
		} else if (marginLeft < halfW) {
			arrowDir = 1;
		} else {
			marginLeft -= halfW;
			arrowDir = 0;
		}

		int actionBarH = Crypto.getActionBarHeight(activity);
		int q0h = settings.getMaxWidth();

		// Places the top 3.5 key heights above the key bottom, minus getMaxWidth(): a 100-pixel
		// key at y 1500 with an offset of 0 gives 1500 + 100 - 350 = 1250.
		int marginTopY = keyLoc[1] + kH - (int) (kH * 3.5) - q0h;

		Rect rect = new Rect();
		Window win = ((Activity) context).getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);

		// Content top minus action bar height; any nonzero difference is subtracted from every y
		// value so positions match the content frame.
		int statusBarOffset = win.findViewById(android.R.id.content).getTop() - actionBarH;

		int[] result = new int[10];
		result[0] = marginLeft;
		result[1] = statusBarOffset != 0 ? marginTopY - statusBarOffset : marginTopY;

		result[2] = kW * 2;

		result[3] = (statusBarOffset != 0 ? keyLoc[1] + kH - actionBarH - statusBarOffset : keyLoc[1] + kH - actionBarH) - q0h;
		result[4] = arrowDir;

		if (parentRef != null) {
			int[] parentLoc = new int[2];
			parentRef.getLocationOnScreen(parentLoc);
			int pW = parentRef.getWidth();
			int pH = parentRef.getHeight();

			int pMarginLeft = parentLoc[0];
			int pTop = parentLoc[1];
			int pMarginTopY = pTop + pH - (int) (pH * 3.5) - q0h;
			int pHalfW = pW / 2;

			if (pMarginLeft + pW > screenW - pHalfW) {
				pMarginLeft -= pW;
				pMarginDir = 2;
			} else if (pMarginLeft < pHalfW) {
				pMarginDir = 1;
			} else {
				pMarginLeft -= pHalfW;
			}

			result[5] = pMarginLeft;
			result[6] = statusBarOffset != 0 ? pMarginTopY - statusBarOffset : pMarginTopY;
			result[7] = pMarginDir;

			result[8] = pW * 2;

			int c2Top2 = pTop + pH - actionBarH;
			result[9] = (statusBarOffset != 0 ? c2Top2 - statusBarOffset : c2Top2) - q0h;
		}

		return result;
	}

	/**
	 * False once inputIndex + 1 equals bufferSize, for example after the 16th press with
	 * bufferSize 16 when inputIndex is 15.
	 */
	private boolean isInputAllowed() {
		return bufferSize != inputIndex + 1;
	}

	/**
	 * Creates a fresh tooltip view, resolves the container the same way as setupKeypadContainer,
	 * removes NFilterToolTipView children already in it and adds the new one. A footer id of 0
	 * reports error 950 and returns before the container is changed.
	 */
	private void setupTooltip() {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tooltipView = new NFilterToolTipView(context);
		tooltipView.setLayoutParams(layoutParams);

		int footerId = 0;

		if (settings.getMessage().equals(StringCodec.decode(""))) {
			footerId = getResourceId(TextCodec.decode(""), ResourceType.ID);

			if (footerId == 0) {
				Logger.log(StringCodec.decode(""), TextCodec.decode(""));
			}
		} else {
			if (settings.getFooter().equals(""))
				footerId = getResourceId(StringCodec.decode(""), ResourceType.ID);
			else
				footerId = getResourceId(settings.getFooter(), ResourceType.ID);

			if (footerId == 0) {
				Logger.log(TextCodec.decode(""), StringCodec.decode(""));
			}
		}

		if (footerId == 0) {
			Logger.log(TextCodec.decode(""), StringCodec.decode("") + footerId);
			reportError(950);
			return;
		}

		if (!settings.isShown()) {
			keypadContainer = (ViewGroup) settings.getBannerView();
		} else {
			keypadContainer = (ViewGroup) findViewById(footerId);
		}

		for (int i = 0; i < keypadContainer.getChildCount(); i++) {

			if (keypadContainer.getChildAt(i).getClass().equals(NFilterToolTipView.class)) {
				keypadContainer.removeView(keypadContainer.getChildAt(i));
			}
		}

		keypadContainer.addView(tooltipView, layoutParams);

		if (!settings.getMessage().equals(TextCodec.decode("")) && settings.isOverlay()) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) keypadContainer.getLayoutParams();
			params.topMargin = -activity.getWindow().getDecorView().getHeight();
			keypadContainer.setLayoutParams(params);
		}

		if (!settings.getMessage().equals(StringCodec.decode(""))) {
			if (keepScreenOn) {
				keypadContainer.setClickable(!keepScreenOn);
				keypadContainer.setBackgroundColor(0);
			}
		}

		if (!keepScreenOn && darkTheme) {

			keypadContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getKeypadContainer(SecureKeypadView.this).setVisibility(View.GONE);
					dispatchAction(SecureKeypadView.this, 203009789166367937L);
				}
			});
		}

		// The container's tag, or an empty string when blank, is kept as the tooltip text.
		tooltipText = StringUtils.emptyIfBlank((String) keypadContainer.getTag());

		Logger.log(TextCodec.decode(""), StringCodec.decode("") + tooltipText);
	}

	/**
	 * Removes the last character: it zeroes that slot, steps inputIndex back, rebuilds the data
	 * string from the remaining parts and notifies with action 0. With an empty entry it only
	 * sends the empty event; any exception is swallowed.
	 */
	@Override
	public void onStart() {

		try {
			if (inputIndex > -1) {

				if (settings.getMode() != 0) {
					undoable = true;
				}

				// The text part in this slot is left as it is; the rebuild below reads only slots
				// 0 through the new inputIndex, and the next press overwrites it.
				inputBytes[inputIndex] = 0;
				inputChars[inputIndex] = 0;

				inputIndex = inputIndex - 1;

				if (!settings.isRequiresConsent()) {
					String partsStr = "";

					for (int i = 0; i < inputIndex + 1; i++) {

						if (inputParts[i] != null) {
							partsStr = partsStr + inputParts[i];
						} else {
							Logger.log(TextCodec.decode(""), StringCodec.decode(""));
						}
					}

					decoder.resetCrypto();
					settings.setDataBytes(partsStr.getBytes());
				}

				notifyListeners(0);
				return;
			}

			notifyListeners(0);
		} catch (Exception ex) {

		}
	}

	/**
	 * Recycles every key and function button and clears the container's listeners; the finally
	 * block runs releaseResources even when a step throws and the catch returns.
	 */
	@Override
	public void close() {
		try {

			int count = buttons.length;

			for (int i = 0; i < count; i++) {
				recycleView(buttons[i]);
				buttons[i] = null;
			}

			buttons = null;

			recycleView(backspaceButton);
			recycleView(reloadButton);
			recycleView(okButton);
			recycleView(closeButton);
			recycleView(keyButton);
			recycleView(toggleButton);
			recycleView(keyButton);

			keypadContainer.setOnClickListener(null);
			keypadContainer.setOnTouchListener(null);
			keypadContainer.setOnLongClickListener(null);

			keypadContainer.setAnimation(null);
		} catch (Exception ex) {
			return;
		} finally {
			releaseResources();
		}
	}

	/**
	 * Closes popups, sends ACTION_CANCEL to each key in fullscreen mode to clear any pressed look,
	 * zeroes and drops the input buffers, then lets the superclass release its own state. Key
	 * presses need onAttach to reallocate the buffers after this.
	 */
	@Override
	public void releaseResources() {

		dismissPopups();

		if (buttons != null) {
			if (settings != null && settings.isFullscreen()) {

				for (int z = 0; z < buttons.length; z++) {
					MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
					buttons[z].dispatchTouchEvent(ev);
				}
			}
		}

		int count = inputParts.length;
		for (int i = 0; i < count; i++) {
			inputParts[i] = null;
		}

		count = inputBytes.length;
		for (int i = 0; i < count; i++) {
			inputBytes[i] = 0;
		}

		inputParts = null;
		inputBytes = null;

		buttons = null;
		prefixB = null;

		super.releaseResources();
	}

	/**
	 * Drops each key's drawing cache and image and clears the array slots; the buttons array must
	 * still exist.
	 */
	public void releaseButtonBitmaps() {

		int count = buttons.length;

		for (int i = 0; i < count; i++) {

			buttons[i].destroyDrawingCache();
			buttons[i].setImageBitmap(null);
			buttons[i] = null;
		}
	}

	/**
	 * When the keypad is not shown in the activity, names are resolved inside keypadContainer
	 * instead of through the superclass.
	 */
	@Override
	public View findViewByName(String id) {

		if (!settings.isShown()) {
			return keypadContainer.findViewById(resources.getIdentifier(id, TextCodec.decode(""), packageName));
		}

		return super.findViewByName(id);
	}

	/**
	 * Starts an empty entry with fresh buffers of bufferSize slots; the decoder state is cleared
	 * only when settings do not require consent.
	 */
	@Override
	public void onAttach() {
		inputBytes = new byte[bufferSize];
		inputParts = new String[bufferSize];
		inputChars = new char[bufferSize];
		inputIndex = -1;

		if (!settings.isRequiresConsent()) {
			decoder.clearCrypto();
		}
	}

	/**
	 * Refreshes the index map and container, then runs the full canSwipe setup, which repeats
	 * those two steps.
	 */
	@Override
	public void onPageChanged(GridSizer displayInfo) {
		dismissPopups();

		keyIndexMap = getKeyIndexes();

		if (settings.isEnabled() && isSecure) {
			setupTooltip();
		} else {
			setupKeypadContainer();
		}

		canSwipe(displayInfo);
	}

	/**
	 * The full setup sequence; returns false without touching the views when checkAndLoad fails.
	 * Key sizes and layoutStyle must be set before layoutButtons and bindButtons use them, and the
	 * reset at the end reloads the keys and, with allowRepeat, wipes any typed input.
	 */
	@Override
	public boolean canSwipe(GridSizer displayInfo) {

		if (!checkAndLoad()) {
			return false;
		}

		keyIndexMap = getKeyIndexes();

		if (settings.isEnabled() && isSecure) {
			setupTooltip();
		} else {
			setupKeypadContainer();
		}

		keyHeight = (settings.getImpressions() == 0 ? displayInfo.getKeyHeight() : settings.getImpressions());
		keyWidth = displayInfo.getKeyWidth();
		keyMargin = displayInfo.getKeyMargin();

		layoutStyle = displayInfo.orientation;
		layoutButtons(displayInfo);

		bindButtons();

		if (allowRepeat) {
			applyAction(-339311549335331991L, true);
		} else {
			changeState(-339311549335331991L);
		}

		setupKeypadContainer();

		return true;
	}

	/**
	 * Removes listeners from all keys and function buttons; it expects every one of them to have
	 * been found by bindButtons.
	 */
	@Override
	public void onPause() {

		for (int z = 0; z < buttons.length; z++) {
			buttons[z].setOnClickListener(null);
			buttons[z].setOnTouchListener(null);
		}

		backspaceButton.setOnClickListener(null);
		backspaceButton.setOnTouchListener(null);
		backspaceButton.setOnLongClickListener(null);

		reloadButton.setOnClickListener(null);

		okButton.setOnClickListener(null);

		closeButton.setOnClickListener(null);

		keyButton.setOnClickListener(null);

		toggleButton.setOnClickListener(null);

		keyButton.setOnLongClickListener(null);

		super.onPause();
	}

	/**
	 * Detaching removes the last typed character and notifies listeners, exactly as a backspace
	 * tap does.
	 */
	@Override
	public void onDetach() {
		onStart();
	}

	/**
	 * These static accessors give the anonymous listeners above access to this keypad's private
	 * fields and methods.
	 */
	public static boolean isDoubleTapped(SecureKeypadView keypad) {
		return keypad.doubleTapped;
	}

	public static boolean setDoubleTapped(SecureKeypadView keypad, boolean value) {
		keypad.doubleTapped = value;
		return value;
	}

	public static long getKeyboardMode(SecureKeypadView keypad) {
		return keypad.keyboardMode;
	}

	public static String getSecondaryHint(SecureKeypadView keypad) {
		return keypad.secondaryHint;
	}

	/**
	 * Always a non-forced change, so the entry is kept.
	 */
	public static void changeStateFor(SecureKeypadView keypad, long stateId) {
		keypad.changeState(stateId);
	}

	public static boolean isKeyPressAllowed(SecureKeypadView keypad) {
		return keypad.isInputAllowed();
	}

	public static int setPressedIndex(SecureKeypadView keypad, int index) {
		keypad.pressedIndex = index;
		return index;
	}

	public static int getPressedIndex(SecureKeypadView keypad) {
		return keypad.pressedIndex;
	}

	public static void showTooltipFor(SecureKeypadView keypad, int[] keyInfo, int[] layoutInfo) {
		keypad.showTooltip(keyInfo, layoutInfo);
	}

	public static void dismissTooltip(SecureKeypadView keypad) {
		keypad.removeTooltipView();
	}

	public static void showTooltipWithBitmapFor(SecureKeypadView keypad, int[] targetInfo, int[] sourceInfo, int[] layoutInfo) {
		keypad.showTooltipFull(targetInfo, sourceInfo, layoutInfo);
	}

	public static void hidePopupsFor(SecureKeypadView keypad) {
		keypad.dismissPopups();
	}

	public static void handleKeyPressFor(SecureKeypadView keypad, View v) {
		keypad.handleKeyPress(v);
	}

	public static boolean isTooltipEnabled(SecureKeypadView keypad) {
		return keypad.isSecure;
	}

	public static void showPopupFor(SecureKeypadView keypad, View view, int idx, boolean hint) {
		keypad.showPopup(view, idx, hint);
	}

	public static NFilterToolTipView getTooltipView(SecureKeypadView keypad) {
		return keypad.tooltipView;
	}

	public static GestureDetector getGestureDetector(SecureKeypadView keypad) {
		return keypad.gestureDetector;
	}

	public static int[] getKeyResourceIdsFor(SecureKeypadView keypad, View v, int idx) {
		return keypad.getKeyResourceIds(v, idx);
	}

	public static int[] computeTooltipPositionFor(SecureKeypadView keypad, View v) {
		return keypad.computeTooltipPosition(v);
	}

	public static ViewGroup getKeypadContainer(SecureKeypadView keypad) {
		return keypad.keypadContainer;
	}

	public static int[] computeTooltipPositionsFor(SecureKeypadView keypad, View v, View backgroundView) {
		return keypad.computeTooltipPositions(v, backgroundView);
	}

	/**
	 * Any action id goes straight to notifyListeners; only 0 carries the typed input, and 1000 is
	 * dropped when allowRepeat is false.
	 */
	public static void dispatchAction(SecureKeypadView keypad, long actionId) {
		keypad.notifyListeners(actionId);
	}

	public static String getHintText(SecureKeypadView keypad) {
		return keypad.hintText;
	}

	public static long getCurrentState(SecureKeypadView keypad) {
		return keypad.currentState;
	}

	/**
	 * isReset becomes forceLoad, so true wipes the entry after reloading when allowRepeat holds.
	 */
	public static void applyStateFor(SecureKeypadView keypad, long stateId, boolean isReset) {
		keypad.applyAction(stateId, isReset);
	}

	public static String getDoneDescription(SecureKeypadView keypad) {
		return keypad.doneDescription;
	}
}
