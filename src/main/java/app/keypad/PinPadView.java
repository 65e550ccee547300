/*
 * A numeric PIN pad panel that places ten image buttons in an order read from session key bytes,
 * keeps each pressed digit only as a masked byte, and reports every change to the registered
 * listeners. canSwipe runs the setup: it finds the root layout, shows the header and root after
 * short delays, binds the control buttons, then reads a digit order and resets entry through
 * setDigitOrder. A digit press goes through onDigitPressed, which appends a masked byte, stores
 * the joined digit strings in settings and calls notifyListeners; the delete button's onStart
 * removes the last entry the same way. enteredCount is the shared cursor into digitBytes,
 * digitValues and digitChars, which are all sized maxLength and recreated by onAttach.
 */
package app.keypad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;
import keypadcrypto.Crypto;
import app.util.Logger;

public class PinPadView extends PanelController
{
  /**
   * Size of the buttons array; setupDigitButtons and readDigitOrder also assume exactly ten
   * positions.
   */
  private final int buttonCount = 10;
  /**
   * digitChars, digitValues and digitBytes are parallel arrays indexed by entry position; only
   * slots 0 to enteredCount - 1 hold a live entry.
   */
  public char[] digitChars = null;
  public String[] digitValues = null;
  public byte[] digitBytes = null;
  /**
   * Number of digits entered and also the next free slot; it stays in 0..maxLength because
   * onDigitPressed ignores presses at maxLength and onStart returns at zero.
   */
  public int enteredCount = 0;
  /**
   * The default of 18 is replaced by rule.getMaxLength() in both constructors before any array is
   * sized.
   */
  public int maxLength = 18;
  public LinearLayout.LayoutParams rowParams = null;
  public ViewGroup.LayoutParams layoutParams = null;
  public RelativeLayout.LayoutParams relativeParams = null;

  public int digitLimit;

  /**
   * Ten entries, alternating between the two decoders.
   */
  public String[] labelKeys = new String[]{
      ButtonClickEvent.decode(""),
      AdDisplayState.decode(""),
      ButtonClickEvent.decode(""),
      AdDisplayState.decode(""),
      ButtonClickEvent.decode(""),
      AdDisplayState.decode(""),
      ButtonClickEvent.decode(""),
      AdDisplayState.decode(""),
      ButtonClickEvent.decode(""),
      AdDisplayState.decode("")
  };

  /**
   * When true, notifyListeners adds the unmasked plain text to each event; only the two-argument
   * constructor reads it from the rule.
   */
  public boolean showDigits = false;
  /**
   * Built by showDotRow from the children of the dot layout; refreshDots handles only four or six
   * of them.
   */
  private ImageView[] dotViews = null;
  private ViewGroup rootLayout = null;

  private LinearLayout headerLayout = null;
  private LinearLayout hintLayout = null;
  private LinearLayout dotLayout = null;

  /**
   * Included in the event key data by notifyListeners unless settings are in raw key mode.
   */
  private String hashKey = Crypto.encode(ButtonClickEvent.decode("").getBytes());

  /**
   * Sent to listeners as the deleted flag: onStart sets it when the delete notify mode is nonzero,
   * and every digit press clears it.
   */
  private boolean wrongEntry = false;
  /**
   * When true, events also carry the Crypto-encoded masked bytes.
   */
  private boolean showControls = false;
  /**
   * Set in canSwipe from the second element of Crypto.getScreenSize; showHeader places the hint
   * layout at 27 percent of it.
   */
  private int topBase = 0;
  /**
   * Status bar height in activity mode, so that the header and hint rows are shifted down by it;
   * zero otherwise.
   */
  private int topOffset = 0;
  private View anchorView = null;
  /**
   * Button currently drawn as pressed during a dummy press; set on touch down and released on
   * touch up.
   */
  private int pressedIndex = -1;

  public PinPadView(Context context, AdDisplayState rule)
  {
    super(context, rule);

    maxLength = rule.getMaxLength();
    buttons = new ImageButton[buttonCount];
    digitValues = new String[maxLength];
    digitBytes = new byte[maxLength];
    digitChars = new char[maxLength];
    showDigits = rule.isShowDigits();
    showControls = rule.isShowControls();
    anchorView = rule.getAnchorView();

    // Activity mode shifts the layouts below the status bar; other modes leave the offset at zero.
    if (rule.isActivityMode())
      topOffset = Crypto.getStatusBarHeight(activity);
    else
      topOffset = 0;
  }

  /**
   * Same setup as the other constructor, but showDigits is not read from the rule and keeps its
   * false default.
   */
  public PinPadView(Context context, String keyboardName, AdDisplayState rule)
  {
    super(context, keyboardName, rule);

    maxLength = rule.getMaxLength();
    buttons = new ImageButton[buttonCount];
    digitValues = new String[maxLength];
    digitBytes = new byte[maxLength];
    digitChars = new char[maxLength];
    showControls = rule.isShowControls();
    anchorView = rule.getAnchorView();
    if (rule.isActivityMode())
      topOffset = Crypto.getStatusBarHeight(activity);
    else
      topOffset = 0;
  }

  /**
   * Linear search returning the position of digit in order, or -1 if absent; for example, digit 7
   * in order {3, 7, ...} gives 1.
   */
  private int indexOf(Integer digit, int[] order)
  {
    for (int i = 0; i < order.length; i++)
      if (digit.intValue() == order[i]) {
        return i;
      }
    return -1;
  }

  /**
   * Assumes the drawable is a BitmapDrawable, since the cast throws otherwise; scaling is done
   * without bitmap filtering.
   */
  private Drawable scaleDrawable(Drawable drawable, int width, int height)
  {
    Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable)drawable).getBitmap(), width, height, false);
    return new BitmapDrawable(resources, bitmap);
  }

  /**
   * Stores the second character of masked in slot count - 1, then joins every nonzero char; for
   * example, digitChars {'a', 'b', 0, ...} yields "ab". It requires count >= 1 and a masked string
   * of at least two characters.
   */
  private String buildPin(String masked, int count)
  {
    StringBuffer buffer = new StringBuffer();
    // Configures the shared Crypto singleton with this pad's maximum length before the masked text
    // is built.
    Crypto.getInstance().setMaxLength(maxLength);
    digitChars[(count - 1)] = masked.charAt(1);
    for (char ch : digitChars) {
      if (ch != 0) {
        buffer.append(ch);
      }
    }
    return buffer.toString();
  }

  /**
   * Builds a fresh event for each listener; action code 0 reports a change to the entered digits,
   * while the control buttons pass their own codes.
   */
  private void notifyListeners(long actionCode)
  {
    Vector<KeypadListener> listenerList = listeners;
    if (listenerList == null)
      return;
    int size = listenerList.size();
    for (int i = 0; i < size; i++)
    {
      KeypadListener listener = listeners.elementAt(i);
      ButtonClickEvent event = new ButtonClickEvent();
      event.setKeypadName(settings.getKeypadName());
      event.setEventType(-2516352365369848050L);
      event.setActionCode(actionCode);
      // With digits entered and a nonzero action code, the event carries only the keypad name,
      // type and action code; with no digits, the data fields are explicitly emptied.
      if (enteredCount > 0)
      {
        if (actionCode == 0L)
        {
          // A copy of only the live masked bytes, so the unused tail of digitBytes is left out.
          byte[] entered = new byte[enteredCount];
          for (int j = 0; j < enteredCount; j++)
            entered[j] = digitBytes[j];
          // The plain text is derived before result is wiped further down.
          byte[] result = Crypto.getInstance().unmask(entered);
          String plainText = Crypto.getInstance().toPlainText(result);
          try
          {
            // If encryption throws, the trace is printed and the event is still sent, just without
            // encrypted data.
            event.setEncryptedData(Crypto.getInstance().encryptAes(encode(decoder.getKeyAString()), result));
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          if (showControls) {
            event.setEncodedData(Crypto.encode(entered));
          }
          event.setLength(enteredCount);
          if (showDigits) {
            event.setPlainText(plainText);
          }
          event.setDeleted(wrongEntry);
          // Key data is keyC followed by the decrypted key part, with hashKey between them unless
          // raw key mode is on.
          String keyPart = decoder.decryptBytes(settings.getEncryptedKey());
          if (settings.isRawKeyMode())
          {
            event.setKeyData(decoder.getKeyCString() + keyPart);
          }
          else
          {
            event.setKeyData(decoder.getKeyCString() + hashKey + keyPart);
          }
          event.setMaskedText(buildPin(Crypto.getInstance().maskString(new String(entered)), enteredCount));
          // wipe the decoded digits
          for (int j = 0; j < result.length; j++)
            result[j] = 0;
        }
      }
      else
      {
        event.setEncodedData(null);
        event.setKeyData("");
        event.setMaskedText("");
        event.setLength(0);
      }
      // Each listener receives its own event object, built in full before the call.
      listener.onNFilterClick(event);
    }
  }

  /**
   * Handles one digit press: it stores a masked byte for the pressed digit, records a digit string
   * for this slot, writes the joined strings to settings and notifies listeners.
   */
  private void onDigitPressed(View view, int[] order) {
    wrongEntry = false;
    String prefix = "";
    // A full pad ignores the press, but wrongEntry has already been cleared.
    if (maxLength == enteredCount) {
      return;
    }
    // The first two key bytes, read as unsigned, choose the digit table and the slot in it that
    // receives this press.
    byte[] keyBytes = decoder.getKeyBytesRange(1, 10);
    int i = keyBytes[0] & 0xFF;
    int j = keyBytes[1] & 0xFF;
    int[] digits = decoder.getDigits(i);
    // In FIXED mode the tag holds the digit, so the slot gets its index in order; for example, tag
    // 5 with 5 at order[2] stores 2. Otherwise the tag is the button index and is stored directly.
    if (InputMode.FIXED.name().equals(settings.getKeypadType())) {
      digits[j] = indexOf((Integer) view.getTag(), order);
    } else {
      digits[j] = (int)((Integer) view.getTag());
    }

    // Joins the table into one string: for example, {4, 0, 9} becomes "409".
    String str = "";
    for (j = 0; j < digits.length; j++){
      str = new StringBuilder().insert(0, str).append(digits[j]).append("").toString();
    }
      // The prefix holds one copy of the decoded string per digit already entered, so the mask
      // output has the new digit at index enteredCount, and only that byte is kept.
      for (j = 0; j < enteredCount; j++) {
        prefix = new StringBuilder().insert(0, prefix).append(AdDisplayState.decode("")).toString();
      }
        if (InputMode.FIXED.name().equals(settings.getKeypadType())) {
          // FIXED mode masks the digit in the tag; otherwise the tag indexes order to get the
          // digit shown on that button.
          digitBytes[enteredCount] = Crypto.getInstance().mask(new StringBuilder().insert(0, prefix).append((Integer) view.getTag()).toString().getBytes())[enteredCount];
        } else {
          digitBytes[enteredCount] = (Crypto.getInstance().mask(new StringBuilder().insert(0, prefix).append((int) order[((Integer) view.getTag()).intValue()]).toString().getBytes())[enteredCount]);
        }
        // The slot is filled before enteredCount moves forward, so enteredCount keeps pointing at
        // the next free slot.
        digitValues[enteredCount] = str;
        enteredCount++;
        str = "";
        // Rebuilds the concatenation of all stored digit strings; this is what settings receives
        // as the entered data.
        for (j = 0; j < enteredCount; j++) {
          if (digitValues[j].equals(null)) {
            Logger.debug(ButtonClickEvent.decode(""), AdDisplayState.decode(""));
          } else
            str = new StringBuilder().insert(0, str).append(digitValues[j]).toString();
        }
        settings.setEnteredData(str.getBytes());
        notifyListeners(0L);
      }

  /**
   * For each of the ten positions this picks a digit, looks up its drawable and configures the
   * button. FIXED mode uses 1..9 then 0 (i = 9 gives 0), and the other modes use order[i].
   */
  private void setupDigitButtons(int[] order)
  {
    String prefix = ButtonClickEvent.decode("");
    Logger.debug(ButtonClickEvent.decode(""), AdDisplayState.decode(""));
    for (int i = 0; i < 10 ;i++)
    {
      int digit;
      int id;
      if (InputMode.FIXED.name().equals(settings.getKeypadType())) {
        digit = i != 9 ? i + 1 : 0;
        id = resources.getIdentifier(new StringBuilder().insert(0, prefix).append(digit).append(AdDisplayState.decode("")).toString(), ButtonClickEvent.decode(""), packageName);
      } else {
        digit = order[i];
        id = resources.getIdentifier(new StringBuilder().insert(0, prefix).append(digit).append(AdDisplayState.decode("")).toString(), ButtonClickEvent.decode(""), packageName);
      }

      // A missing drawable id is only logged, and that button is left unconfigured.
      if (id <= 0)
      {
        Logger.debug(AdDisplayState.decode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(prefix).append(digit).toString());
      } else
      {
        // Buttons are looked up once by name with suffix i + 1 and cached, so a later reshuffle
        // reuses them.
        if (buttons[i] == null) {
          buttons[i] = ((ImageButton)findViewByName(new StringBuilder().insert(0, AdDisplayState.decode("")).append(i + 1).toString()));
        }
        if (buttons[i] == null) {
          Logger.debug(ButtonClickEvent.decode(""), AdDisplayState.decode(""));
        }
        // The tag content differs by mode and must match onDigitPressed: the digit itself in FIXED
        // mode, the button index otherwise.
        if (InputMode.FIXED.name().equals(settings.getKeypadType())) {
          buttons[i].setTag(Integer.valueOf(digit));
          Logger.debug(ButtonClickEvent.decode(""), new StringBuilder().insert(0, AdDisplayState.decode("")).append(order[i]).toString());
        } else {
          buttons[i].setTag(Integer.valueOf(i));
          Logger.debug(ButtonClickEvent.decode(""), new StringBuilder().insert(0, AdDisplayState.decode("")).append(i).toString());
        }
        buttons[i].setContentDescription(String.valueOf(digit));
        // With dummy press on, the touch listener handles the press itself: action 0 is
        // ACTION_DOWN and action 1 is ACTION_UP.
        if (settings.isDummyPressEnabled()) {
          final int position = i;
          buttons[i].setOnTouchListener(new View.OnTouchListener()
          {
            public boolean onTouch(View touchedView, MotionEvent motionEvent)
            {
              // show the pressed state on a randomly chosen button
              if (motionEvent.getAction() == 0)
              {
                // The index comes from randomExcept(10, position); the same index is released on
                // ACTION_UP.
                pressedIndex = randomExcept(10, position);
                buttons[pressedIndex].setPressed(true);
              }
              else if (motionEvent.getAction() == 1)
              {
                buttons[pressedIndex].setPressed(false);
                onDigitPressed(touchedView, order);
              }
              // Returning false leaves the event to the button's default handling.
              return false;
            }
          });
        } else
        {
          buttons[i].setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
              PinPadView.this.onDigitPressed(clickedView, order);
            }
          });
        }
        try
        {
          // If the drawable cannot be loaded, the failure is logged and the button keeps its
          // previous image.
          buttons[i].setImageDrawable(resources.getDrawable(id));
        } catch (Exception ex) {
          Log.i(ButtonClickEvent.decode(""), new StringBuilder().insert(0, AdDisplayState.decode("")).append(ex).toString());
          Logger.debug(ButtonClickEvent.decode(""), new StringBuilder().insert(0, AdDisplayState.decode("")).append(i).toString());
        }

      }
    }
  }

  /**
   * Applies a new digit order to the buttons. With reset, it clears every live slot and the count;
   * a null order does nothing.
   */
  private void setDigitOrder(int[] order, boolean reset)
  {
    if (order == null)
      return;
    setupDigitButtons(order);
    if (reset) {
      for (int i = 0; i < enteredCount; i++) {
        digitValues[i] = null;
        digitBytes[i] = -1;
        digitChars[i] = 0;
      }
      enteredCount = 0;
    }
    // Listeners are notified even without a reset, so they see the current state after a
    // reshuffle.
    notifyListeners(0L);
  }

  /**
   * Turns ten key bytes into unsigned ints, 0 to 255. If the read returns null, it tries up to
   * five fresh SessionKeys, and each one replaces decoder for all later calls; if every try fails,
   * all ten values are zero.
   */
  private int[] readDigitOrder()
  {
    int[] order = new int[10];
    byte[] keyBytes = decoder.getKeyBytesAndSave(10);
    if (keyBytes == null)
    {
      // retry with a new key session
      for (int attempt = 0; attempt < 5; attempt++)
      {
        byte[] retryBytes = (decoder = new SessionKeys(activity)).getKeyBytesAndSave(10);
        if (retryBytes != null) {
          for (int i = 0; i < retryBytes.length; i++)
            order[i] = (retryBytes[i] & 0xFF);
          return order;
        }
      }
    } else {
      for (int i = 0; i < keyBytes.length; i++)
        order[i] = (keyBytes[i] & 0xFF);
    }
    return order;
  }

  /**
   * Hides the hint row, then after 100 ms moves it to topOffset plus 27 percent of topBase and
   * shows it; for example, topOffset 60 and topBase 2000 give a top of 600.
   */
  @SuppressLint({"NewApi"})
  private void showHeader()
  {
    hintLayout = ((LinearLayout)findViewByName(AdDisplayState.decode("")));
    if (hintLayout != null) {
      hintLayout.setVisibility(LinearLayout.INVISIBLE);
      hintLayout.postDelayed(new Runnable()
      {
        public void run()
        {
          hintLayout.setTop((int)(topOffset + 0.27D * topBase));
          hintLayout.setVisibility(LinearLayout.VISIBLE);
        }
      }
      , 100L);
    }
  }

  /**
   * Wires three optional control buttons found by name: one reshuffles and clears the entry, one
   * sends a control action code, and one deletes the last digit.
   */
  private void bindControls()
  {
    ImageButton button = (ImageButton)findViewByName(ButtonClickEvent.decode(""));
    if (button != null)
      button.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View clickedView)
        {
          setDigitOrder(readDigitOrder(), true);
        }
      });
    button = (ImageButton)findViewByName(AdDisplayState.decode(""));
    if (button != null) {
      button.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View clickedView)
        {
          notifyListeners(-5743565934200411539L);
        }
      });
      // The action-code button is hidden in fullscreen, while the delete button is shown only in
      // fullscreen.
      if (fullscreen) {
        button.setVisibility(View.GONE);
      }
    }

    button = (ImageButton)findViewByName(ButtonClickEvent.decode(""));
    if (button != null) {
      button.setContentDescription(AdDisplayState.decode(""));
      button.setSoundEffectsEnabled(!settings.isSoundDisabled());
      int resId = getResourceId(settings.getDeleteButtonImages()[0], ResourceType.DRAWABLE);
      if (resId > 0)
        button.setImageResource(resId);
      resId = getResourceId(settings.getDeleteButtonImages()[1], ResourceType.DRAWABLE);
      if (resId > 0)
        button.setBackgroundResource(resId);
      LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams)button.getLayoutParams();
      button.setLayoutParams(buttonParams);
      button.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View clickedView)
        {
          // A tap removes the last digit through onStart.
          onStart();
        }
      });
      button.setOnLongClickListener(new View.OnLongClickListener()
      {
        public boolean onLongClick(View clickedView)
        {
          // A long press drops any queued message 0 and sends a new one to handler; lifting the
          // finger (ACTION_UP) removes queued message 0.
          handler.removeMessages(0);
          handler.sendEmptyMessage(0);
          return true;
        }
      });
      button.setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View touchedView, MotionEvent motionEvent)
        {
          if (motionEvent.getAction() == 1)
            handler.removeMessages(0);
          return false;
        }
      });
      if (fullscreen) {
        button.setVisibility(View.VISIBLE);
      } else {
        button.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Updates the entry indicator: four dots are only enabled up to enteredCount, while six dots
   * each get an image chosen by the display character for that entry.
   */
  private void refreshDots()
  {
    int i;
    if (dotViews.length == 4)
    {
      for (i = 0; i < dotViews.length; i++)
        if (i < enteredCount) {
          dotViews[i].setEnabled(true);
        } else {
          dotViews[i].setEnabled(false);
        }

    }
    else if (dotViews.length == 6)
    {
      byte[] entered = new byte[enteredCount];
      for (i = 0; i < enteredCount; i++)
        entered[i] = digitBytes[i];
      byte[] displayChars = Crypto.getInstance().toDisplayChars(entered);
      for (i = 0; i < dotViews.length; i++) {
        if (i < enteredCount) {
          // The image is scaled to the view's current size, so this needs the dot views to have
          // been laid out.
          dotViews[i].setImageDrawable(scaleDrawable(resources.getDrawable(getResourceId(new StringBuilder().insert(0, ButtonClickEvent.decode("")).append((char)displayChars[i]).toString(), ResourceType.DRAWABLE)), dotViews[i].getWidth(), dotViews[i].getHeight()));
 
          dotViews[i].setEnabled(true);
        } else {
          dotViews[i].setImageDrawable(null);
          dotViews[i].setEnabled(false);
        }
      }
      // The temporary copies of masked and display bytes are zeroed once the images are set.
      try {
        for (i = 0; i < entered.length; i++){
          entered[i] = 0;
        }
          for (int j = 0; j < displayChars.length; j++)
            displayChars[j] = 0;
      } catch (NullPointerException ex) {
        return;
      }
    }
  }

  /**
   * Shows the header at topOffset after 100 ms, hides every child of a named group before showing
   * the group, then shows the dot layout named by the keypad type and resets its dots to empty and
   * disabled.
   */
  @SuppressLint({"NewApi"})
  private void showDotRow()
  {
    headerLayout = ((LinearLayout)findViewByName(AdDisplayState.decode("")));
    if (headerLayout != null) {
      headerLayout.setVisibility(LinearLayout.INVISIBLE);
      headerLayout.postDelayed(new Runnable()
      {
        public void run()
        {
          headerLayout.setTop(topOffset);
          headerLayout.setVisibility(LinearLayout.VISIBLE);
        }
      }
      , 100L);
    }
    ViewGroup group = (ViewGroup)findViewByName(ButtonClickEvent.decode(""));
    for (int i = 0; i < group.getChildCount(); i++)
      group.getChildAt(i).setVisibility(LinearLayout.GONE);
    group.setVisibility(LinearLayout.VISIBLE);

    dotLayout = ((LinearLayout)findViewByName(settings.getKeypadType()));
    dotLayout.setVisibility(LinearLayout.VISIBLE);
    // dotViews is sized from the layout's child count, which selects the branch that refreshDots
    // takes.
    dotViews = new ImageView[dotLayout.getChildCount()];
    for (int i = 0; i < dotViews.length; i++) {
      dotViews[i] = ((ImageView)dotLayout.getChildAt(i));
      dotViews[i].setEnabled(false);
      dotViews[i].setImageDrawable(null);
    }
  }

  /**
   * The root becomes visible 200 ms later, after the 100 ms delay that positions the header.
   */
  private void showRootLater()
  {
    rootLayout.postDelayed(new Runnable()
    {
      public void run()
      {
        rootLayout.setVisibility(ViewGroup.VISIBLE);
      }
    }
    , 200L);
  }

  /**
   * A null or empty title or description hides its view; any exception during lookup is logged
   * rather than thrown.
   */
  private void showLabels()
  {
    try
    {
      if ((settings.getTitle() == null) || (settings.getTitle().equals("")))
        findViewByName(AdDisplayState.decode("")).setVisibility(TextView.INVISIBLE);
      else {
        ((TextView)findViewByName(ButtonClickEvent.decode(""))).setText(settings.getTitle());
      }
      if ((settings.getDescription() == null) || (settings.getDescription().equals(""))) {
        findViewByName(AdDisplayState.decode("")).setVisibility(TextView.INVISIBLE);
      } else {
        ((TextView)findViewByName(ButtonClickEvent.decode(""))).setText(settings.getDescription());
      }
    }
    catch (Exception ex)
    {
      Logger.debug(ButtonClickEvent.decode(""), new StringBuilder().insert(0, AdDisplayState.decode("")).append(ex).toString());
    }
  }

  private void showAll()
  {
    showHeader();
    showRootLater();
  }

  /**
   * Same as readDigitOrder, except that the first read uses getKeyBytesAlt; the retries still use
   * getKeyBytesAndSave.
   */
  public int[] readDigitOrderAlt()
  {
    int[] order = new int[10];
    byte[] keyBytes = decoder.getKeyBytesAlt(10);
    if (keyBytes == null)
    {
      // retry with a new key session
      for (int attempt = 0; attempt < 5; attempt++)
      {
        byte[] retryBytes = (decoder = new SessionKeys(activity)).getKeyBytesAndSave(10);
        if (retryBytes != null) {
          for (int i = 0; i < retryBytes.length; i++)
            order[i] = (retryBytes[i] & 0xFF);
          return order;
        }
      }
    } else {
      for (int i = 0; i < keyBytes.length; i++)
        order[i] = (keyBytes[i] & 0xFF);
    }
    return order;
  }

  /**
   * Removes the last digit. With enteredCount 3, slot 2 is cleared, the count becomes 2, and the
   * entered data becomes values[0] + values[1]. An empty pad returns at once.
   */
  @Override
  public void onStart()
  {
    if (enteredCount - 1 == -1) {
      return;
    }
    digitValues[(enteredCount - 1)] = null;
    digitChars[(enteredCount - 1)] = 0;
    digitBytes[(enteredCount - 1)] = -1;
    if (enteredCount > 0) {
      enteredCount -= 1;
    }
    String str = "";
    if (settings.getDeleteNotifyMode() != 0) {
      wrongEntry = true;
    }
    for (int i = 0; i < enteredCount ;i++) {
      if (digitValues[i].equals(null)) {
        Logger.debug(ButtonClickEvent.decode(""), AdDisplayState.decode(""));
      } else {
        str = new StringBuilder().insert(0, str).append(digitValues[i]).toString();
      }
    }
    // The decoder's crypto state is reset before the shortened data is stored and reported.
    decoder.resetCrypto();
    settings.setEnteredData(str.getBytes());
    notifyListeners(0L);
  }

  /**
   * Removes images and backgrounds from every button; every entry of buttons must already be set.
   */
  public void clearDigits()
  {
    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i].setImageDrawable(null);
      buttons[i].setBackgroundResource(0);
    }
  }

  /**
   * Outside activity mode, views are looked up under rootLayout, so canSwipe must set it first.
   */
  @Override
  public View findViewByName(String name)
  {
    if (!settings.isActivityMode())
      return rootLayout.findViewById(getResourceId(name, ResourceType.ID));

    return super.findViewByName(name);
  }

  /**
   * Starts a fresh, empty entry buffer, but leaves the buttons and their order untouched.
   */
  @Override
  public void onAttach()
  {
    digitValues = new String[maxLength];
    digitBytes = new byte[maxLength];
    digitChars = new char[maxLength];
    enteredCount = 0;
 
  }

  /**
   * Repeats the delayed header and root display whenever the page changes.
   */
  @Override
  public void onPageChanged(GridSizer sizer)
  {
    showAll();
  }

  /**
   * Runs the full setup and returns false only when checkAndLoad fails; the root starts invisible
   * and is shown later by showRootLater.
   */
  @Override
  public boolean canSwipe(GridSizer dir)
  {
    if (!checkAndLoad())
    {
      return false;
    }

    int id = resources.getIdentifier(AdDisplayState.decode(""), ButtonClickEvent.decode(""), packageName);

    Logger.debug(AdDisplayState.decode(""), new StringBuilder().insert(0, ButtonClickEvent.decode("")).append(id).append(AdDisplayState.decode("")).append(settings.isActivityMode()).toString());

    if (!settings.isActivityMode())
    {
      // Outside activity mode the root is searched under anchorView, so the rule must supply one.
      rootLayout = ((ViewGroup)anchorView.findViewById(id));
    } else {
      rootLayout = ((ViewGroup)activity.findViewById(id));
    }
    if (rootLayout != null) {
      rootLayout.setVisibility(View.INVISIBLE);
    }
    // Set before showAll, because the posted showHeader runnable reads topBase.
    topBase = Crypto.getScreenSize(context)[1];
    showAll();
    bindControls();

    // The first order is applied with reset, so the pad opens empty and listeners get an initial
    // event.
    setDigitOrder(readDigitOrder(), true);
    return true;
  }
}
