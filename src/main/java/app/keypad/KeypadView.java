/*
 * Drives a twelve-position on-screen numeric keypad whose digit arrangement comes from session key
 * bytes. Each press is stored as one hash byte plus an index string, not as the digit itself.
 * canSwipe builds the screen in a fixed order: it picks the base layout, computes button sizes,
 * then runs layoutKeypad, setupControls and updateKeypad(buildLayout()). Key presses go through
 * handleClick and backspace through onStart. Both end in dispatchClick, which hashes and encrypts
 * the recorded bytes into a ButtonClickEvent for every listener. The entry buffers and their count
 * are shared by these paths; onAttach reallocates them and releaseResources wipes them.
 */
package app.keypad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.NFilterButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import keypadevent.AdEventListener;
import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;
import keypadcrypto.Crypto;
import app.util.Logger;

/**
 * 심플키패드 클래스
 */
@SuppressLint("NewApi")
public class KeypadView extends PanelController {
	/**
	 * Width of one key cell, taken from the sizer's block size in canSwipe. setupButtons and
	 * setupControls use it, so canSwipe sets it before calling them.
	 */
	private int buttonWidth; // 키패드 버튼 너비
	/**
	 * Height of one key cell, computed in canSwipe from the configured priority or the sizer's
	 * item size.
	 */
	private int buttonHeight; // 키패드 버튼 높이
	private LinearLayout keypadLayout; // 전체보안레이아웃
	private ViewGroup backgroundGroup;
	private ViewGroup paddedGroup;
	private final int digitCount; // 0~9
	private final int buttonCount; // 최대 버튼수
	/**
	 * Per-entry character slots; onStart writes '\0' into the slot it removes.
	 */
	private char[] charBuffer; // 실제 입력된 키값
	/**
	 * One string per recorded press: the digit array from handleClick joined into text. All
	 * recorded parts are concatenated into the settings data bytes.
	 */
	private String[] enteredParts; // 키값
	/**
	 * One byte per recorded press, taken from a digest at the offset equal to the entry's
	 * position. dispatchClick hashes the first enteredCount bytes.
	 */
	private byte[] enteredBytes; // 키값 - HashByte
	/**
	 * Number of recorded presses, which is also the next free slot in enteredParts and
	 * enteredBytes; it ranges from 0 to capacity.
	 */
	private int enteredCount;
	/**
	 * Maximum number of entries, clamped to at most 64. shuffleChars also passes it to
	 * randomIndices.
	 */
	private int capacity;
	/**
	 * Ten decoded strings that randomTokenString picks from.
	 */
	private String[] randomTokens;
	/**
	 * Hex hash computed once in the constructor. dispatchClick inserts it into the label when
	 * consent is not required; releaseResources sets it to null.
	 */
	private String emptyHash;

	/**
	 * <시큐리티 속성들>
	 */
	private boolean secureEntry;
	/**
	 * When set, dispatchClick adds the hex form of the entry digest to the event.
	 */
	private boolean encryptedOutput;
	/**
	 * Passed to every enabled digit button that is an NFilterButton.
	 */
	private boolean talkbackViaSpeaker;
	/**
	 * Chooses the key-byte source in generateRandomPermutation. It also decides whether
	 * updateKeypad clears entries, whether onPageChanged reshuffles, and whether a seed-1000
	 * dispatch is dropped.
	 */
	private boolean shuffleEnabled;
	/**
	 * Custom accessibility text for the close button, used only for one language match in
	 * setupControls.
	 */
	private String contentDescriptionText;
	private String noHeadsetDescription;
	/**
	 * When set, dispatchClick adds an RSA signature of the AES key bytes to the event.
	 */
	private boolean signEntries;

	/**
	 * <컨트롤 버튼들>
	 */
	private ImageButton refreshButton;
	/**
	 * Control buttons found by resource name in layoutKeypad and setupControls; each stays null
	 * when the layout has no such view.
	 */
	private ImageButton backButton;
	private ImageButton closeButton;
	private ImageButton resetButton;
	private ImageButton confirmButton;
	private Button submitButton;

	/**
	 * Set by onStart only when the config mode is non-zero, cleared by the next key press, and
	 * reported in each payload event.
	 */
	private boolean backspaced;
	/**
	 * Position of the button shown as pressed during a fullscreen touch, from ACTION_DOWN until
	 * the matching ACTION_UP.
	 */
	private int pressedIndex;
	/**
	 * Drawable found from the title in setupButtons; when positive it overrides each key's
	 * background.
	 */
	private int backgroundResId;
	/**
	 * Button positions (0 to 11) that hold digit keys, filled in left-to-right order by
	 * setupButtons. The fullscreen touch handler maps a position back to its slot here.
	 */
	private int[] digitIndexes; // 숫자 버튼의 위치

	/**
	 * Sets every field to a default, then applies the config. The entry arrays are sized to the
	 * requested length, capped at 64: a requested 6 gives arrays of 6, a requested 100 gives 64.
	 */
	public KeypadView(Context context, AdDisplayState config) {
		super(context, config);
		digitCount = 10;
		buttonCount = 12;
		charBuffer = null;
		enteredParts = null;
		enteredBytes = null;
		enteredCount = 0;
		int maxLength = 64;
		capacity = 64;
		// The ten tokens alternate between the two decoders, starting with FlagStorage.
		randomTokens = new String[]{FlagStorage.decodeString(""), AdController.decodeString(""),
				FlagStorage.decodeString(""), AdController.decodeString(""), FlagStorage.decodeString(""),
				AdController.decodeString(""), FlagStorage.decodeString(""), AdController.decodeString(""),
				FlagStorage.decodeString(""), AdController.decodeString("")};
		emptyHash = Crypto.hashHex(FlagStorage.decodeString("").getBytes());
		secureEntry = false;
		encryptedOutput = false;
		talkbackViaSpeaker = false;
		shuffleEnabled = true;
		contentDescriptionText = null;
		noHeadsetDescription = null;
		signEntries = false;
		refreshButton = null;
		backButton = null;
		closeButton = null;
		resetButton = null;
		confirmButton = null;
		submitButton = null;
		backspaced = false;
		pressedIndex = -1;
		backgroundResId = 0;
		digitIndexes = new int[10];
		// capacity briefly holds the raw requested value, then the clamped maxLength replaces it,
		// so only the clamped value is ever read.
		int requested = config.getMaxLength();
		capacity = requested;
		// 최대 64자 입력
		if (requested <= 64) {
			maxLength = requested;
		}
		capacity = maxLength;
		// Twelve slots, one per keypad position, matching the twelve-iteration loop in
		// setupButtons.
		buttons = new ImageButton[12];
		enteredParts = new String[maxLength];
		enteredBytes = new byte[maxLength];
		charBuffer = new char[maxLength];
		encryptedOutput = config.isEncryptedOutput();
		secureEntry = config.isSecureEntry();
		talkbackViaSpeaker = config.isTalkbackViaSpeaker();
		shuffleEnabled = config.isShuffleEnabled();
		contentDescriptionText = config.getContentDescription();
		noHeadsetDescription = config.getNoHeadsetDescription();
		signEntries = config.isSignEntries();
	}

	/**
	 * Same initialisation as the other constructor, but it passes a name to the parent and
	 * alternates the decoders starting with AdController.
	 */
	public KeypadView(Context context, String name, AdDisplayState config) {
		super(context, name, config);
		digitCount = 10;
		buttonCount = 12;
		charBuffer = null;
		enteredParts = null;
		enteredBytes = null;
		enteredCount = 0;
		int maxLength = 64;
		capacity = 64;
		randomTokens = new String[]{AdController.decodeString(""), FlagStorage.decodeString(""),
				AdController.decodeString(""), FlagStorage.decodeString(""), AdController.decodeString(""),
				FlagStorage.decodeString(""), AdController.decodeString(""), FlagStorage.decodeString(""),
				AdController.decodeString(""), FlagStorage.decodeString("")};
		emptyHash = Crypto.hashHex(AdController.decodeString("").getBytes());
		secureEntry = false;
		encryptedOutput = false;
		talkbackViaSpeaker = false;
		shuffleEnabled = true;
		contentDescriptionText = null;
		noHeadsetDescription = null;
		signEntries = false;
		refreshButton = null;
		backButton = null;
		closeButton = null;
		resetButton = null;
		confirmButton = null;
		submitButton = null;
		backspaced = false;
		pressedIndex = -1;
		backgroundResId = 0;
		digitIndexes = new int[10];
		int requested = config.getMaxLength();
		capacity = requested;
		// 최대 64자 입력
		if (requested <= 64) {
			maxLength = requested;
		}
		capacity = maxLength;
		buttons = new ImageButton[12];
		enteredParts = new String[maxLength];
		enteredBytes = new byte[maxLength];
		charBuffer = new char[maxLength];
		encryptedOutput = config.isEncryptedOutput();
		secureEntry = config.isSecureEntry();
		talkbackViaSpeaker = config.isTalkbackViaSpeaker();
		shuffleEnabled = config.isShuffleEnabled();
		contentDescriptionText = config.getContentDescription();
		noHeadsetDescription = config.getNoHeadsetDescription();
		signEntries = config.isSignEntries();
	}

	/**
	 * 숫자 버튼 위치 배열에서 position의 순번을 찾는다. 없으면 -1
	 */
	private int indexOfDigit(Integer position) {
		Logger.log(FlagStorage.decodeString(""),
				AdController.decodeString(""));

		int result = -1;
		for (int i = 0; i < digitIndexes.length; i++) {
			if (position.intValue() == digitIndexes[i]) {
				result = i;
				break;
			}
		}

		Logger.log(FlagStorage.decodeString(""),
				AdController.decodeString(""));
		return result;
	}

	/**
	 * indexArray에서 position의 순번을 찾는다. 없으면 -1
	 */
	private int indexOf(Integer position, int[] indexArray) {
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString(""));

		int result = -1;
		for (int i = 0; i < indexArray.length; i++) {
			if (position.intValue() == indexArray[i]) {
				result = i;
				break;
			}
		}

		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString(""));
		return result;
	}

	/**
	 * Static accessors and bridges like these let the anonymous listeners below reach private
	 * state and methods through the outer instance.
	 */
	public static int getPressedIndex(KeypadView keypad) {
		return keypad.pressedIndex;
	}

	public static int setPressedIndex(KeypadView keypad, int index) {
		keypad.pressedIndex = index;
		return index;
	}

	public static int findIndexOf(KeypadView keypad, Integer position) {
		return keypad.indexOfDigit(position);
	}

	public static LinearLayout getKeypadLayout(KeypadView keypad) {
		return keypad.keypadLayout;
	}

	/**
	 * Concatenates count randomly chosen tokens; a count of 0 returns the empty string. Each index
	 * is (int)(Math.random() * 9), so it falls between 0 and 8.
	 */
	private String randomTokenString(int count) {
		String result = "";
		for (int i = 0; i < count; i++) {
			int index = (int) (Math.random() * (randomTokens.length - 1));
			if (result.equals("")) {
				result = randomTokens[index];
			} else {
				result = result + randomTokens[index];
			}
		}
		return result;
	}

	/***
	 * <버튼 태그 생성 - 위치 + 구분자 + 값>
	 */
	private String makeTag(int type, int value) {
		return type + AdController.decodeString("") + value;
	}

	/***
	 * <버튼 태그에서 위치 부분 추출>
	 */
	private String getTagValue(View v) {
		// Trims the tag, splits it on a decoded pattern and keeps the first piece. For tags from
		// makeTag that piece is the button position.
		return v.getTag().toString().trim().split(FlagStorage.decodeString(""))[0];
	}

	/**
	 * Picks count characters from input at positions given by a random index array of length
	 * capacity. It needs count <= capacity, which holds because enteredCount never exceeds
	 * capacity, and every chosen index must fall inside input.
	 */
	private String shuffleChars(String input, int count) {
		char[] scrambled = new char[count];
		int[] indexArray = Crypto.getInstance().randomIndices(capacity);
		for (int i = 0; i < count; i++)
			scrambled[i] = input.charAt(indexArray[i]);
		return new String(scrambled);
	}

	public static String getViewTag(KeypadView keypad, View v) {
		return keypad.getTagValue(v);
	}

	/**
	 * 입력 결과를 모든 리스너에 전달한다.
	 */
	private void dispatchClick(long seed) {
		Vector<KeypadListener> listenerArray = listeners;
		if (listenerArray == null) {
			Logger.log(FlagStorage.decodeString(""),
					AdController.decodeString(""));
			return;
		}

		int listenerCount = listenerArray.size();

		// The refresh button dispatches seed 1000, so with shuffling disabled a refresh produces
		// no event at all.
		if (!shuffleEnabled && seed == 1000L) {
			Logger.log(FlagStorage.decodeString(""),
					AdController.decodeString(""));
			return;
		}

		for (int type = 0; type < listenerCount; type++) {
			KeypadListener listener = listeners.elementAt(type);
			// A new event is built per listener, so listeners never share one event object.
			ButtonClickEvent event = new ButtonClickEvent();

			event.setSeed(settings.getPayload());
			event.setNonce(-2515736638855147762L);
			event.setTime(seed);

			String encoded = "";
			// With entries present but a non-zero seed, such as a control button's constant, none
			// of the payload fields below are filled.
			if (enteredCount > 0) {
				if (seed == 0L) {
					// Copies only the recorded bytes. With enteredCount 3, bytes 0 to 2 are copied
					// and unused trailing slots are left out.
					byte[] buffer = new byte[enteredCount];
					for (int i = 0; i < enteredCount; i++) {
						buffer[i] = enteredBytes[i];
					}

					// This single digest feeds the AES input, the hex hash and the optional
					// signature path.
					byte[] digest = Crypto.getInstance().hashBytes(buffer);
					String resultHex = Crypto.getInstance().toHex(digest);

					try {
						// Key bytes come from the decoder's key A string; the digest is
						// AES-encrypted with them, and the bytes are zeroed once encryption and
						// signing finish.
						byte[] bytes = encode(decoder.getKeyAString());
						encoded = Crypto.getInstance().encryptAes(bytes, digest);
						event.setEncrypted(encoded);
						if (signEntries)
							event.setSignature(RsaEncryptor.getInstance().encryptWithPublicKey(decoder.getKeyA(), bytes));

						for (int i = 0; i < bytes.length; i++) {
							bytes[i] = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (secureEntry)
						event.setDigest(Crypto.hashHex(buffer));

					event.setCount(enteredCount);
					if (encryptedOutput) {
						event.setHexHash(resultHex);
					}

					event.setBackspaced(backspaced);
					// Decrypts the data bytes last stored by handleClick or onStart, which hold
					// the concatenated index strings of the current entries.
					String consentPage = decoder.decryptBytes(settings.getDataBytes());
					if (settings.isRequiresConsent()) {
						event.setLabel(decoder.getKeyCString() + consentPage);
						Logger.log(FlagStorage.decodeString(""),
								AdController.decodeString(""));
					} else {
						// Without required consent, emptyHash sits between the key C string and
						// the decrypted data; otherwise the two are joined directly.
						event.setLabel(decoder.getKeyCString() + emptyHash + consentPage);
						Logger.log(FlagStorage.decodeString(""),
								AdController.decodeString(""));
						Logger.log(FlagStorage.decodeString(""),
								AdController.decodeString(""));
						Logger.log(FlagStorage.decodeString(""),
								AdController.decodeString(""));
					}
					// The value is enteredCount characters drawn at random positions from the
					// encoded ciphertext, so its length tracks the number of entries.
					event.setValue(shuffleChars(Crypto.getInstance().encodeString(encoded), enteredCount));

					// Zeroes the digest after its last use.
					for (int i = 0; i < digest.length; i++)
						digest[i] = 0;
				}
			} else {
				event.setDigest(null);
				event.setLabel("");
				event.setValue("");
				event.setCount(0);
			}

			// Delivered synchronously and in the order listeners appear in the vector.
			listener.onNFilterClick(event);
		}
	}

	/**
	 * Does nothing in debug mode. Otherwise width is set as given and height loses the vertical
	 * margins: a height of 120 with margins of 10 and 10 becomes 100.
	 */
	private void resizeView(View view, int width, int height) {
		if (settings.isDebug()) {
			return;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.width = width;
		params.height = height - (params.topMargin + params.bottomMargin);
		view.setLayoutParams(params);
	}

	/***
	 * <키패드 버튼 입력 처리>
	 */
	private void handleClick(View v, int[] layout, int[] viewIds) {
		backspaced = false;

		// 최대 길이에 도달하면 입력을 막음
		if (capacity == enteredCount)
			return;

		if (enteredBytes == null || enteredParts == null) {
			return;
		}

		// The first two unsigned key bytes choose a digit array (rand1) and the slot in it to
		// overwrite (rand2), so rand2 must be a valid index into that array.
		byte[] randomBytes = decoder.getKeyBytesRange(1, 10);
		int rand1 = randomBytes[0] & 0xFF, rand2 = randomBytes[1] & 0xFF;
		int[] indexArray = decoder.getDigits(rand1);
		// layout maps the button's position to the value it shows; indexOf then finds where that
		// value sits in the digit permutation, or -1.
		indexArray[rand2] = indexOf(layout[Integer.valueOf(getTagValue(v)).intValue()], viewIds);

		// Joins the digits as decimal text, for example {4, 0, 9} becomes "409".
		String resultString = "";
		for (int digit : indexArray) {
			resultString += digit + "";
		}
		// Prefix made of one decoded string per entry already recorded, placed before the pressed
		// value when hashing.
		String resultDump = "";
		for (int i = 0; i < enteredCount; i++) {
			resultDump += FlagStorage.decodeString("");
		}

		byte[] result = enteredBytes;
		byte[] vault = Crypto.getInstance()
				.digest((resultDump + layout[Integer.valueOf(getTagValue(v)).intValue()]).getBytes());
		// Only the digest byte at the entry's own offset is kept: the third press (enteredCount 2)
		// stores vault[2].
		result[enteredCount] = vault[enteredCount];
		enteredParts[enteredCount] = resultString;
		enteredCount++;

		// Rebuilds the concatenation of all recorded index strings; dispatchClick later decrypts
		// this from the settings data bytes.
		String debugString = "";
		for (int i = 0; i < enteredCount; i++) {
			if (!enteredParts[i].equals(null)) {
				debugString += enteredParts[i];
			} else
				Logger.log(AdController.decodeString(""),
						FlagStorage.decodeString(""));
		}

		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString(""));
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString(""));
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString(""));
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString(""));
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString(""));

		settings.setDataBytes(debugString.getBytes());
		dispatchClick(0L);
	}

	/**
	 * Recycles the bitmap first when the drawable is a BitmapDrawable, then detaches the
	 * drawable's callback from the button.
	 */
	private void recycleButton(ImageButton button) {
		Drawable drawable = button.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
		drawable.setCallback(null);
	}

	public static void notifyClick(KeypadView keypad, long seed) {
		keypad.dispatchClick(seed);
	}

	public static void performKeyClick(KeypadView keypad, View v, int[] layout, int[] viewIds) {
		keypad.handleClick(v, layout, viewIds);
	}

	public static void refreshKeys(KeypadView keypad, int[] randomLayout) {
		keypad.updateKeypad(randomLayout);
	}

	/***
	 * <최종 키 랜덤 Set>
	 */
	private void updateKeypad(int[] indexArray) {
		if (indexArray == null) {
			return;
		}

		if (enteredParts == null || enteredBytes == null) {
			return;
		}

		setupButtons(indexArray, generateRandomPermutation());
		if (shuffleEnabled) {
			// Cleared slots use -1 as the byte marker, the same marker onStart uses.
			for (int i = 0; i < enteredCount; i++) {
				enteredParts[i] = null;
				enteredBytes[i] = -1;
			}

			enteredCount = 0;
			dispatchClick(0L);
		}
	}

	/***
	 * <키패드 버튼 배치 및 스타일>
	 */
	@TargetApi(16)
	private void setupButtons(final int[] indexArray, final int[] digits) {
		Logger.log(FlagStorage.decodeString(""),
				AdController.decodeString(""));

		String resourcePrefix = FlagStorage.decodeString("");

		backgroundResId = getResourceId(title, ResourceType.DRAWABLE);
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString("") + settings.getHeaders());
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString("") + settings.getTemplate());

		int index = 0;
		for (int i = 0; i < 12; i++) {
			HashMap<Integer, String> map = labelMap;
			int resourceId;
			// A label map of exactly ten entries replaces the default resource name, which is a
			// prefix plus the layout value.
			if (map != null && map.size() == 10)
				resourceId = getResourceId(labelMap.get(indexArray[i]), ResourceType.DRAWABLE);
			else
				resourceId = resources.getIdentifier(
						resourcePrefix + indexArray[i], AdController.decodeString(""),
						packageName);

			Logger.log(FlagStorage.decodeString(""),
					AdController.decodeString("") + resourcePrefix + indexArray[i]);

			if (resourceId <= 0) {
				// 빈 버튼 - 보이기만 하고 비활성
				int buttonId = resources.getIdentifier(
						FlagStorage.decodeString("") + (i + 1),
						AdController.decodeString(""), packageName);
				// isShown decides whether views are searched inside keypadLayout or in the
				// activity; every lookup in this class makes the same choice.
				if (!settings.isShown())
					buttons[i] = (ImageButton) keypadLayout.findViewById(buttonId);
				else
					buttons[i] = (ImageButton) this.activity.findViewById(buttonId);
				buttons[i].setVisibility(View.VISIBLE);
				buttons[i].setEnabled(false);

				// Blank keys show the user-agent drawable with no background when that setting is
				// present; otherwise they show no image and a decoded background.
				if (settings.getUserAgent() != null) {
					buttons[i].setImageDrawable(resources.getDrawable(getResourceId(settings.getUserAgent(), ResourceType.DRAWABLE)));
					buttons[i].setBackground(null);
				} else {
					buttons[i].setImageDrawable(null);
					buttons[i].setBackground(resources
							.getDrawable(getResourceId(AdController.decodeString(""), ResourceType.DRAWABLE)));
				}

				if (buttons[i].getClass() == NFilterButton.class) {
					((NFilterButton) buttons[i]).setIsSerialBlankButton(true);
					((NFilterButton) buttons[i]).setNoHeadsetDescription(noHeadsetDescription);
				}

				Logger.log(FlagStorage.decodeString(""),
						AdController.decodeString(""));
			} else {
				// Digit positions are stored in order, so slot k holds the position of the k-th
				// digit key from the top-left.
				digitIndexes[index] = i;
				int buttonId = resources.getIdentifier(
						FlagStorage.decodeString("") + (i + 1),
						AdController.decodeString(""), packageName);
				if (!settings.isShown())
					buttons[i] = (ImageButton) keypadLayout.findViewById(buttonId);
				else
					buttons[i] = (ImageButton) this.activity.findViewById(buttonId);
				buttons[i].setVisibility(View.VISIBLE);
				buttons[i].setEnabled(true);
				Logger.log(FlagStorage.decodeString(""),
						AdController.decodeString("") + buttonId);

				// The tag is how getTagValue later finds this button's position; its value part is
				// the layout value shown.
				buttons[i].setTag(makeTag(i, indexArray[i]));
				Logger.log(FlagStorage.decodeString(""),
						AdController.decodeString("") + i);
				Logger.log(FlagStorage.decodeString(""),
						AdController.decodeString("") + i);

				buttons[i].setBackground(resources.getDrawable(getResourceId(
						AdController.decodeString(""), ResourceType.DRAWABLE)));

				if (buttons[i].getClass() == NFilterButton.class) {
					((NFilterButton) buttons[i]).setUseTalkbackViaSpeaker(talkbackViaSpeaker);
					((NFilterButton) buttons[i]).setIsSerialBlankButton(false);
					((NFilterButton) buttons[i]).setNoHeadsetDescription(noHeadsetDescription);
				}

				index++;

				if (buttons[i] == null)
					Logger.log(FlagStorage.decodeString(""),
							AdController.decodeString(""));

				/***
				 * <KeyPad Handler> Touch <=> Click
				 */
				if (settings.isFullscreen()) {
					buttons[i].setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// 누른 버튼 대신 다른 숫자 버튼을 눌린 상태로 표시
								KeypadView keypad = KeypadView.this;
								// Maps the touched button's position to its digit slot, then takes
								// the position held in the slot returned by randomExcept. That
								// result indexes digitIndexes, so it must be between 0 and 9.
								int[] positions = getDigitIndexes(keypad);
								setPressedIndex(keypad, positions[keypad.randomExcept(10,
										findIndexOf(keypad, Integer.valueOf(getViewTag(keypad, v))))]);
								keypad.buttons[getPressedIndex(keypad)].setPressed(true);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								KeypadView keypad = KeypadView.this;
								// Releases the highlight set at ACTION_DOWN before recording the
								// press; it relies on that ACTION_DOWN having set pressedIndex.
								keypad.buttons[getPressedIndex(keypad)].setPressed(false);
								performKeyClick(KeypadView.this, v, indexArray, digits);
							}
							// Returning false leaves the touch unconsumed, so the button's own
							// pressed and click handling still runs.
							return false;
						}
					});
				} else {
					buttons[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							performKeyClick(KeypadView.this, v, indexArray, digits);
						}
					});
				}
			}

			// Cell size minus margins on each axis: a height of 150 with margins of 5 and 5 gives
			// 140.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
			params.height = buttonHeight - (params.topMargin + params.bottomMargin);
			params.width = buttonWidth - (params.leftMargin + params.rightMargin);
			// Key click sounds are turned off whenever settings report a connection.
			buttons[i].setSoundEffectsEnabled(!settings.isConnected());
			buttons[i].setLayoutParams(params);
			try {
				// Order matters: the key image is set first, the title background can then
				// override the background, and the retained style wins last.
				if (resourceId > 0) {
					buttons[i].setImageDrawable(resources.getDrawable(resourceId));
				}

				if (backgroundResId > 0)
					buttons[i].setBackgroundResource(backgroundResId);

				if (settings.isRetained()) {
					if (resourceId <= 0)
						buttons[i].setBackgroundColor(0);
					else
						buttons[i].setBackgroundResource(getResourceId(FlagStorage.decodeString(""), ResourceType.DRAWABLE));
				}
			} catch (Exception e) {
				Logger.log(AdController.decodeString(""),
						FlagStorage.decodeString("") + i);
			}
		}
	}

	/**
	 * 숫자 버튼 순서배열(10자리)
	 */
	private int[] generateRandomPermutation() {
		byte[] digestArray;

		// With shuffling on, the source is getKeyBytesAndSave; otherwise it is getKeyBytesAlt.
		if (shuffleEnabled)
			digestArray = decoder.getKeyBytesAndSave(10);
		else
			digestArray = decoder.getKeyBytesAlt(10);

		int[] result = new int[10];

		if (digestArray == null) {
			// 키 생성 실패 시 새 세션으로 최대 5회 재시도
			for (int errorCount = 0; errorCount < 5; errorCount++) {
				decoder = new SessionKeys(activity);
				byte[] retryArray = decoder.getKeyBytesAndSave(10);
				if (retryArray != null) {
					for (int i = 0; i < retryArray.length; i++)
						result[i] = retryArray[i] & 0xFF;

					return result;
				}
			}
			return result;
		}
		for (int i = 0; i < digestArray.length; i++)
			result[i] = digestArray[i] & 0xFF;

		return result;
	}

	/***
	 * <정렬된 랜덤 인덱스>
	 */
	private int[] randomSortedIndices(int from, int to) {
		byte[] digestArray = decoder.getKeyRange(from - 1, to - 1);

		int[] result = new int[digestArray.length];
		for (int i = 0; i < digestArray.length; i++)
			result[i] = digestArray[i] & 0xFF;

		Arrays.sort(result);
		return result;
	}

	public static int[] getRandomLayout(KeypadView keypad) {
		return keypad.buildLayout();
	}

	/***
	 * <키패드 배열 - 숫자 10개 + 빈 버튼 2개>
	 */
	private int[] buildLayout() {
		int n = 12;

		int[] layout = new int[n];
		int[] indexArray = randomSortedIndices(2, 12);

		int[] viewArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
		int index = 0, value;
		for (int type = 0, key = 0; type < n; type++) {
			if (type == indexArray[index]) {
				index++;
				layout[type] = 10; // 빈 버튼
				// Wrapping back to the first index keeps the array access in bounds; later
				// positions are all larger than that index, so it never matches again.
				if (index == indexArray.length)
					index = 0;
			} else {
				value = viewArray[key++];
				layout[type] = value; // 숫자 버튼
			}
		}
		return layout;
	}

	/***
	 * <라벨 영역과 확인/초기화/닫기 버튼 배치>
	 */
	private void layoutKeypad(GridSizer sizer) {
		int blockSize = sizer.getBlockSize();
		int distance;
		// A priority of 0 means use the sizer's item size; any other value is used directly as the
		// row distance.
		if (settings.getPriority() == 0) {
			distance = sizer.getItemSize();
		} else {
			distance = settings.getPriority();
		}
		int halfWidth = blockSize / 2;
		int height = distance - distance / 5;

		RelativeLayout labelArea;
		if (!settings.isShown())
			labelArea = (RelativeLayout) keypadLayout.findViewById(resources
					.getIdentifier(AdController.decodeString(""), FlagStorage.decodeString(""),
							packageName));
		else
			labelArea = (RelativeLayout) activity.findViewById(resources
					.getIdentifier(AdController.decodeString(""), FlagStorage.decodeString(""),
							packageName));

		// Without a header the area is hidden and the method returns here, so none of the three
		// buttons below are wired by it.
		if (!showHeader) {
			labelArea.setVisibility(View.GONE);
			return;
		}

		if (!settings.isDebug()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelArea.getLayoutParams();
			// Label height is the error code when non-zero, otherwise twice the window or display
			// height, depending on useActivity.
			if (!useActivity)
				params.height = settings.getErrorCode() == 0 ?
						Crypto.getWindowHeight(context) * 2
						: settings.getErrorCode();
			else
				params.height = settings.getErrorCode() == 0 ?
						Crypto.getDisplayHeight(activity) * 2
						: settings.getErrorCode();

			labelArea.setLayoutParams(params);
		}

		/**
		 * <Confirm Button>
		 */
		if (!settings.isShown())
			confirmButton = (ImageButton) this.keypadLayout
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));
		else
			confirmButton = (ImageButton) this.activity
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));

		if (confirmButton != null) {
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyClick(KeypadView.this, 7265331176354107495L);
				}
			});

			// size, ratio
			if (settings.getAppId() == null)
				resizeView(confirmButton, halfWidth, height);
			else {
				String[] ratio = settings.getAppId().split(AdController.decodeString(""));
				resizeView(confirmButton,
						Integer.parseInt(ratio[0]),
						Integer.parseInt(ratio[1]));
			}
		}

		/**
		 * <Reset Button>
		 */
		if (!settings.isShown())
			resetButton = (ImageButton) this.keypadLayout
					.findViewById(resources.getIdentifier(FlagStorage.decodeString(""),
							AdController.decodeString(""), packageName));
		else
			resetButton = (ImageButton) this.activity
					.findViewById(resources.getIdentifier(FlagStorage.decodeString(""),
							AdController.decodeString(""), packageName));

		if (resetButton != null) {
			resetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyClick(KeypadView.this, 660169175562888022L);
				}
			});

			// size, ratio
			if (settings.getAdTag() == null)
				resizeView(resetButton, halfWidth, height);
			else {
				String[] ratio = settings.getAdTag().split(FlagStorage.decodeString(""));
				resizeView(resetButton,
						Integer.parseInt(ratio[0]),
						Integer.parseInt(ratio[1]));
			}
		}

		/**
		 * <Close Button>
		 */
		if (!settings.isShown())
			closeButton = (ImageButton) this.keypadLayout
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));
		else
			closeButton = (ImageButton) this.activity
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));

		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyClick(KeypadView.this, -5743565934200411539L);
				}
			});

			// size, ratio
			if (settings.getAdId() == null) {
				resizeView(closeButton, halfWidth, height);
				return;
			}
			String[] ratio = settings.getAdId().split(AdController.decodeString(""));
			resizeView(closeButton,
					Integer.parseInt(ratio[0]),
					Integer.parseInt(ratio[1]));
		}
	}

	public static int[] getDigitIndexes(KeypadView keypad) {
		return keypad.digitIndexes;
	}

	/***
	 * <키패드 위 기능 버튼들>
	 */
	private void setupControls() {
		int blockSize = buttonWidth;
		int distance = buttonHeight;

		/***
		 * <Back Button>
		 */
		if (!settings.isShown())
			backButton = (ImageButton) this.keypadLayout
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));
		else
			backButton = (ImageButton) findViewByName(AdController.decodeString(""));

		if (backButton != null) {
			backButton.setBackground(resources.getDrawable(getResourceId(
					FlagStorage.decodeString(""), ResourceType.DRAWABLE)));

			// Chooses between two decoded descriptions based on the device language.
			if (Crypto.getInstance().getLanguage(context)
					.equals(AdController.decodeString("")))
				backButton.setContentDescription(FlagStorage.decodeString(""));
			else
				backButton.setContentDescription(AdController.decodeString(""));

			backButton.setSoundEffectsEnabled(!settings.isConnected());

			int imageId = getResourceId(settings.getBackIcons()[0], ResourceType.DRAWABLE);
			if (imageId > 0)
				backButton.setImageResource(imageId);

			int backgroundId = getResourceId(settings.getBackIcons()[1], ResourceType.DRAWABLE);
			if (backgroundId > 0)
				backButton.setBackgroundResource(backgroundId);

			resizeView(backButton, blockSize, distance);

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A short tap on back is a backspace through onStart.
					onStart();
				}
			});
			backButton.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press posts message 0 after removing any pending copy; lifting the
					// finger removes it again, so whatever the handler repeats stops on release.
					handler.removeMessages(0);
					handler.sendEmptyMessage(0);
					return true;
				}
			});
			backButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						handler.removeMessages(0);
					}
					return false;
				}
			});

			if (!allowBack)
				backButton.setVisibility(View.GONE);

			if (settings.isRetained())
				backButton.setBackgroundResource(getResourceId(FlagStorage.decodeString(""), ResourceType.DRAWABLE));
		}

		/***
		 * <Refresh Button>
		 */
		if (!settings.isShown())
			refreshButton = (ImageButton) keypadLayout
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));
		else
			refreshButton = (ImageButton) findViewByName(AdController.decodeString(""));

		if (refreshButton != null) {
			refreshButton.setBackground(resources.getDrawable(getResourceId(
					FlagStorage.decodeString(""), ResourceType.DRAWABLE)));

			if (Crypto.getInstance().getLanguage(context)
					.equals(AdController.decodeString("")))
				refreshButton.setContentDescription(FlagStorage.decodeString(""));
			else
				refreshButton.setContentDescription(AdController.decodeString(""));

			refreshButton.setSoundEffectsEnabled(!settings.isConnected());

			int imageId = getResourceId(settings.getLabels()[0], ResourceType.DRAWABLE);
			if (imageId > 0)
				refreshButton.setImageResource(imageId);

			int backgroundId = getResourceId(settings.getLabels()[1], ResourceType.DRAWABLE);
			if (backgroundId > 0)
				refreshButton.setBackgroundResource(backgroundId);

			resizeView(refreshButton, blockSize, distance);

			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KeypadView keypad = KeypadView.this;
					// Reshuffles the keys, which with shuffling on also clears entries, then
					// dispatches seed 1000; dispatchClick drops that seed when shuffling is off.
					refreshKeys(keypad, getRandomLayout(keypad));
					notifyClick(KeypadView.this, 1000L);
				}
			});

			if (!allowRotate)
				refreshButton.setVisibility(View.GONE);

			if (settings.isRetained())
				refreshButton.setBackgroundResource(getResourceId(FlagStorage.decodeString(""), ResourceType.DRAWABLE));
		}

		/***
		 * <Submit Button>
		 */
		if (!settings.isShown())
			submitButton = (Button) keypadLayout
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));
		else
			submitButton = (Button) findViewByName(AdController.decodeString(""));

		if (submitButton != null) {
			submitButton.setBackground(resources.getDrawable(getResourceId(
					FlagStorage.decodeString(""), ResourceType.DRAWABLE)));

			if (Crypto.getInstance().getLanguage(context)
					.equals(AdController.decodeString("")))
				submitButton.setContentDescription(FlagStorage.decodeString(""));
			else
				submitButton.setContentDescription(AdController.decodeString(""));

			submitButton.setSoundEffectsEnabled(!settings.isConnected());

			// A non-empty first label becomes the submit button's text, while refresh uses the
			// same entry as an image name.
			if (settings.getLabels()[0] != null
					&& !settings.getLabels()[0].equals(""))
				submitButton.setText(settings.getLabels()[0]);

			int backgroundId = getResourceId(settings.getLabels()[1], ResourceType.DRAWABLE);
			if (backgroundId > 0)
				submitButton.setBackgroundResource(backgroundId);

			resizeView(submitButton, blockSize, distance);

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Submit only reshuffles the keys and dispatches no seed of its own; any event
					// comes from updateKeypad clearing entries.
					KeypadView keypad = KeypadView.this;
					refreshKeys(keypad, getRandomLayout(keypad));
				}
			});

			if (!allowRotate)
				submitButton.setVisibility(View.GONE);

			if (settings.isRetained())
				submitButton.setBackgroundResource(getResourceId(FlagStorage.decodeString(""), ResourceType.DRAWABLE));
		}

		/***
		 * <Close Button>
		 */
		if (!settings.isShown())
			closeButton = (ImageButton) keypadLayout
					.findViewById(resources.getIdentifier(AdController.decodeString(""),
							FlagStorage.decodeString(""), packageName));
		else
			closeButton = (ImageButton) activity.findViewById(resources
					.getIdentifier(AdController.decodeString(""), FlagStorage.decodeString(""),
							packageName));

		if (closeButton != null) {
			closeButton.setBackground(resources.getDrawable(getResourceId(
					AdController.decodeString(""), ResourceType.DRAWABLE)));

			// The custom text is used for one language match only; every other case uses a decoded
			// description.
			if (contentDescriptionText != null) {
				if (Crypto.getInstance().getLanguage(context)
						.equals(FlagStorage.decodeString("")))
					closeButton.setContentDescription(contentDescriptionText);
				else
					closeButton.setContentDescription(AdController.decodeString(""));
			} else {
				if (Crypto.getInstance().getLanguage(context)
						.equals(FlagStorage.decodeString("")))
					closeButton.setContentDescription(AdController.decodeString(""));
				else
					closeButton.setContentDescription(FlagStorage.decodeString(""));
			}

			closeButton.setSoundEffectsEnabled(!settings.isConnected());

			resizeView(closeButton, blockSize, distance);

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyClick(KeypadView.this, -5743565934200411539L);
				}
			});

			// Hidden when the message equals a decoded string or the footer is off; it still sends
			// the close seed if it is shown.
			if (settings.getMessage().equals(AdController.decodeString(""))
					|| !showFooter)
				closeButton.setVisibility(View.GONE);

			if (settings.isRetained())
				closeButton.setBackgroundResource(getResourceId(FlagStorage.decodeString(""),
						ResourceType.DRAWABLE));
		}

		// Reset and confirm are configured here only when muted. When the message matches a
		// decoded string they are hidden and get no click listener.
		if (settings.isMuted()) {
			/***
			 * <Reset Button>
			 */
			if (!settings.isShown())
				resetButton = (ImageButton) keypadLayout
						.findViewById(resources.getIdentifier(AdController.decodeString(""),
								FlagStorage.decodeString(""), packageName));
			else
				resetButton = (ImageButton) activity.findViewById(resources
						.getIdentifier(AdController.decodeString(""),
								FlagStorage.decodeString(""), packageName));

			if (resetButton != null) {
				resetButton.setBackground(resources.getDrawable(getResourceId(
						AdController.decodeString(""), ResourceType.DRAWABLE)));

				if (!settings.getMessage().equals(FlagStorage.decodeString(""))) {
					if (Crypto.getInstance().getLanguage(context)
							.equals(AdController.decodeString("")))
						resetButton.setContentDescription(FlagStorage.decodeString(""));
					else
						resetButton.setContentDescription(AdController.decodeString(""));

					resetButton.setSoundEffectsEnabled(!settings.isConnected());

					resizeView(resetButton, blockSize, distance);

					resetButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyClick(KeypadView.this, 660169175562888022L);
						}
					});
				} else
					resetButton.setVisibility(View.GONE);

				if (settings.isRetained())
					resetButton.setBackgroundResource(getResourceId(FlagStorage.decodeString(""),
							ResourceType.DRAWABLE));
			}

			/***
			 * <Confirm Button>
			 */
			if (!settings.isShown())
				confirmButton = (ImageButton) keypadLayout
						.findViewById(resources.getIdentifier(AdController.decodeString(""),
								FlagStorage.decodeString(""), packageName));
			else
				confirmButton = (ImageButton) activity.findViewById(resources
						.getIdentifier(AdController.decodeString(""),
								FlagStorage.decodeString(""), packageName));

			if (confirmButton != null) {
				confirmButton.setBackground(resources.getDrawable(getResourceId(
						AdController.decodeString(""), ResourceType.DRAWABLE)));

				if (!settings.getMessage().equals(FlagStorage.decodeString(""))) {
					if (Crypto.getInstance().getLanguage(context)
							.equals(AdController.decodeString("")))
						confirmButton.setContentDescription(FlagStorage.decodeString(""));
					else
						confirmButton.setContentDescription(AdController.decodeString(""));

					confirmButton.setSoundEffectsEnabled(!settings.isConnected());

					resizeView(confirmButton, blockSize, distance);

					confirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							notifyClick(KeypadView.this, 7265331176354107495L);
						}
					});
				} else
					confirmButton.setVisibility(View.GONE);

				if (settings.isRetained())
					confirmButton.setBackgroundResource(getResourceId(FlagStorage.decodeString(""),
							ResourceType.DRAWABLE));
			}
		}
	}

	/**
	 * Backspace - 마지막 입력값을 지운다.
	 */
	@Override
	public void onStart() {
		// Removes the last entry. With no entries it only dispatches, which sends a cleared event.
		// With missing buffers it cancels through the host. Otherwise it clears the last slot, for
		// example count 3 becomes 2 with slot 2 wiped, then rebuilds the data bytes and dispatches
		// with seed 0.
		AdDisplayState config = settings;
		if (config == null)
			return;

		if (enteredCount - 1 == -1) {
			dispatchClick(0L);
			return;
		}
		if (enteredParts == null || enteredBytes == null) {
			Logger.log(FlagStorage.decodeString(""), AdController.decodeString(""));
			AdEventListener host = getHost();
			if (host != null)
				host.onCancel();

			return;
		}

		enteredParts[enteredCount - 1] = null;
		enteredBytes[enteredCount - 1] = -1;
		charBuffer[enteredCount - 1] = '\0';

		if (enteredCount > 0)
			enteredCount--;

		if (config.getMode() != 0)
			backspaced = true;

		String resultString = "";
		for (int i = 0; i < enteredCount; i++) {
			if (!enteredParts[i].equals(null)) {
				resultString += enteredParts[i];
			} else
				Logger.log(FlagStorage.decodeString(""),
						AdController.decodeString(""));
		}

		// The crypto state is reset before the shortened data is stored and dispatched.
		decoder.resetCrypto();
		settings.setDataBytes(resultString.getBytes());
		dispatchClick(0L);
	}

	@Override
	public void close() {
		try {
			int length = buttons.length;
			for (int i = 0; i < length; i++) {
				recycleView(buttons[i]);
				buttons[i] = null;
			}
			buttons = null;

			if (keypadLayout != null) {
				keypadLayout.setOnClickListener(null);
				keypadLayout.setOnTouchListener(null);
				keypadLayout.setOnLongClickListener(null);
				keypadLayout.setAnimation(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			releaseResources();
		}
	}

	/***
	 * 사용된 멤버변수 메모리 및 리소스해제
	 */
	@Override
	public void releaseResources() {
		if (enteredParts != null) {
			int length = enteredParts.length;
			for (int i = 0; i < length; i++)
				enteredParts[i] = null;

			enteredParts = null;
		}
		if (enteredBytes != null) {
			int length = enteredBytes.length;
			for (int i = 0; i < length; i++)
				enteredBytes[i] = 0;

			enteredBytes = null;
		}

		buttons = null;

		emptyHash = null;

		super.releaseResources();
	}

	/**
	 * Public form of generateRandomPermutation that always reads getKeyBytesAlt first. Its retries
	 * still use getKeyBytesAndSave on a new session; after five failures it returns all zeros.
	 */
	public int[] randomDigits() {
		int[] result = new int[10];
		byte[] digestArray = decoder.getKeyBytesAlt(10);

		if (digestArray == null) {
			// 키 생성 실패 시 새 세션으로 최대 5회 재시도
			for (int errorCount = 0; errorCount < 5; errorCount++) {
				decoder = new SessionKeys(activity);
				byte[] retryArray = decoder.getKeyBytesAndSave(10);
				if (retryArray != null) {
					for (int i = 0; i < retryArray.length; i++)
						result[i] = retryArray[i] & 0xFF;

					return result;
				}
			}
			return result;
		}
		for (int i = 0; i < digestArray.length; i++)
			result[i] = digestArray[i] & 0xFF;

		return result;
	}

	@Override
	public View findViewByName(String name) {
		if (!settings.isShown())
			return keypadLayout.findViewById(resources.getIdentifier(name,
					FlagStorage.decodeString(""), packageName));

		return super.findViewByName(name);
	}

	@Override
	public void onAttach() {
		int size = capacity;
		enteredParts = new String[size];
		enteredBytes = new byte[size];

		enteredCount = 0;
		decoder.clearCrypto();
	}

	@Override
	public void onPageChanged(GridSizer sizer) {
		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString("") + sizer);

		layoutKeypad(sizer);

		if (shuffleEnabled)
			updateKeypad(buildLayout());
	}

	@Override
	public boolean canSwipe(GridSizer sizer) {
		if (!isReady()) {
			return false;
		}
		int resourceId;
		if (settings.getMessage().equals(AdController.decodeString(""))) {
			resourceId = resources.getIdentifier(
					FlagStorage.decodeString(""), AdController.decodeString(""), packageName);
			if (resourceId == 0) {
				Logger.log(FlagStorage.decodeString(""),
						AdController.decodeString(""));
			}
		} else {
			resourceId = resources.getIdentifier(FlagStorage.decodeString(""), AdController.decodeString(""), packageName);
			if (resourceId == 0) {
				Logger.log(FlagStorage.decodeString(""),
						AdController.decodeString(""));
			}
		}

		/**
		 * <Keypad 베이스 레이아웃 설정>
		 */
		if (!settings.isShown()) {
			// When not shown, the base view is the banner view and the id found above is not used.
			keypadLayout = (LinearLayout) settings.getBannerView();
			if (!showHeader) {
				// Without a header the layout takes five priority rows, or four item heights when
				// priority is 0: an item size of 120 gives 480.
				int defaultHeight = sizer.getItemSize() * 4;
				if (sizer.mode == 1) {
					sizer.applyPrimaryMode();
					int height = settings.getPriority() != 0 ? settings.getPriority() * 5 : defaultHeight;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
					keypadLayout.setLayoutParams(params);
				} else {
					sizer.applySecondaryMode();
					int height = settings.getPriority() != 0 ? settings.getPriority() * 5 : defaultHeight;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
					keypadLayout.setLayoutParams(params);
				}
			}
		} else
			keypadLayout = (LinearLayout) this.activity.findViewById(resourceId);

		if (!settings.getMessage().equals(FlagStorage.decodeString(""))
				&& settings.isConsented()) {
			// A negative top margin equal to the window's full height moves the layout up by that
			// much.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) keypadLayout.getLayoutParams();
			params.topMargin = -activity.getWindow().getDecorView().getHeight();
			keypadLayout.setLayoutParams(params);
		}

		Logger.log(AdController.decodeString(""),
				FlagStorage.decodeString("") + keepScreenOn);

		/**
		 * <키패드 뒤 터치방지>
		 */
		if (!settings.getMessage().equals(AdController.decodeString(""))
				&& keepScreenOn) {
			// With keepScreenOn set the layout becomes non-clickable and transparent; in the else
			// branch it becomes clickable when keepScreenOn is off.
			keypadLayout.setClickable(!keepScreenOn);
			keypadLayout.setBackgroundColor(0);
		} else if (!settings.getMessage().equals(FlagStorage.decodeString(""))) {
			if (!keepScreenOn)
				keypadLayout.setClickable(!keepScreenOn);
		}

		// A tap on the layout itself hides the keypad and dispatches its own seed constant.
		if (!keepScreenOn && darkTheme)
			keypadLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getKeypadLayout(KeypadView.this).setVisibility(View.GONE);
					notifyClick(KeypadView.this, 203009789166367937L);
				}
			});

		// Both values must be non-zero: X becomes the padding on all four sides and Y the
		// background color.
		if (settings.getPositionX() != 0 && settings.getPositionY() != 0) {
			int padding = settings.getPositionX();
			ViewGroup group = (ViewGroup) findViewByName(AdController.decodeString(""));
			backgroundGroup = group;
			if (group != null) {
				group.setBackgroundColor(settings.getPositionY());
				backgroundGroup.setPadding(padding, padding, padding, padding);
			}
		}

		if (settings.getRetryDelay() != 0) {
			int color = settings.getRetryDelay();
			ViewGroup group = (ViewGroup) findViewByName(FlagStorage.decodeString(""));
			paddedGroup = group;
			if (group != null)
				group.setBackgroundColor(color);
		}

		// On a tablet, when the message matches, the default height is two thirds of the item size
		// (150 becomes 100). A non-zero priority overrides the default in both cases.
		buttonHeight = Crypto.isTablet(context)
				&& settings.getMessage().equals(AdController.decodeString("")) ?
				settings.getPriority() == 0 ? (int) (sizer.getItemSize() / 1.5) : settings.getPriority()
				: settings.getPriority() == 0 ? sizer.getItemSize() : settings.getPriority();
		buttonWidth = sizer.getBlockSize();

		Logger.log(FlagStorage.decodeString(""),
				AdController.decodeString("") + buttonHeight);

		layoutKeypad(sizer);

		setupControls();

		updateKeypad(buildLayout());

		return true;
	}

	@Override
	public void onPause() {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(null);
			buttons[i].setOnTouchListener(null);
		}
		if (refreshButton != null)
			refreshButton.setOnClickListener(null);
		if (submitButton != null)
			submitButton.setOnClickListener(null);
		if (backButton != null) {
			backButton.setOnTouchListener(null);
			backButton.setOnLongClickListener(null);
		}
		if (refreshButton != null)
			refreshButton.setOnClickListener(null);

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
