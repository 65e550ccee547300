/*
 * A ten-key numeric keypad panel that binds digit image buttons to a per-session key order,
 * records each press in masked form, and reports the input to registered listeners as hashed and
 * encrypted event data. canSwipe builds the screen: it sizes the header, wires the delete, shuffle
 * and submit buttons, fetches a key order and hands it to applyKeys, which binds the digit buttons
 * through bindButtons. A digit press goes through recordPress, which stores a digit sequence and a
 * scrambled byte for that press and then calls notifyListeners, which builds one ButtonClickEvent
 * per listener. The entry arrays and entryCount are shared state. applyKeys, onAttach and
 * releaseResources clear it, and onStart removes the last entry.
 */
package app.keypad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.NFilterButton;

import java.util.Vector;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;
import keypadcrypto.Crypto;
import app.util.Logger;

public class SecureKeypad extends PanelController {
    private final int maxButtons = 10;
    private int backgroundRes = 0;
    private ViewGroup backgroundGroup = null;
    private Button submitButton;
    private char[] charBuffer = null;
    /**
     * Digit sequences, one per press, in press order. Slots 0 to entryCount-1 are valid, and their
     * concatenation becomes current's input data.
     */
    private String[] entryValues = null;
    /**
     * One scrambled byte per press, indexed like entryValues. notifyListeners hashes the first
     * entryCount of them, and a cleared slot holds -1.
     */
    private byte[] entryBytes = null;
    /**
     * Number of recorded presses, from 0 up to maxEntries. It is the write index for the next
     * press and the length reported in events.
     */
    private int entryCount = 0;
    /**
     * Capacity of the entry buffers, taken from the settings' maximum length and capped at 64 by
     * both constructors.
     */
    private int maxEntries = 64;
    /**
     * Pixel height given to every digit and special button. canSwipe sets it before any button is
     * bound.
     */
    private int buttonHeight = 50;
    private android.widget.LinearLayout.LayoutParams buttonLayoutParams = null;
    private ImageButton shuffleButton;
    private ImageButton deleteButton;

    private String[] digitLabels;

    /**
     * Sent as the event's delete flag. onStart sets it when the delete mode is non-zero, and the
     * next digit press clears it.
     */
    private boolean reportFlag = false;
    private boolean hasSalt = false;
    /**
     * Chooses how button positions map to images and tags in bindButtons, and how recordPress
     * turns a tag back into a key index.
     */
    private boolean shuffled = false;
    private LinearLayout keypadLayout;
    /**
     * Encoded value placed between the key header and the bundle text in an event's key data when
     * current's header is not raw. releaseResources nulls it.
     */
    private String keyHash;
    private boolean secureFlag = false;
    private boolean talkbackSpeaker = false;
    private String noHeadsetText = null;
    /**
     * When set, the session key used for the AES step is also encrypted with the decoder's public
     * key and added to each event.
     */
    private boolean encryptFlag = false;
    /**
     * Button shown as pressed by the fake-press listener between ACTION_DOWN and ACTION_UP, so the
     * same button can be released on UP.
     */
    private int selectedIndex = -1;
    private String contentDesc;

    /**
     * Sizes all three entry buffers from the settings' maximum length and copies the behaviour
     * flags. For example, a maximum of 100 gives 64 slots and a maximum of 6 gives 6; a maximum of
     * 0 gives empty buffers, so recordPress ignores every press.
     */
    public SecureKeypad(Context ctx, String sKey, AdDisplayState settings) {
        super(ctx, sKey, settings);
        digitLabels = new String[]{
                ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""),
                ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""),
                ViewUtils.decodeString(""), ButtonClickEvent.decodeText("")
        };
        keyHash = Crypto.encode(ViewUtils.decodeString("").getBytes());
        int bufSize = settings.getMaxLength();
        // The cap keeps entryValues, entryBytes and charBuffer no longer than 64 slots. A negative
        // length from the settings would make the array allocations below throw.
        maxEntries = bufSize <= 64 ? bufSize : 64;
        // Ten slots for the digit buttons. They start empty and bindButtons fills them on first
        // binding.
        super.buttons = new ImageButton[10];
        entryValues = new String[maxEntries];
        entryBytes = new byte[maxEntries];
        charBuffer = new char[maxEntries];
        hasSalt = settings.isSaltEnabled();
        secureFlag = settings.isSecureEnabled();
        shuffled = settings.isShuffled();
        talkbackSpeaker = settings.isTalkbackViaSpeaker();
        noHeadsetText = settings.getNoHeadsetDescription();
        encryptFlag = settings.isKeyEncryptionEnabled();
        contentDesc = settings.getShuffleDescription();
    }

    /**
     * Same setup as the key-taking constructor, except that the salt setting is never read.
     * hasSalt therefore stays false, and events built through this instance carry no hash value.
     */
    public SecureKeypad(Context ctx, AdDisplayState settings) {
        super(ctx, settings);
        digitLabels = new String[]{
                ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""),
                ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""),
                ButtonClickEvent.decodeText(""), ViewUtils.decodeString("")
        };
        keyHash = Crypto.encode(ButtonClickEvent.decodeText("").getBytes());
        int bufSize = settings.getMaxLength();
        maxEntries = bufSize <= 64 ? bufSize : 64;
        super.buttons = new ImageButton[10];
        entryValues = new String[maxEntries];
        entryBytes = new byte[maxEntries];
        charBuffer = new char[maxEntries];
        secureFlag = settings.isSecureEnabled();
        shuffled = settings.isShuffled();
        talkbackSpeaker = settings.isTalkbackViaSpeaker();
        noHeadsetText = settings.getNoHeadsetDescription();
        encryptFlag = settings.isKeyEncryptionEnabled();
        contentDesc = settings.getShuffleDescription();
    }

    /**
     * Linear search that returns the first position whose value equals key, or -1 when none does.
     * The Integer is unboxed for each comparison. For example, key 3 in {7, 3, 3} gives 1.
     */
    private int indexOf(Integer key, int[] targets) {
        Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""));
        int result = -1;

        for (int i = 0; i < targets.length; i++) {
            if (key == targets[i]) {
                result = i;
                break;
            }
        }

        Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""));
        return result;
    }

    /**
     * Builds a string of count labels chosen with Math.random. Multiplying by length-1 and
     * truncating yields indexes from 0 to length-2, which is 0 to 8 for the ten labels.
     */
    private String randomLabels(int count) {
        String sJumbleText = "";

        for (int i = 0; i < count; i++) {
            double nRan = Math.random();
            int nCur = (int) (nRan * (digitLabels.length - 1));

            if (sJumbleText.equals("")) {
                sJumbleText = digitLabels[nCur];
            } else {
                sJumbleText = sJumbleText + digitLabels[nCur];
            }
        }

        return sJumbleText;
    }

    /**
     * Encodes a button tag as n1, the decoded separator, then n2. getTagIndex splits on the same
     * separator, so the two must stay in step.
     */
    private String makeTag(int n1, int n2) {
        return n1 + ButtonClickEvent.decodeText("") + n2;
    }

    /**
     * Returns the trimmed first field of the view's tag. recordPress parses it with
     * Integer.valueOf, so the field must be numeric.
     */
    private String getTagIndex(View objTag) {
        return objTag.getTag().toString().trim().split(ButtonClickEvent.decodeText(""))[0];
    }

    /**
     * Copies count characters of key, at the positions given by the first count entries of the
     * index array Crypto returns for maxEntries. count must not exceed that array's length, and
     * every index used must be below key's length, or an index exception is thrown.
     */
    private String pickChars(String key, int count) {
        char[] picked = new char[count];
        int[] indices = Crypto.getInstance().randomIndices(maxEntries);

        for (int i = 0; i < count; i++) {
            int idx = indices[i];
            picked[i] = key.charAt(idx);
        }

        return new String(picked);
    }

    /**
     * Sends one freshly built event to each listener, recomputing the digest and session key for
     * every listener. With input present and code 0, the event carries the hash, encrypted data,
     * key data and dummy text. With no input, it carries empty fields. With input present and any
     * other code, it carries only the target, source id and key code.
     */
    private void notifyListeners(long nKey) {
        Vector<KeypadListener> eventList = super.listeners;
        // With no listener vector, nothing is sent. An empty vector sends nothing through the
        // loop.
        if (eventList == null) {
            Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
            return;
        }

        int listenerCount = eventList.size();

        for (int i = 0; i < listenerCount; i++) {
            KeypadListener listener = eventList.elementAt(i);
            ButtonClickEvent event = new ButtonClickEvent();
            event.setTarget(current.getTarget());
            event.setSourceId(-2516352365369848050L);
            event.setKeyCode(nKey);
            String ciphertext = "";

            if (entryCount > 0) {
                if (nKey == 0L) {
                    // Only the first entryCount bytes are copied, so unused or cleared slots never
                    // enter the digest.
                    byte[] bytes = new byte[entryCount];
                    for (int j = 0; j < entryCount; j++) {
                        bytes[j] = entryBytes[j];
                    }

                    // The digest is both encrypted and, as hex, offered as the hash value. The
                    // plain recorded bytes are used only for the optional plain data.
                    byte[] digest = Crypto.getInstance().digest(bytes);
                    String salt = Crypto.getInstance().toHexString(digest);

                    try {
                        // The session key is derived from the decoder's seed. If any step here
                        // throws, the exception is printed, ciphertext stays empty, and the rest
                        // of the event is still filled and sent.
                        byte[] keySession = buildSessionKey(decoder.getSessionSeed());
                        ciphertext = Crypto.getInstance().encryptAes(keySession, digest);
                        event.setEncryptedData(ciphertext);
                        if (encryptFlag) {
                            String encryptedKey = RsaEncryptor.getInstance().encryptWithPublicKey(decoder.getKeyA(), keySession);
                            event.setEncryptedKey(encryptedKey);
                        }
                        // wipe the session key once it has been used
                        for (int k = 0; k < keySession.length; k++) {
                            keySession[k] = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With the secure flag, the raw recorded bytes are also attached in encoded
                    // form next to the encrypted digest.
                    if (secureFlag) {
                        event.setPlainData(Crypto.encode(bytes));
                    }

                    event.setLength(entryCount);

                    if (hasSalt) {
                        event.setHashValue(salt);
                    }

                    // This is true only when the last action was a delete in a non-zero delete
                    // mode and no digit has been pressed since.
                    event.setDeleteFlag(reportFlag);

                    // The key data is the key header followed by the decrypted bundle text.
                    // keyHash is inserted between them unless current marks the header as raw.
                    String bundleStr = decoder.decryptBytes(current.getBundleData());
                    String keyHeader;

                    if (current.isRawHeader()) {
                        keyHeader = decoder.getKeyHeader();
                        event.setKeyData(keyHeader + bundleStr);
                        Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
                    } else {
                        keyHeader = decoder.getKeyHeader();
                        event.setKeyData(keyHeader + keyHash + bundleStr);
                        Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
                        Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
                        Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
                    }

                    // The dummy text has exactly entryCount characters, drawn from a hash of the
                    // ciphertext. For example, three presses give a three-character string.
                    String padded = pickChars(Crypto.getInstance().hashText(ciphertext), entryCount);
                    event.setDummyText(padded);

                    // The digest is zeroed only after its last use here, because both the hex hash
                    // and the encryption read it first.
                    for (int l = 0; l < digest.length; l++) {
                        digest[l] = 0;
                    }
                }
            } else {
                // Used when no input is recorded: null plain data, empty key data and dummy text,
                // and length 0, whatever the key code.
                event.setPlainData(null);
                event.setKeyData("");
                event.setDummyText("");
                event.setLength(0);
            }

            // Listeners are called synchronously in vector order, each with its own event object.
            listener.onNFilterClick(event);
        }
    }

    /**
     * Records one digit press and reports it. The first two bytes of a decoder range, read as 0 to
     * 255, pick a digit sequence and a slot in it that receives the pressed key's index. For
     * example, bytes 4 and 2 write the index into element 2 of getDigits(4). The sequence becomes
     * the entry value, a scrambled byte becomes the entry byte, and listeners then get code 0.
     */
    private void recordPress(final View pressed, final int[] ordered) {
        // Any press after a delete reports the delete flag as false again.
        reportFlag = false;

        // Once the buffer is full, further presses are dropped without recording anything or
        // sending an event.
        if (maxEntries == entryCount) {
            return;
        }

        byte[] pair = decoder.getKeyBytesRange(1, 10);
        // Masking with 0xFF reads each byte unsigned, so byte -1 becomes 255. after must still
        // fall inside the array getDigits returns.
        int before = (pair[0] & 0xFF);
        int after = (pair[1] & 0xFF);
        int[] family = decoder.getDigits(before);

        Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText("") + shuffled);
        Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""));

        Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""));

        // the pressed key is stored at a random position of a random digit sequence
        if (shuffled) {
            // Shuffled tags hold the face digit, so its position in ordered is stored. For
            // example, face 3 with ordered {5, 3, ...} stores 1. Unshuffled tags hold the button
            // position, which is stored directly.
            family[after] = indexOf(Integer.valueOf(getTagIndex(pressed)), ordered);
        } else {
            family[after] = Integer.valueOf(getTagIndex(pressed));
        }

        // Each sequence value is appended in decimal with no separator, so {1, 0, 12} becomes
        // "1012".
        String displayString = "";

        for (int value : family) {
            displayString += value + "";
        }

        // The scramble input grows with each press. The byte at index entryCount of the scrambled
        // result is kept, so that result must be longer than entryCount.
        String keyBase = "";
        for (int i = 0; i < entryCount; i++) {
            keyBase += ViewUtils.decodeString("");
        }

        if (shuffled) {
            // Both branches feed in the digit shown on the button: the tag's first field when
            // shuffled, and ordered at the tag's position otherwise.
            entryBytes[entryCount] = Crypto.getInstance().scramble((keyBase + getTagIndex(pressed)).getBytes())[entryCount];
        } else {
            entryBytes[entryCount] = Crypto.getInstance().scramble((keyBase + ordered[Integer.valueOf(getTagIndex(pressed))]).getBytes())[entryCount];
        }

        // entryCount is the slot for this press and is then advanced, so a third press fills slot
        // 2 and leaves the count at 3.
        entryValues[entryCount] = displayString;
        entryCount++;

        String outputBuffer = "";
        // The whole input is rebuilt from every recorded entry on each press, not appended to.
        for (int i = 0; i < entryCount; i++) {
            if (!entryValues[i].equals(null)) {
                outputBuffer += entryValues[i];
            } else {
                Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
            }
        }

        current.setInputData(outputBuffer.getBytes());

        notifyListeners(0L);
    }

    /**
     * For each of the ten positions, picks a drawable, finds or reuses the button view, and sets
     * its height, tag, accessibility options, listener and images. A position whose drawable or
     * view cannot be found is skipped and keeps its earlier binding. When shuffled, the faces
     * always read 1 to 9 then 0 and ordered reaches only the tags; unshuffled, position i shows
     * the image for ordered[i].
     */
    @SuppressLint("NewApi")
    private void bindButtons(final int[] ordered) {
        Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""));

        String sFilePrefix = ViewUtils.decodeString("");
        int nDrawableID = 0;

        Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString("") + labelMap);
        Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString("") + keyBackgroundName);

        // Looked up once per binding. When positive, it replaces the background set a few steps
        // below for every button.
        backgroundRes = getResourceId(keyBackgroundName, ResourceType.DRAWABLE);

        for (int i = 0; i < 10; i++) {
            // Shuffled mode maps position 0 to face 1, position 8 to face 9 and position 9 to face
            // 0.
            int idx = shuffled ? (i == 9 ? 0 : i + 1) : ordered[i];

            if (shuffled) {
                if (current.getImageSuffix() != null) {
                    nDrawableID = resources.getIdentifier(sFilePrefix + idx + current.getImageSuffix(), ButtonClickEvent.decodeText(""), packageName);
                } else {
                    nDrawableID = resources.getIdentifier(sFilePrefix + idx, ViewUtils.decodeString(""), packageName);
                }
            } else {
                if (current.getImageSuffix() != null) {
                    nDrawableID = resources.getIdentifier(sFilePrefix + ordered[i] + current.getImageSuffix(), ButtonClickEvent.decodeText(""), packageName);
                } else if (labelMap != null && labelMap.size() == 10) {
                    nDrawableID = getResourceId(labelMap.get(ordered[i]), ResourceType.DRAWABLE);
                } else {
                    nDrawableID = resources.getIdentifier(sFilePrefix + ordered[i], ViewUtils.decodeString(""), packageName);
                }
            }

            // Without a drawable, this position gets no new tag or listener, so an earlier binding
            // of the button stays active.
            if (nDrawableID <= 0) {
                Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString("") + sFilePrefix + idx);
                continue;
            }

            // Views are looked up once and cached in super.buttons. Later bindings reuse the same
            // objects, and later setters replace the previous listeners and tags.
            if (super.buttons[i] == null) {
                int keyPadButtonNo = resources.getIdentifier(ButtonClickEvent.decodeText("") + (i + 1), ViewUtils.decodeString(""), packageName);

                if (!current.isEmbeddedLayout()) {
                    super.buttons[i] = (ImageButton) keypadLayout.findViewById(keyPadButtonNo);
                } else {
                    super.buttons[i] = (ImageButton) findViewById(keyPadButtonNo);
                }
            }

            if (super.buttons[i] == null) {
                Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
                continue;
            }

            // Three backgrounds may be applied in turn: this one, then backgroundRes when
            // positive, then the custom key background. The last one applied wins.
            super.buttons[i].setBackground(resources.getDrawable(getResourceId(ButtonClickEvent.decodeText(""), ResourceType.DRAWABLE)));

            android.widget.LinearLayout.LayoutParams layoutPrms = (android.widget.LinearLayout.LayoutParams) super.buttons[i].getLayoutParams();
            // Only the last bound button's parameters remain in buttonLayoutParams.
            buttonLayoutParams = layoutPrms;
            layoutPrms.height = buttonHeight;
            super.buttons[i].setLayoutParams(layoutPrms);
            super.buttons[i].setSoundEffectsEnabled(!current.isSoundEffectsDisabled());

            if (shuffled) {
                super.buttons[i].setTag(makeTag(idx, ordered[i]));
                Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""));
            } else {
                super.buttons[i].setTag(makeTag(i, ordered[i]));
                Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText("") + i);
            }

            // The exact class is compared, so a subclass of NFilterButton does not receive the
            // talkback settings.
            if (super.buttons[i].getClass() == NFilterButton.class) {
                ((NFilterButton) super.buttons[i]).setUseTalkbackViaSpeaker(talkbackSpeaker);
                ((NFilterButton) super.buttons[i]).setNoHeadsetDescription(noHeadsetText);
            }

            // Each listener captures the ordered array of this binding, so presses are decoded
            // with the order in force when the listener was set.
            if (current.isFakePressEnabled()) {
                final int position = i;
                super.buttons[i].setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // show a randomly chosen key as pressed instead of the touched one
                            selectedIndex = randomExcept(10, position);
                            if (buttons[selectedIndex] != null) {
                                buttons[selectedIndex].setPressed(true);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // The button chosen on ACTION_DOWN is released here, before the
                            // touched view is recorded.
                            if (buttons[selectedIndex] != null) {
                                buttons[selectedIndex].setPressed(false);
                            }
                            recordPress(v, ordered);
                        }
                        // Returning false leaves the event to the button's own handling, so its
                        // normal pressed and click behaviour still runs.
                        return false;
                    }
                });
            } else {
                super.buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recordPress(v, ordered);
                    }
                });
            }

            // A failure to set the image or background is logged, and the loop moves on to the
            // next position.
            try {
                super.buttons[i].setImageResource(nDrawableID);

                if (backgroundRes > 0) {
                    super.buttons[i].setBackgroundResource(backgroundRes);
                }

                if (current.isCustomKeyBackground()) {
                    super.buttons[i].setBackgroundResource(getResourceId(ViewUtils.decodeString(""), ResourceType.DRAWABLE));
                }
            } catch (Exception e) {
                Log.i(ButtonClickEvent.decodeText(""), ViewUtils.decodeString("") + e);
                Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString("") + i);
            }
        }
    }

    /**
     * Rebinds the buttons to the new order and, when clear is true, empties the entry buffers. It
     * always finishes by sending code 0, which carries empty data after a clear. It does nothing
     * once releaseResources has nulled the arrays or when no order is given.
     */
    private void applyKeys(int[] arrayKey, boolean clear) {
        if (arrayKey == null || entryValues == null || entryBytes == null) {
            return;
        }

        bindButtons(arrayKey);

        if (clear) {
            for (int i = 0; i < entryCount; i++) {
                entryValues[i] = null;
                // Cleared byte slots are marked -1. Only slots below the old entryCount are
                // touched.
                entryBytes[i] = -1;
            }
            entryCount = 0;
        }

        notifyListeners(0L);
    }

    /**
     * Sizes the header and its three buttons from the grid. By default each button is half the
     * grid width and 10 pixels shorter than a key row: a width of 720 and a row of 120 give 360 by
     * 110. A size string from the settings must hold two integers around the separator, or parsing
     * throws.
     */
    private void layoutButtons(GridSizer sizeCalculator) {
        int nWidth = sizeCalculator.getWidth();
        // A non-zero key height from the settings overrides the grid's row height.
        int nHeight = current.getKeyHeight() == 0 ? sizeCalculator.getRowHeight() : current.getKeyHeight();

        int buttonWidth = nWidth / 2;
        int buttonHeightAdjusted = nHeight - 10;
        int buttonHeightFunction = nHeight - 10;

        RelativeLayout relativeHeader;
        if (!current.isEmbeddedLayout()) {
            relativeHeader = (RelativeLayout) keypadLayout.findViewById(resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName));
        } else {
            relativeHeader = (RelativeLayout) findViewById(resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName));
        }

        // When the header is hidden, none of the header buttons below are sized or wired.
        if (!showHeader) {
            relativeHeader.setVisibility(View.GONE);
        } else {
            if (!current.isFixedSize()) {
                android.widget.LinearLayout.LayoutParams headerParams = (android.widget.LinearLayout.LayoutParams) relativeHeader.getLayoutParams();
                if (useActivity) {
                    // Without a configured header height, the header is two unit heights tall,
                    // measured from the activity or from the context.
                    headerParams.height = current.getHeaderHeight() == 0 ? Crypto.getActivityUnitHeight(activity) * 2 : current.getHeaderHeight();
                } else {
                    headerParams.height = current.getHeaderHeight() == 0 ? Crypto.getContextUnitHeight(context) * 2 : current.getHeaderHeight();
                }
                relativeHeader.setLayoutParams(headerParams);
            }

            ImageButton btnWhatIsThis;
            if (!current.isEmbeddedLayout()) {
                btnWhatIsThis = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName));
            } else {
                btnWhatIsThis = (ImageButton) findViewById(resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName));
            }

            ImageButton btnHelp;
            if (btnWhatIsThis != null) {
                // Each header button sends its own fixed code through notifyListeners. While input
                // is recorded, such an event carries only the target, source id and code.
                btnWhatIsThis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyListeners(7265331176354107495L);
                    }
                });

                if (current.getWhatIsThisButtonSize() == null) {
                    setButtonSize(btnWhatIsThis, buttonWidth, buttonHeightFunction);
                } else {
                    String[] size = current.getWhatIsThisButtonSize().split(ButtonClickEvent.decodeText(""));
                    setButtonSize(btnWhatIsThis, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                }
            }

            if (!current.isEmbeddedLayout()) {
                btnHelp = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), packageName));
            } else {
                btnHelp = (ImageButton) findViewById(resources.getIdentifier(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), packageName));
            }

            if (btnHelp != null) {
                // The NullPointerException catch covers only the help button. A null size string
                // or view elsewhere is not caught here.
                try {
                    btnHelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyListeners(660169175562888022L);
                        }
                    });

                    if (current.getHelpButtonSize() == null) {
                        setButtonSize(btnHelp, buttonWidth, buttonHeightAdjusted);
                    } else {
                        String[] size = current.getHelpButtonSize().split(ViewUtils.decodeString(""));
                        setButtonSize(btnHelp, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                    }
                } catch (NullPointerException e) {
                }
            }

            ImageButton btnMore;
            if (!current.isEmbeddedLayout()) {
                btnMore = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName));
            } else {
                btnMore = (ImageButton) findViewById(resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName));
            }

            if (btnMore != null) {
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyListeners(-5743565934200411539L);
                    }
                });

                if (current.getMoreButtonSize() == null) {
                    setButtonSize(btnMore, buttonWidth, buttonHeightFunction);
                } else {
                    String[] size = current.getMoreButtonSize().split(ButtonClickEvent.decodeText(""));
                    setButtonSize(btnMore, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                }
            }
        }
    }

    /**
     * Reads ten bytes from the decoder as unsigned values from 0 to 255. If the read fails, it
     * replaces decoder with a new SessionKeys up to five times. When every attempt fails, it
     * returns ten zeros. Later calls use whichever decoder was created last.
     */
    private int[] fetchRandomOrder() {
        int[] orderedList = new int[10];

        byte[] randBytes = decoder.getKeyBytesAndSave(10);

        if (randBytes != null) {
            for (int i = 0; i < randBytes.length; i++) {
                orderedList[i] = randBytes[i] & 0xFF;
            }
        } else {
            for (int attempt = 0; attempt < 5; attempt++) {
                decoder = new SessionKeys(activity);
                randBytes = decoder.getKeyBytesAndSave(10);
                if (randBytes != null) {
                    for (int i = 0; i < randBytes.length; i++) {
                        orderedList[i] = randBytes[i] & 0xFF;
                    }
                    break;
                }
            }
        }
        return orderedList;
    }

    /**
     * Recycles the bitmap behind a bitmap drawable and detaches the drawable's callback. The
     * bitmap cannot be drawn afterwards, so call this only once the button is finished with.
     */
    private void recycleButtonDrawable(ImageButton button) {
        Drawable drawable = button.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
        drawable.setCallback(null);
    }

    /**
     * With a fixed size, the layout keeps its own dimensions and the requested width and height
     * are ignored.
     */
    private void setButtonSize(ImageButton btn, int width, int height) {
        if (current.isFixedSize()) {
            return;
        }

        android.view.ViewGroup.LayoutParams layoutParams = btn.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        btn.setLayoutParams(layoutParams);
    }

    @SuppressLint("NewApi")
    private void bindSpecialButtons() {
        if (!current.isEmbeddedLayout()) {
            deleteButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), packageName));
        } else {
            deleteButton = (ImageButton) findViewByName(ViewUtils.decodeString(""));
        }
        if (deleteButton != null) {
            deleteButton.setBackground(resources.getDrawable(getResourceId(ButtonClickEvent.decodeText(""), ResourceType.DRAWABLE)));
            if (Crypto.getInstance().getLanguage(context).equals(ViewUtils.decodeString(""))) {
                deleteButton.setContentDescription(ButtonClickEvent.decodeText(""));
            } else {
                deleteButton.setContentDescription(ViewUtils.decodeString(""));
            }
            deleteButton.setSoundEffectsEnabled(!current.isSoundEffectsDisabled());

            // Index 0 of the image array supplies the foreground and index 1 the background. An id
            // of 0 or less leaves the default in place.
            int nID = getResourceId(current.getDeleteButtonImages()[0], ResourceType.DRAWABLE);
            if (nID > 0) {
                deleteButton.setImageResource(nID);
            }

            nID = getResourceId(current.getDeleteButtonImages()[1], ResourceType.DRAWABLE);
            if (nID > 0) {
                deleteButton.setBackgroundResource(nID);
            }

            android.widget.LinearLayout.LayoutParams layoutPrms = (android.widget.LinearLayout.LayoutParams) deleteButton.getLayoutParams();
            layoutPrms.height = buttonHeight;
            deleteButton.setLayoutParams(layoutPrms);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on delete removes the last recorded entry through onStart.
                    onStart();
                }
            });

            // holding the button triggers repeated deletes via the handler
            deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Pending messages are removed first, so only one repeat message is queued
                    // however often a long click fires.
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                    return true;
                }
            });

            deleteButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // Lifting the finger removes the pending message, stopping the repeats.
                    // Returning false lets tap and long-click detection still run.
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        handler.removeMessages(0);
                    }
                    return false;
                }
            });

            if (current.isCustomKeyBackground()) {
                deleteButton.setBackgroundResource(getResourceId(ButtonClickEvent.decodeText(""), ResourceType.DRAWABLE));
            }
        }

        if (!current.isEmbeddedLayout()) {
            shuffleButton = (ImageButton) keypadLayout.findViewById(resources.getIdentifier(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), packageName));
        } else {
            shuffleButton = (ImageButton) findViewByName(ViewUtils.decodeString(""));
        }

        if (shuffleButton != null) {
            shuffleButton.setBackground(resources.getDrawable(getResourceId(ButtonClickEvent.decodeText(""), ResourceType.DRAWABLE)));

            if (contentDesc != null) {
                shuffleButton.setContentDescription(contentDesc);
            } else {
                if (Crypto.getInstance().getLanguage(context).equals(ViewUtils.decodeString(""))) {
                    shuffleButton.setContentDescription(ButtonClickEvent.decodeText(""));
                } else {
                    shuffleButton.setContentDescription(ViewUtils.decodeString(""));
                }
            }

            shuffleButton.setSoundEffectsEnabled(!current.isSoundEffectsDisabled());
            android.widget.LinearLayout.LayoutParams layoutPrms = (android.widget.LinearLayout.LayoutParams) shuffleButton.getLayoutParams();
            layoutPrms.height = buttonHeight;
            shuffleButton.setLayoutParams(layoutPrms);
            int nID = getResourceId(current.getShuffleButtonImages()[0], ResourceType.DRAWABLE);
            if (nID > 0) {
                shuffleButton.setImageResource(nID);
            }

            nID = getResourceId(current.getShuffleButtonImages()[1], ResourceType.DRAWABLE);
            if (nID > 0) {
                shuffleButton.setBackgroundResource(nID);
            }

            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applying a new order clears the input and sends code 0, then code 1000
                    // follows, so every listener receives two events per shuffle.
                    int[] ordered = fetchRandomOrder();
                    applyKeys(ordered, true);
                    notifyListeners(1000L);
                }
            });

            if (current.isCustomKeyBackground()) {
                shuffleButton.setBackgroundResource(getResourceId(ButtonClickEvent.decodeText(""), ResourceType.DRAWABLE));
            }
        }

        if (!current.isEmbeddedLayout()) {
            submitButton = (Button) keypadLayout.findViewById(resources.getIdentifier(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""), packageName));
        } else {
            submitButton = (Button) findViewByName(ViewUtils.decodeString(""));
        }

        if (submitButton != null) {
            submitButton.setBackground(resources.getDrawable(getResourceId(ButtonClickEvent.decodeText(""), ResourceType.DRAWABLE)));
            if (Crypto.getInstance().getLanguage(context).equals(ViewUtils.decodeString(""))) {
                submitButton.setContentDescription(ButtonClickEvent.decodeText(""));
            } else {
                submitButton.setContentDescription(ViewUtils.decodeString(""));
            }

            android.widget.LinearLayout.LayoutParams layoutPrms = (android.widget.LinearLayout.LayoutParams) submitButton.getLayoutParams();
            layoutPrms.height = buttonHeight;
            submitButton.setLayoutParams(layoutPrms);
            submitButton.setSoundEffectsEnabled(!current.isSoundEffectsDisabled());

            if (current.getShuffleButtonImages()[0] != null && !current.getShuffleButtonImages()[0].equals("")) {
                submitButton.setText(current.getShuffleButtonImages()[0]);
            }

            int nID = getResourceId(current.getShuffleButtonImages()[1], ResourceType.DRAWABLE);
            if (nID > 0) {
                submitButton.setBackgroundResource(nID);
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Draws a fresh order and clears the input like shuffle, but sends only the
                    // code 0 event that applyKeys emits.
                    int[] ordered = fetchRandomOrder();
                    applyKeys(ordered, true);
                }
            });

            if (current.isCustomKeyBackground()) {
                submitButton.setBackgroundResource(getResourceId(ButtonClickEvent.decodeText(""), ResourceType.DRAWABLE));
            }
        }
    }

    /**
     * Removes the last recorded entry. With none recorded, it only sends code 0. Otherwise it
     * clears the last slot, lowers the count, sets the delete flag in a non-zero delete mode,
     * rebuilds the input from the remaining entries and sends code 0. For example, three entries
     * become two, and the input becomes entry 0 followed by entry 1.
     */
    @Override
    public void onStart() {
        if (current != null) {
            if (entryCount - 1 == -1) {
                notifyListeners(0L);
                return;
            }

            // The last slot is emptied in all three buffers, matching what applyKeys and
            // releaseResources clear.
            entryValues[entryCount - 1] = null;
            charBuffer[entryCount - 1] = 0;
            entryBytes[entryCount - 1] = -1;
            if (entryCount > 0) {
                entryCount--;
            }

            if (current.getDeleteMode() != 0) {
                reportFlag = true;
            }

            String collected = "";

            for (int i = 0; i < entryCount; i++) {
                if (!entryValues[i].equals(null)) {
                    collected += entryValues[i];
                } else {
                    Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText(""));
                }
            }

            // The decoder's crypto state is reset before the shortened input is stored and
            // reported.
            decoder.resetCrypto();
            current.setInputData(collected.getBytes());

            notifyListeners(0L);
        }
    }

    @Override
    public void releaseResources() {
        if (entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                entryValues[i] = null;
            }
            entryValues = null;
        }

        if (entryBytes != null) {
            for (int i = 0; i < entryBytes.length; i++) {
                entryBytes[i] = 0;
            }
            entryBytes = null;
        }

        buttons = null;
        keyHash = null;
        super.releaseResources();
    }

    @Override
    public void close() {
        try {
            int buttonCount = buttons.length;
            for (int i = 0; i < buttonCount; i++) {
                recycleDrawable(buttons[i]);
                buttons[i] = null;
            }
            buttons = null;
            keypadLayout.setOnClickListener(null);
            keypadLayout.setOnTouchListener(null);
            keypadLayout.setOnLongClickListener(null);
            keypadLayout.setAnimation(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseResources();
        }
    }

    @Override
    public View findViewByName(String name) {
        if (!current.isEmbeddedLayout()) {
            return keypadLayout.findViewById(resources.getIdentifier(name, ButtonClickEvent.decodeText(""), packageName));
        } else {
            return super.findViewByName(name);
        }
    }

    /**
     * Works like fetchRandomOrder but makes its first read with getKeyBytesAlt. Its retries use
     * getKeyBytesAndSave on a new decoder, which becomes decoder from then on.
     */
    public int[] fetchKeyOrder() {
        int[] orderedList = new int[10];
        byte[] randBytes = decoder.getKeyBytesAlt(10);

        if (randBytes != null) {
            for (int i = 0; i < randBytes.length; i++) {
                orderedList[i] = randBytes[i] & 0xFF;
            }
        } else {
            for (int attempt = 0; attempt < 5; attempt++) {
                decoder = new SessionKeys(activity);
                randBytes = decoder.getKeyBytesAndSave(10);
                if (randBytes != null) {
                    for (int i = 0; i < randBytes.length; i++) {
                        orderedList[i] = randBytes[i] & 0xFF;
                    }
                    break;
                }
            }
        }
        return orderedList;
    }

    @Override
    public void onPause() {
        for (int i = 0; i < buttons.length; i++) {
            if (super.buttons[i] == null) {
                continue;
            }
            super.buttons[i].setOnClickListener(null);
            super.buttons[i].setOnTouchListener(null);
        }
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(null);
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(null);
        }
        if (deleteButton != null) {
            deleteButton.setOnTouchListener(null);
            deleteButton.setOnLongClickListener(null);
        }
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach() {
        entryValues = new String[maxEntries];
        entryBytes = new byte[maxEntries];
        entryCount = 0;
        decoder.clearCrypto();
    }

    @Override
    public void onPageChanged(GridSizer sGrid) {
        layoutButtons(sGrid);
    }

    @Override
    public boolean canSwipe(GridSizer sGrid) {
        if (!checkAndLoad()) {
            return false;
        }

        if (labelMap != null && labelMap.size() != 10) {
            Log.e(ViewUtils.decodeString(""), ButtonClickEvent.decodeText("") + labelMap.size());
            finishWithCode(980);
            return false;
        }

        int keypadId = current.getKeypadType().equals(ViewUtils.decodeString(""))
                ? resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName)
                : resources.getIdentifier(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""), packageName);

        if (keypadId == 0) {
            Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString(""));
        }

        Logger.debug(ButtonClickEvent.decodeText(""), ViewUtils.decodeString("") + keypadId);

        if (!current.isEmbeddedLayout()) {
            keypadLayout = (LinearLayout) current.getKeypadView();

            if (!showHeader) {
                // With the header hidden, the keypad is four rows tall. Orientation 1 uses the
                // full configured key height, and the other orientation uses half of it: a key
                // height of 100 gives 400 or 200, and a key height of 0 gives four grid rows
                // either way.
                if (sGrid.orientation == 1) {
                    int nHeight = sGrid.getHeight();
                    nHeight = current.getKeyHeight() == 0 ? sGrid.getRowHeight() : (current.getKeyHeight());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, nHeight * 4);
                    keypadLayout.setLayoutParams(params);
                } else {
                    int nHeight = sGrid.getHeight();
                    nHeight = current.getKeyHeight() == 0 ? sGrid.getRowHeight() : (current.getKeyHeight() / 2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, nHeight * 4);
                    keypadLayout.setLayoutParams(params);
                }
            }
        } else {
            keypadLayout = (LinearLayout) findViewById(keypadId);
        }

        if (!current.getKeypadType().equals(ButtonClickEvent.decodeText("")) && current.isOffscreenStart()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) keypadLayout.getLayoutParams();
            // The negative top margin, equal to the window's decor height, starts the keypad above
            // the visible area.
            params.topMargin = -activity.getWindow().getDecorView().getHeight();
            keypadLayout.setLayoutParams(params);
        }

        Logger.debug(ViewUtils.decodeString(""), ButtonClickEvent.decodeText("") + keepScreenOn);
        if (!current.getKeypadType().equals(ViewUtils.decodeString("")) && keepScreenOn) {
            keypadLayout.setClickable(!keepScreenOn);
            keypadLayout.setBackgroundColor(0x00000000);
        } else if (!current.getKeypadType().equals(ButtonClickEvent.decodeText(""))) {
            if (!keepScreenOn) {
                keypadLayout.setClickable(!keepScreenOn);
            }
        }

        if (!keepScreenOn && darkTheme) {
            // In this mode a tap on the keypad background hides the keypad and reports a fixed
            // code to the listeners.
            keypadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    keypadLayout.setVisibility(View.GONE);
                    notifyListeners(203009789166367937L);
                }

            });
        }

        if (current.getRetryDelay() != 0) {
            // The non-zero value from getRetryDelay is applied directly as a background color to
            // the named view group.
            int nColorID = current.getRetryDelay();
            backgroundGroup = (ViewGroup) findViewByName(ViewUtils.decodeString(""));
            if (backgroundGroup != null) {
                backgroundGroup.setBackgroundColor(nColorID);
            }
        }

        buttonHeight = current.getKeyHeight() == 0 ? sGrid.getRowHeight() : (current.getKeyHeight());
        layoutButtons(sGrid);
        bindSpecialButtons();

        // The first order is applied with clearing, so listeners immediately receive a code 0
        // event with empty data.
        int[] ordered = fetchRandomOrder();
        applyKeys(ordered, true);

        return true;
    }
}
