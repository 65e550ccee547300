/*
 * Runs a ten-key digit pad inside a container view taken from the settings. canSwipe loads that
 * container, sizes the header and side buttons, wires the delete and clear buttons, then binds the
 * digit buttons in an order built from decoder output. Each digit press stores one byte and one
 * string at the next index of two parallel arrays capped at maxLength, rebuilds the joined strings
 * into the settings data bytes, and notifies listeners. Deletion (onStart) and clearing
 * (refreshKeys) shrink or reset that state, and notifyKeyListeners sends each listener its own
 * ButtonClickEvent, carrying the encoded entry only for key type 0 with digits present.
 */
package app.keypad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.NFilterButton;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;
import keypadcrypto.Crypto;
import app.util.Logger;

public class SecureKeypadView2 extends PanelController {
    /** Number of digit keys on the keypad. */
    private final int KEY_COUNT = 10;

    // Current entry state
    private String[] enteredStrings = null;
    /**
     * Parallel to enteredStrings: slot i holds the byte for the i-th digit entered; only the first
     * enteredLength slots count, and cleared slots are set to -1.
     */
    private byte[] enteredBytes = null;
    /**
     * Number of digits entered, from 0 up to maxLength; it is also the index the next digit is
     * written to.
     */
    private int enteredLength = 0;
    /**
     * The 64 default is replaced by cfg.getBlockSize() in both constructors before the arrays are
     * sized, so both arrays have exactly maxLength slots.
     */
    private int maxLength = 64;

    /**
     * Default height of 50 until canSwipe sets it from the priority setting or the item size; it
     * is applied to the digit, delete and clear buttons.
     */
    private int buttonHeight = 50;
    /** Layout params most recently applied to a keypad button. */
    private LinearLayout.LayoutParams lastLayoutParams = null;

    /** Fragments used to build a random dummy label. */
    private String[] decoyLabels;

    /** Offset passed to the row height computation. */
    private int layoutOffset = 0;

    /** Set after a deletion, reset on the next digit. */
    private boolean pendingClear = false;

    /** Whether the encoded input is also passed as the echo value. */
    private boolean echoMasked = false;
    private String keyHash;

    // Views
    private ImageButton deleteButton = null;
    private ImageButton clearButton = null;
    /**
     * Root view from settings.getBannerView(), assigned in canSwipe; every findViewById in this
     * class goes through it, so the layout and setup methods depend on canSwipe having assigned it
     * first.
     */
    private ViewGroup keypadContainer;

    /**
     * Fills ten decoy fragments alternating two sources, sizes the entry arrays to the block size,
     * and takes echoMasked from cfg.isReady().
     */
    public SecureKeypadView2(Context context, String id,
                             AdDisplayState cfg) {
        super(context, id, cfg);
        this.decoyLabels = new String[]{
                MapKeys.f(""), KeypadView2.a(""),
                MapKeys.f(""), KeypadView2.a(""),
                MapKeys.f(""), KeypadView2.a(""),
                MapKeys.f(""), KeypadView2.a(""),
                MapKeys.f(""), KeypadView2.a("")
        };
        this.keyHash = Crypto.p().b(MapKeys.f("").getBytes());
        this.maxLength = cfg.getBlockSize();
        // Filled lazily by bindDigitButtons, one slot per screen position.
        this.buttons = new NFilterButton[KEY_COUNT];
        this.enteredStrings = new String[maxLength];
        this.enteredBytes = new byte[maxLength];
        this.echoMasked = cfg.isReady();
    }

    /**
     * Differs from the other constructor in the order of the decoy sources, and it never sets
     * echoMasked, which therefore stays false.
     */
    public SecureKeypadView2(Context context,
                             AdDisplayState cfg) {
        super(context, cfg);
        this.decoyLabels = new String[]{
                KeypadView2.a(""), MapKeys.f(""),
                KeypadView2.a(""), MapKeys.f(""),
                KeypadView2.a(""), MapKeys.f(""),
                KeypadView2.a(""), MapKeys.f(""),
                KeypadView2.a(""), MapKeys.f("")
        };
        this.keyHash = Crypto.p().b(KeypadView2.a("").getBytes());
        this.maxLength = cfg.getBlockSize();
        this.buttons = new NFilterButton[KEY_COUNT];
        this.enteredStrings = new String[maxLength];
        this.enteredBytes = new byte[maxLength];
    }

    // --- Linear index lookup ---

    private int indexOfValue(Integer digit, int[] keyIndices) {
        Logger.b(MapKeys.f(""),
                KeypadView2.a("") + digit);
        // pos stays -1 when nothing matches; the break keeps the first match, so digit 3 in {5, 3,
        // 3} gives 1.
        int pos = -1;
        for (int i = 0; i < keyIndices.length; i++) {
            if (digit == keyIndices[i]) {
                pos = i;
                break;
            }
        }
        Logger.b(MapKeys.f(""),
                KeypadView2.a("") + pos);
        return pos;
    }

    // --- Digit input ---

    private void onDigitButtonClick(int[] digitOrder, View view) {
        // Any digit press ends a pending deletion state, so the next event reports it as false.
        pendingClear = false;

        // When the entry is full, the press is dropped without notifying listeners.
        if (maxLength == enteredLength) {
            return;
        }

        // The first two bytes of this result, read unsigned, choose a row from decoder.m and a
        // column in it; that column is overwritten with the pressed button's tag, so row {4, 0,
        // 9}, column 1 and tag 7 give keyStr "479".
        byte[] posBytes = decoder.y(1, 10);
        int row = posBytes[0] & 0xff;
        int col = posBytes[1] & 0xff;
        int[] rowDigits = decoder.m(row);
        rowDigits[col] = (Integer) view.getTag();

        String keyStr = "";
        for (int i = 0; i < rowDigits.length; i++) {
            keyStr += rowDigits[i] + "";
        }

        // The tag is a screen position, so digitOrder maps it back to the digit shown there; only
        // the first byte of the Crypto.p().j result is kept.
        String encDigit = digitOrder[(Integer) view.getTag()] + "";
        enteredBytes[enteredLength] = Crypto.p().j(encDigit.getBytes())[0];
        enteredStrings[enteredLength] = keyStr;

        // Incremented only after both slots are written, so enteredLength never counts a
        // half-filled position.
        enteredLength++;

        // Joins every stored row string with no separator; notifyKeyListeners later passes these
        // data bytes to decoder.c.
        String pwdEnt = "";
        for (int j = 0; j < enteredLength; j++) {
            if (enteredStrings[j].equals(null)) {
                Logger.b(ConstantStrings.a(""),
                        DeviceChecker.a(""));
            } else {
                pwdEnt += enteredStrings[j];
            }
        }
        settings.setDataBytes(pwdEnt.getBytes());

        // Key type 0 marks a digit change, the only type for which notifyKeyListeners adds the
        // encoded entry.
        notifyKeyListeners(0L);

    }

    // --- Key index management ---

    private void bindDigitButtons(int[] digitOrderShuffled) {
        Logger.b(MapKeys.f(""), KeypadView2.a(""));

        // The prefix plus a digit value names that digit's drawable, while view ids are looked up
        // by position k + 1.
        String btnName = MapKeys.f("");

        // k is the screen position and currentValue is the digit shown at it.
        for (int k = 0; k < KEY_COUNT; k++) {
            int currentValue = digitOrderShuffled[k];

            int btnId = resources.getIdentifier(
                    btnName + currentValue,
                    KeypadView2.a(""), packageName);
            // getIdentifier returns 0 for a missing resource; that position is skipped and keeps
            // its earlier tag, size and listener.
            if (btnId <= 0) {
                Logger.b(MapKeys.f(""),
                        KeypadView2.a("") + btnName + currentValue);
                continue;
            }

            // Each view is looked up only once; later reshuffles reuse the stored button.
            if (buttons[k] == null) {
                int viewId = resources.getIdentifier(
                        MapKeys.f("") + (k + 1),
                        KeypadView2.a(""), packageName);
                buttons[k] = (NFilterButton) keypadContainer.findViewById(viewId);
            }

            if (buttons[k] == null) {
                Logger.b(MapKeys.f(""),
                        KeypadView2.a(""));
            }

            // The cast requires the button's parent to use LinearLayout parameters.
            lastLayoutParams = (LinearLayout.LayoutParams) buttons[k].getLayoutParams();
            lastLayoutParams.height = buttonHeight;
            buttons[k].setLayoutParams(lastLayoutParams);

            // The tag is the position, not the digit: with order {3, 8, ...} the button at
            // position 1 gets tag 1 and shows 8.
            buttons[k].setTag(k);
            Logger.b(MapKeys.f(""),
                    KeypadView2.a("") + k);
            buttons[k].setContentDescription(digitOrderShuffled[k] + "");

            // The listener captures this call's array, so each reshuffle rebinds every found
            // button to the new order.
            buttons[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDigitButtonClick(digitOrderShuffled, view);
                }
            });

            // Failures while loading the image or background are logged for that position, and the
            // loop goes on with the next one.
            try {
                buttons[k].setImageDrawable(resources.getDrawable(btnId));

                // An optional slot id names a background resource; an identifier of 0 leaves the
                // current background in place.
                if (settings.getSlotId() != null) {
                    Logger.b(MapKeys.f(""),
                            KeypadView2.a("") + settings.getSlotId());
                    String slot = settings.getSlotId();
                    int i = resources.getIdentifier(slot, MapKeys.f(""), packageName);
                    if (i != 0) {
                        buttons[k].setBackgroundResource(i);
                    }
                }
            } catch (Exception e) {
                Logger.b(KeypadView2.a(""),
                        MapKeys.f("") + k);
            }
        }
    }

    private void refreshKeys(int[] digitOrderShuffled, boolean clearEntered) {
        // A null order skips binding, clearing and notification alike.
        if (digitOrderShuffled == null) {
            return;
        }

        bindDigitButtons(digitOrderShuffled);

        // Wipes only the first enteredLength slots; the settings data bytes are not rewritten
        // here.
        if (clearEntered) {
            for (int i = 0; i < enteredLength; i++) {
                enteredBytes[i] = -1;
                enteredStrings[i] = null;
            }
            enteredLength = 0;
        }

        // Runs after any clearing, so listeners see an empty-entry event when clearEntered is
        // true.
        notifyKeyListeners(0L);

    }

    // --- Key order ---

    private int[] generateKeyOrder() {
        // Ten slots that default to 0.
        int[] digits = new int[10];

        byte[] codes = decoder.s(10);

        // On null, up to five fresh SessionKeys replace the decoder field, and the replacement
        // stays in use afterwards; if all five fail, ten zeros are returned.
        if (codes == null) {
            for (int attempt = 0; attempt < 5; attempt++) {
                decoder = new SessionKeys(activity);
                codes = decoder.s(10);
                if (codes != null) {
                    break;
                }
            }
            if (codes == null) {
                return digits;
            }
            // Each byte is read unsigned, so 0xF3 becomes 243 rather than -13; slots past
            // codes.length stay 0.
            for (int j = 0; j < codes.length; j++) {
                digits[j] = codes[j] & 0xff;
            }
            return digits;
        }

        for (int j = 0; j < codes.length; j++) {
            digits[j] = codes[j] & 0xff;
        }
        return digits;
    }

    private void layoutButtons(GridSizer sizer) {
        // A nonzero priority setting overrides the computed row height. btnW keeps the larger
        // half, so cellW 101 gives 101 - 50 = 51, and btnH is ten less than cellH.
        int cellW = sizer.getBlockSize();
        int cellH = this.settings.getPriority() == 0
                ? computeRowHeight(sizer, 5, this.layoutOffset) : this.settings.getPriority();
        int btnW = cellW - (cellW / 2);
        int btnH = cellH - 10;

        String headerLayout = MapKeys.f("");
        String headerBtnId = KeypadView2.a("");
        String sideLeftId = MapKeys.f("");
        String sideLeftLayout = KeypadView2.a("");
        String sideRightId = KeypadView2.a("");
        String sideRightLayout = MapKeys.f("");

        int layoutId = resources.getIdentifier(headerBtnId, headerLayout, packageName);
        ViewGroup headerContainer = (ViewGroup) keypadContainer.findViewById(layoutId);
        // A hidden header returns before any header or side button is sized or wired.
        if (!showHeader) {
            headerContainer.setVisibility(View.GONE);
            return;
        }

        // With debug off, the header height is btnH + 10, which equals cellH (80 gives btnH 70 and
        // a header of 80), unless a nonzero error code overrides it.
        if (!this.settings.isDebug()) {
            LinearLayout.LayoutParams hlp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            hlp.height = this.settings.getErrorCode() == 0 ? btnH + 10 : this.settings.getErrorCode();
            headerContainer.setLayoutParams(hlp);
        }

        layoutId = resources.getIdentifier(KeypadView2.a(""), MapKeys.f(""), packageName);
        ImageButton headerBtn = (ImageButton) keypadContainer.findViewById(layoutId);
        headerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three buttons sends its own fixed nonzero key type, so its events
                // never carry the encoded entry.
                notifyKeyListeners(7265331176354107495L);
            }
        });
        // A present app id must split into at least two integer parts, width then height;
        // otherwise parseInt or the array index throws.
        if (this.settings.getAppId() == null) {
            setButtonSize(headerBtn, btnW, btnH);
        } else {
            String[] sizeParts = this.settings.getAppId().split(KeypadView2.a(""));
            int width = Integer.parseInt(sizeParts[0]);
            int height = Integer.parseInt(sizeParts[1]);
            setButtonSize(headerBtn, width, height);
        }

        layoutId = resources.getIdentifier(sideLeftId, sideLeftLayout, packageName);
        ImageButton sideBtnLeft = (ImageButton) keypadContainer.findViewById(layoutId);
        sideBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyKeyListeners(660169175562888022L);
            }
        });
        // Same rule as the header button, using the ad tag for the left button.
        if (this.settings.getAdTag() == null) {
            setButtonSize(sideBtnLeft, btnW, btnH);
        } else {
            String[] sizeParts = this.settings.getAdTag().split(MapKeys.f(""));
            int width = Integer.parseInt(sizeParts[0]);
            int height = Integer.parseInt(sizeParts[1]);
            setButtonSize(sideBtnLeft, width, height);
        }

        layoutId = resources.getIdentifier(sideRightId, sideRightLayout, packageName);
        final ImageButton sideBtnRight = (ImageButton) keypadContainer.findViewById(layoutId);
        sideBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyKeyListeners(-5743565934200411539L);
            }
        });
        // Same rule again, using the ad id for the right button.
        if (this.settings.getAdId() == null) {
            setButtonSize(sideBtnRight, btnW, btnH);
        } else {
            String[] sizeParts = this.settings.getAdId().split(KeypadView2.a(""));
            int width = Integer.parseInt(sizeParts[0]);
            int height = Integer.parseInt(sizeParts[1]);
            setButtonSize(sideBtnRight, width, height);
        }
    }

    // --- Utility methods ---

    private String buildRandomLabel(int length) {
        // Joins one fragment per requested position; length 0 gives an empty label.
        String label = "";
        for (int i = 0; i < length; i++) {
            // The index falls between 0 and length - 2, so with ten fragments it ranges from 0 to
            // 8.
            int index = (int) (Math.random() * (decoyLabels.length - 1));
            if (label.equals("")) {
                label = decoyLabels[index];
            } else {
                label += decoyLabels[index];
            }
        }
        return label;
    }

    private void setupControlButtons() {

        int delId = resources.getIdentifier(KeypadView2.a(""), MapKeys.f(""), packageName);
        deleteButton = (ImageButton) keypadContainer.findViewById(delId);
        deleteButton.setContentDescription(KeypadView2.a(""));

        lastLayoutParams = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
        lastLayoutParams.height = buttonHeight;
        deleteButton.setLayoutParams(lastLayoutParams);

        // A tap deletes the last digit through onStart.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStart();
            }
        });

        // A long press drops any queued message 0 and queues a new one; returning true keeps the
        // tap from also firing.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
                return true;
            }
        });

        // Lifting the finger removes any pending message 0; returning false lets the click and
        // long-click handlers still receive the event.
        deleteButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    handler.removeMessages(0);
                }
                return false;
            }
        });

        delId = resources.getIdentifier(MapKeys.f(""), KeypadView2.a(""), packageName);
        clearButton = (ImageButton) keypadContainer.findViewById(delId);
        clearButton.setContentDescription(MapKeys.f(""));

        lastLayoutParams = (LinearLayout.LayoutParams) clearButton.getLayoutParams();
        lastLayoutParams.height = buttonHeight;
        clearButton.setLayoutParams(lastLayoutParams);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Draws a new key order and rebinds with clearing, so the pad is reshuffled and
                // the entry is emptied.
                updateKeys(SecureKeypadView2.this, getKeyOrder(SecureKeypadView2.this), true);
            }
        });
    }

    // --- Lifecycle ---

    @Override
    public void onStart() {
        int pos = enteredLength;

        // With nothing entered, listeners only get an empty-entry event.
        if (pos - 1 == -1) {
            notifyKeyListeners(0L);
            return;
        }

        // The last slot is cleared before the count drops; the guard that follows always holds
        // here, because pos is at least 1.
        enteredBytes[enteredLength - 1] = -1;
        enteredStrings[enteredLength - 1] = null;

        if (enteredLength > 0) {
            --enteredLength;
        }

        // A nonzero mode sets the deletion flag, which is reported through event.o until the next
        // digit press.
        if (settings.getMode() != 0) {
            pendingClear = true;
        }

        // Rebuilds the data bytes from the remaining strings, after calling decoder.r().
        String pass = "";
        for (int i = 0; i < enteredLength; i++) {
            if (enteredStrings[i].equals(null)) {
                Logger.b(MapKeys.f(""),
                        KeypadView2.a(""));
            } else {
                pass += enteredStrings[i];
            }
        }
        decoder.r();
        settings.setDataBytes(pass.getBytes());
        notifyKeyListeners(0L);
    }

    @Override
    public void close() {
        // Drops the images and backgrounds of both control buttons and of every slot in buttons,
        // so every slot is expected to hold a bound button.
        clearButton.setImageDrawable(null);
        clearButton.setBackgroundDrawable(null);

        deleteButton.setImageDrawable(null);
        deleteButton.setBackgroundDrawable(null);

        for (int i = 0, len2 = buttons.length; i < len2; i++) {
            NFilterButton button = buttons[i];
            button.setImageDrawable(null);
            button.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onAttach() {
        // Starts a fresh entry with new arrays of maxLength slots, without notifying listeners.
        enteredStrings = new String[maxLength];
        enteredBytes = new byte[maxLength];
        enteredLength = 0;
    }

    @Override
    public void onPageChanged(GridSizer sizer) {
        // Reruns the whole setup, which reshuffles the keys and clears the entry.
        canSwipe(sizer);
    }

    @Override
    public boolean canSwipe(GridSizer sizeInfo) {


        // If loading fails, no view is touched and false is returned.
        if (!checkAndLoad()) {
            return false;
        }
        keypadContainer = (ViewGroup) settings.getBannerView();
        if (keypadContainer == null) {
            Logger.b(MapKeys.f(""), KeypadView2.a(""));
            return false;
        }

        // Shifts the container up by the page height: a height of 300 gives a top margin of -300.
        if (settings.isConsented()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) keypadContainer.getLayoutParams();
            Logger.b(MapKeys.f(""),
                    KeypadView2.a("") + lp.topMargin);
            Logger.b(MapKeys.f(""),
                    KeypadView2.a("") + sizeInfo.getHeight());
            lp.topMargin = -sizeInfo.getHeight();
            keypadContainer.setLayoutParams(lp);
        }

        // Without keepScreenOn, the container is made non-clickable with a fully transparent
        // background.
        if (!keepScreenOn) {
            keypadContainer.setClickable(keepScreenOn);
            if (!keepScreenOn) {
                keypadContainer.setBackgroundColor(0x0);
            }
        }

        // With both flags set, tapping the container hides it and sends its own fixed key type.
        if (keepScreenOn && darkTheme) {
            keypadContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    keypadContainer.setVisibility(View.GONE);
                    notifyKeyListeners(203009789166367937L);
                }
            });
        }

        // A nonzero priority setting overrides the item size as the digit-button height.
        buttonHeight = this.settings.getPriority() == 0
                ? sizeInfo.getItemSize() : this.settings.getPriority();

        // The order matters: layoutButtons and setupControlButtons need the container found above,
        // and refreshKeys then binds the digits and notifies listeners. Setup goes on even if
        // layoutButtons returned early for a hidden header.
        layoutButtons(sizeInfo);
        setupControlButtons();
        refreshKeys(generateKeyOrder(), true);

        return true;
    }

    // --- Button size helper ---

    private void setButtonSize(ImageButton button, int width, int height) {

        // In debug mode buttons keep the size they were inflated with.
        if (settings.isDebug()) {
            return;
        }

        // The cast requires the button's parent to use RelativeLayout parameters.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button
                .getLayoutParams();
        lp.width = width;
        lp.height = height;
        button.setLayoutParams(lp);
    }

    private void recycleButtonImage(ImageButton aButton) {
        // Acts on the foreground image from getDrawable; only a BitmapDrawable has its bitmap
        // recycled, while the callback is cleared for any drawable.
        Drawable backgroundDrawable = aButton.getDrawable();
        if (backgroundDrawable instanceof BitmapDrawable) {
            ((BitmapDrawable) backgroundDrawable).getBitmap().recycle();
        }
        backgroundDrawable.setCallback(null);
    }

    // --- Internal helpers for key dispatch ---

    private void notifyKeyListeners(long keyType) {
        int idx = 0;
        // A new event is built for each listener, so no two listeners share one object.
        for (int len = listeners.size(); idx < len; idx++) {
            KeypadListener listener = listeners.elementAt(idx);
            ButtonClickEvent event = new ButtonClickEvent();
            event.t(settings.getPayload());
            event.v(-2516352365369848050L);
            event.u(keyType);
            // The encoded fields are filled only when digits exist and the key type is 0; with
            // digits but another key type, they are left unset.
            if (enteredLength > 0) {
                if (keyType == 0L) {
                    // Copies just the first enteredLength bytes, runs them through Crypto.p().h
                    // and then m, and sends the result together with the digit count.
                    byte[] encrypted = new byte[enteredLength];
                    for (int i = 0; i < enteredLength; i++) {
                        encrypted[i] = enteredBytes[i];
                    }
                    String encoded = Crypto.p().m(Crypto.p().h(encrypted));
                    event.w(encoded);
                    event.x(enteredLength);

                    // Sends the same encoded string a second time through event.y.
                    if (echoMasked) {
                        event.y(encoded);
                    }

                    event.o(pendingClear);

                    // dataPart comes from the joined row strings in the settings. event.r gets
                    // decoder.t() followed by dataPart, with hashPart between them when consent is
                    // not required.
                    String dataPart = decoder.c(settings.getDataBytes());
                    String hashPart = Crypto.p().b(MapKeys.f("").getBytes());

                    if (settings.isRequiresConsent()) {
                        event.r(decoder.t() + dataPart);
                    } else {
                        event.r(decoder.t() + hashPart + dataPart);
                        Logger.b(KeypadView2.a(""),
                                MapKeys.f("") + decoder.t());
                        Logger.b(KeypadView2.a(""),
                                MapKeys.f("") + dataPart);
                    }

                    // The decoy label holds one fragment per entered digit.
                    event.p(buildRandomLabel(enteredLength));
                }
            } else {
                // With no digits, the null and empty fields and the zero count are sent whatever
                // the key type.
                event.w(null);
                event.r("");
                event.p("");
                event.x(0);
            }
            listener.onNFilterClick(event);
        }
    }

    private static void updateKeys(SecureKeypadView2 obj, int[] digitOrder, boolean clear) {
        // Forwards to refreshKeys so the clear button's listener can reach the instance method
        // through the outer object.
        obj.refreshKeys(digitOrder, clear);
    }

    private static int[] getKeyOrder(SecureKeypadView2 obj) {
        return obj.generateKeyOrder();
    }
}
