/*
 * Drives a twelve-slot PIN keypad panel: ten digit keys and two blank slots are laid out in a
 * random order, each press is recorded, and the current input is reported to every registered
 * listener as a ButtonClickEvent. canSwipe, which onPageChanged also calls, does the setup. It
 * fetches the container view, sizes the panel, wires the header and the back, shuffle and reset
 * buttons, then binds a fresh key order. Each press stores a digit string in entered and one
 * scrambled byte in enteredBytes, bumps enteredCount, and rewrites the settings' data bytes before
 * dispatching. onAttach must run before any key press, because it allocates the buffers that
 * presses write into.
 */
package app.keypad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvivio.nfilter.NFilterButton;

import java.util.Arrays;

import keypadevent.ButtonClickEvent;
import keypadevent.KeypadListener;
import keypadcrypto.Crypto;
import app.util.Logger;
import app.keypad.TextDecoder;

public class NFilterKeypad extends PanelController {
	private final int pinMinLength = 10;
	/**
	 * Number of slots filled by buildKeyOrder and bound by bindKeys: ten digits plus two blank
	 * slots.
	 */
	private final int buttonCount = 12; // Valid Button Count
	
	/**
	 * Per-press digit strings built in onClick; only the first enteredCount entries are valid, and
	 * removed entries are set to null.
	 */
	private String[] entered = null;
    /**
     * One scrambled byte per press, parallel to entered; removed entries are set to -1.
     */
    private byte[] enteredBytes = null;
	private int enteredCount = 0;
	/**
	 * Capacity of both entry buffers; onClick stops accepting presses once enteredCount reaches
	 * it, which keeps writes inside the arrays allocated by onAttach.
	 */
	private int maxLength = 64;
	private LinearLayout.LayoutParams buttonLayoutParams = null;
	private String[] symbols = new String[] {
		StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), 
		StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""), 
		StringDecoder.decode(""), TextDecoder.decode("")
	};
	
	private ViewGroup container;
	
	private int panelWidth;
	private int panelHeight;
	
	private boolean useHashedValue = false;
	/**
	 * Computed once per instance; dispatchEvent puts it between the key string and the decrypted
	 * value when consent is not required.
	 */
	private String hashedPrefix = Crypto.hash(StringDecoder.decode("").getBytes());
	
	private ImageButton shuffleButton = null;
	private ImageButton backButton = null;
	private ImageButton resetButton = null;
	
	/**
	 * Set by onStart when the settings mode is non-zero, cleared by every digit press, and sent
	 * with each type-0 event.
	 */
	private boolean pendingReset = false;

	/**
	 * The buttons array is sized to match buttonCount; bindKeys fills each slot from the
	 * container.
	 */
	public NFilterKeypad (Context context, AdDisplayState params) {
		super (context, params);
		this.buttons = new NFilterButton[12];
	}

	public NFilterKeypad (Context context, String className, AdDisplayState params) {
		super (context, className, params);
		this.buttons = new NFilterButton[12];
	}

	/**
	 * Builds a string of size picks from symbols, one per entered digit, so its length follows the
	 * entry count; size 0 gives an empty string.
	 */
	private String randomSymbols (int size) {
		String convert = "";
		int r = 0;

		for (int i = 0; i < size; i++) {
			r = (int)(Math.random() * (this.symbols.length - 1));
			if (convert.equals(""))
				convert = this.symbols[r];
			else
				convert = convert + this.symbols[r];
		}

		return convert;
	}

	/**
	 * Builds a separate event for each listener. When there are entries and the event type is 0,
	 * the event gets the encrypted key, length, pending flag, value and symbols. When there are
	 * entries but the type is anything else, the event carries only payload, nonce and type. When
	 * there are no entries, every event gets a null key, empty value and symbols and length 0,
	 * whatever its type.
	 */
	private void dispatchEvent (long eventType) {
		int size = this.listeners.size ();
		for(int i = 0; i < size; i++) {
			KeypadListener  listener = this.listeners.elementAt(i); 
			
			ButtonClickEvent event = new ButtonClickEvent();
			event.setPayload(this.settings.getPayload());
			event.setNonce(-2515736638855147762L);
			event.setEventType(eventType);
			
			if (this.enteredCount > 0) {
				String encrypted = null;
				String value = null;
				
				if (eventType == 0L) {
					// copy only the entered part of the buffer
					byte[] key = new byte[this.enteredCount];
					for ( int ii = 0 ; ii < this.enteredCount ; ++ii )
					{
						key[ii] = this.enteredBytes[ii];
					}
					encrypted = Crypto.getInstance().encodeHex ( Crypto.getInstance().encryptBytes(key) );
					event.setKey(encrypted);
					event.setLength(this.enteredCount);
					
					if (this.useHashedValue) {
						event.setHashedKey(encrypted);
					}
				
					event.setPending (this.pendingReset);
					// Settings' data bytes hold the concatenated entered strings, written by
					// onClick and onStart just before they dispatch.
					value = this.decoder.decryptBytes(settings.getDataBytes());
					if (settings.isRequiresConsent()) {
					
						event.setValue (this.decoder.getKeyCString() + value);
						
					} else {
						event.setValue (this.decoder.getKeyCString() + this.hashedPrefix + value);
					}
				
					event.setSymbols (this.randomSymbols(this.enteredCount));
				}
			} else {
				event.setKey(null);
				event.setValue("");
				event.setSymbols("");
				event.setLength(0);
			}
			listener.onNFilterClick (event);
		}
	}
	
	/**
	 * Recycles the button's bitmap when it is a BitmapDrawable and detaches the drawable's
	 * callback; the button must not draw that drawable afterwards.
	 */
	private void releaseButton (ImageButton b) {
		Drawable d = b.getDrawable ();
		if (d instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) d).getBitmap ();
			bmp.recycle ();
		}
		d.setCallback (null);
	}
	
	/**
	 * In debug mode the layout is left as inflated; otherwise the button's params must be
	 * RelativeLayout params or the cast fails.
	 */
	private void setButtonSize (ImageButton button, int width, int height)
	{
		RelativeLayout.LayoutParams imageButtonLayoutParams = null;
		if ( this.settings.isDebug() ) return;
		imageButtonLayoutParams = ((RelativeLayout.LayoutParams) button.getLayoutParams());
		imageButtonLayoutParams.width = width;
		imageButtonLayoutParams.height = height;
		button.setLayoutParams(imageButtonLayoutParams);
	}

	/**
	 * Static entry points let the anonymous listeners below reach the private dispatch and reorder
	 * methods.
	 */
	public static void notifyEvent (NFilterKeypad keypad, long eventType) {
		keypad.dispatchEvent(eventType);
	}
	
	public static void notifyShuffle (final NFilterKeypad keypad, final int[] keys) {
		keypad.applyKeyOrder(keys);
	}
	
	/**
	 * Reads the device key values, rebinds every slot to the new order, then wipes all entries and
	 * dispatches type 0. Because the count is now 0, the event reports empty input. A null order
	 * is ignored.
	 */
	private void applyKeyOrder (int[] keys) {
		if ( keys == null ) return;
		int[] deviceKeys = this.fetchKeyValues ();
	
		this.bindKeys (keys, deviceKeys);
	
		// Clearing is required because each stored digit was derived from the previous layout's
		// key positions.
		for ( int i=0; i<this.enteredCount; ++i ) {
			this.entered [ i ] = null;
			this.enteredBytes[ i ] = -1;
		}
		this.enteredCount = 0;
		this.dispatchEvent ( 0L );
	}
	
	/**
	 * For each slot i, looks up the image named by the prefix plus keys[i]. Without that image the
	 * slot is hidden and disabled, and gets no click listener. With it the slot gets its key value
	 * as content description, i as its tag, and a click listener.
	 */
	private void bindKeys (final int[] keys, final int[] deviceKeys) {
		String resourcePrefix = null;
		int resourceID = 0;
			
		resourcePrefix = TextDecoder.decode("");
		Logger.log (TextDecoder.decode(""), StringDecoder.decode(""));
		
		for ( int i=0; i<this.buttonCount; ++i ) {
			resourceID = this.resources.getIdentifier( resourcePrefix + keys[i], StringDecoder.decode(""), this.packageName);
			Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + resourcePrefix + keys[i]);
			int buttonID;
			if ( resourceID <= 0 ) { // no image for this key: the slot stays blank and disabled
				buttonID = this.resources.getIdentifier( TextDecoder.decode("") + (i+1), StringDecoder.decode(""), this.packageName);
				this.buttons[i] = (NFilterButton) this.container.findViewById(buttonID);
				this.buttons[i].setVisibility (View.INVISIBLE);
				this.buttons[i].setEnabled ( false );
				this.buttons[i].setImageDrawable(this.resources.getDrawable(this.resources.getIdentifier(resourcePrefix + TextDecoder.decode(""), StringDecoder.decode(""), this.packageName)));
				Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
			} else {
				buttonID = this.resources.getIdentifier ( TextDecoder.decode("") + (i+1), StringDecoder.decode(""), this.packageName);
				this.buttons [ i ] = (NFilterButton) this.container.findViewById(buttonID);
				this.buttons [i].setVisibility (View.VISIBLE);
				this.buttons [ i ].setEnabled (true);
				this.buttons [ i ].setContentDescription(String.valueOf(keys[i]));
				Logger.log(TextDecoder.decode(""), StringDecoder.decode("") );
				this.buttons [ i ].setTag(i);
				Logger.log(TextDecoder.decode(""), StringDecoder.decode("")+i);
				if (this.buttons[ i ] == null) {
					Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
					
				}
				this.buttons [ i ].setOnClickListener (new View.OnClickListener () {
					
					// Linear search returning the first position of the key in keyList, or -1; the
					// Integer argument is unboxed for the comparison.
					private int indexOfKey( Integer keyCandidate, int[] keyList) {
						for (int keyIndex=0; keyIndex < keyList.length; keyIndex++){
							if (keyCandidate == keyList[keyIndex]){
								
								return keyIndex;
							}
						}
						return -1;
					}
					
					@Override
					public void onClick (View v) {
						if ( NFilterKeypad.this.maxLength == NFilterKeypad.this.enteredCount) {
							return;
						}
						NFilterKeypad.this.pendingReset = false;
						
						
						// The first two bytes, read unsigned, choose the digit array and the index
						// in it that receives the pressed key's position. Example: digits {3,1,4},
						// keyType 1 and dIndex 7 give the string "374". A key missing from
						// deviceKeys stores -1 there.
						byte[] keypadSize = NFilterKeypad.this.decoder.getKeyBytesRange(1, 10);
						int pinKey = keypadSize[0]&0x000000ff, 
								keyType = keypadSize[1]&0x000000ff;
						
						int[] digits = NFilterKeypad.this.decoder.getDigits(pinKey);
						
						// position of the pressed key among the device keys
						int dIndex = indexOfKey( keys[ ((Integer) v.getTag()).intValue() ], deviceKeys);
						
						digits[keyType] = dIndex;
						
						String enteredValue = "";
						for ( int i=0; i<digits.length; ++i )
							enteredValue += digits[i]+ "";
						
						// The key value's decimal text is scrambled, and only its first byte is
						// kept, so each press adds exactly one byte.
						byte[] enteredCode = ( ""+keys[((Integer) v.getTag()).intValue()]).getBytes ();
						NFilterKeypad.this.enteredBytes[ NFilterKeypad.this.enteredCount ] = Crypto.getInstance().scrambleBytes(enteredCode)[0];
						NFilterKeypad.this.entered[ NFilterKeypad.this.enteredCount ] = enteredValue;
						
						NFilterKeypad.this.enteredCount++;
						
						String number = "";
						
						// Rebuilds the whole input from every entry so the settings' data bytes
						// always match the current buffer before the event is sent.
						for ( int i=0; i<NFilterKeypad.this.enteredCount; ++i ) {
							if (!NFilterKeypad.this.entered [ i ].equals(null))
								number += NFilterKeypad.this.entered [ i ];
							else
								Logger.log(StringDecoder.decode(""), MessageDecoder.decode(""));
						}
						
						NFilterKeypad.this.settings.setDataBytes( number.getBytes() );
						NFilterKeypad.notifyEvent (NFilterKeypad.this, 0L );
					}
				});
			}
			// Every slot, blank or not, is made square with side panelHeight; its params must be
			// LinearLayout params.
			this.buttonLayoutParams = (LinearLayout.LayoutParams) this.buttons [ i ].getLayoutParams ();
			this.buttonLayoutParams.width = this.buttonLayoutParams.height = this.panelHeight;
			
			this.buttons[ i ].setLayoutParams (this.buttonLayoutParams);
			
			// Image or background failures are logged per slot, so one bad resource does not stop
			// the remaining slots from being bound.
			try {
				if ( resourceID > 0 )
					this.buttons[i].setImageDrawable(this.resources.getDrawable(resourceID));
				
				if (this.settings.getSlotId() != null) {
					Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + this.settings.getSlotId());
					int slotID = this.resources.getIdentifier(this.settings.getSlotId(), TextDecoder.decode(""), this.packageName);
				
					if (slotID != 0) {
						this.buttons[i].setBackgroundResource(slotID);
					}
				}
			} catch ( Exception e ) {
				Logger.log( StringDecoder.decode(""), TextDecoder.decode("") + i);
			}
		}
	}
	
	/**
	 * Places key 10 at the sorted positions from randomIndices and the digits 1 to 9 then 0 in the
	 * remaining slots. Example: positions {3,8} give [1,2,3,10,4,5,6,7,10,8,9,0]. Exactly two
	 * distinct positions within 0 to 11 are needed; with fewer, nums is read past its end.
	 */
	private int[] buildKeyOrder () {
		
		int[] keys = new int[this.buttonCount];
	
		// sorted positions that get the blank key (10)
		int[] buttonOrdinals = this.randomIndices(2, this.buttonCount);
		int[] nums = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
		int bo = 0, n = 0;
		for ( int ii=0; ii<this.buttonCount; ++ii )
		{
			if ( ii == buttonOrdinals[bo] )
			{
				++bo; // Next ordinal
				keys[ii] = 10; // skip
				// After the last position is used, bo returns to 0, whose position is already
				// behind ii, so no further slot matches.
				if ( bo == buttonOrdinals.length ) bo = 0; // Reset
			}
			else
			{
				keys[ii] = nums[n++];
			}
		}
		
		return keys;
	}
	
	/**
	 * Reads decoder bytes for the range min-1 to max-1 as unsigned values and sorts them
	 * ascending; buildKeyOrder depends on that ordering to walk the positions in step.
	 */
	private int[] randomIndices (int min, int max)
	{
		byte[] indices = this.decoder.getKeyRange(min-1, max-1);
		int[] ints = new int[ indices.length ];
		for ( int ii=0; ii<indices.length; ++ii )
		{
			ints[ii] = indices[ii] & 0x000000ff;
		}
		Arrays.sort(ints);
		return ints;
	}
	
	public static int[] getShuffledKeys (final NFilterKeypad keypad) {
		return keypad.buildKeyOrder ();
	}
	
	/**
	 * The accessors below hand out the live buffers and counter rather than copies, so callers see
	 * and affect the keypad's state.
	 */
	public static String[] getEnteredValues (final NFilterKeypad keypad) {
		return keypad.entered;
	}
	
	public static byte[] getEnteredBytes (final NFilterKeypad keypad) {
		return keypad.enteredBytes;
	}
	
	public static int getEnteredCount (final NFilterKeypad keypad) {
		return keypad.enteredCount;
	}
	
	/**
	 * Returns the count before the increment.
	 */
	public static int incrementEnteredCount (final NFilterKeypad keypad) {
		return keypad.enteredCount++;
	}
	
	public static boolean setPendingReset (final NFilterKeypad keypad, boolean pendingReset) {
		keypad.pendingReset = pendingReset;
		return pendingReset;
	}
	
	public static int getMaxLength (final NFilterKeypad keypad) {
		return keypad.maxLength;
	}
	
	public static ViewGroup getContainer (final NFilterKeypad keypad) {
		return keypad.container;
	}

	
	/**
	 * Sizes and wires the header row. Controls are half a block wide and four fifths of the item
	 * height tall, for example item 100 gives height 80. When the header is hidden, the method
	 * returns before wiring the three header buttons.
	 */
	private void layoutControls (final GridSizer sizer) {
		int itemSize = 0, controllerWidth = 0;
		
		itemSize = sizer.getBlockSize();
	
		
		controllerWidth = itemSize / 2;
		int paddingOfItemSize;
		if (settings.getPriority() == 0) { // use item size as a default
			paddingOfItemSize = sizer.getItemSize();
		} else {
			paddingOfItemSize = settings.getPriority();
		}
		
		int controllerHeight = paddingOfItemSize - (paddingOfItemSize/5);
		
		
		RelativeLayout keypadControls = (RelativeLayout) this.container.findViewById ( this.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName) );
		if (false == showHeader) {
			keypadControls.setVisibility(RelativeLayout.GONE);
			return ;
		} else {
			if ( this.settings.isDebug() ) {}
			else {
				LinearLayout.LayoutParams keypadControlsLayoutParams = (LinearLayout.LayoutParams) keypadControls.getLayoutParams();
				// A non-zero error code from settings overrides the computed header height of
				// controllerHeight plus 10.
				keypadControlsLayoutParams.height = (settings.getErrorCode() == 0) ? controllerHeight + 10 : settings.getErrorCode();
				
				keypadControls.setLayoutParams(keypadControlsLayoutParams);
			}
		}
		
		int rid = this.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName);
		ImageButton button = (ImageButton) this.container.findViewById(rid);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NFilterKeypad.notifyEvent(NFilterKeypad.this, 7265331176354107495L);
			}
		});
		
		if ( this.settings.getAppId () == null) {
			this.setButtonSize(button, controllerWidth, controllerHeight);
			
		} else {
			// The override is two integers separated by a decoded separator, width first;
			// non-numeric tokens throw NumberFormatException.
			String[] tokens = this.settings.getAppId().split(TextDecoder.decode(""));
			this.setButtonSize(button, Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
		}
		
		rid = this.resources.getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName);
		button = (ImageButton) this.container.findViewById(rid);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NFilterKeypad.notifyEvent(NFilterKeypad.this, 660169175562888022L);
			}
		});
		
		if ( this.settings.getAdTag () == null) {
			this.setButtonSize(button, controllerWidth, controllerHeight);
		} else {
			String[] tokens = this.settings.getAdTag().split(StringDecoder.decode(""));
			this.setButtonSize(button, Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
		}
		
		button = (ImageButton)this.container.findViewById ( this.resources.getIdentifier (TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NFilterKeypad.notifyEvent(NFilterKeypad.this, -5743565934200411539L);
			}
		});
		
		if ( this.settings.getAdId () == null)
			this.setButtonSize(button, controllerWidth, controllerHeight);
		else
		{
			String[] tokens = this.settings.getAdId().split(TextDecoder.decode(""));
			this.setButtonSize(button, Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
		}
	}
	
	/**
	 * Returns ten unsigned key values. When the decoder yields null, it replaces this.decoder with
	 * a new SessionKeys and retries up to five times. If every try fails, all ten values stay 0.
	 */
	private int[] fetchKeyValues () {
		
		byte[] value = this.decoder.getKeyBytesAndSave( 10 );
		int[] keys = new int[ 10 ];
		
		int failSafe = 0;
		if ( value == null ) {
			// retry with a fresh session up to five times
			for (failSafe=0; failSafe<5; ++failSafe){
				this.decoder = new SessionKeys(this.activity);
				value = this.decoder.getKeyBytesAndSave( 10 );
				
				if (value != null){
					
					for ( int ii=0; ii<value.length; ++ii ) {
						keys[ii] = value[ii] & 0x000000ff;
					}
										
					break;
				}
			}
		} else {
			for ( int ii=0; ii<value.length; ++ii ) {
				keys[ii] = value[ii] & 0x000000ff;
			}
		}
		return keys;
	}
	
	/**
	 * Wires back, shuffle and reset. Each is panelWidth wide and nine tenths of panelHeight tall,
	 * for example 100 gives 90. Back deletes the last entry through onStart, shuffle applies a new
	 * order and so clears the input, and reset sends the same event type as the third header
	 * button.
	 */
	private void bindActionButtons () {
		int buttonWidth = this.panelWidth;
		int buttonHeight = this.panelHeight;
		
		this.backButton = (ImageButton) this.container.findViewById( this.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName));
		this.backButton.setContentDescription(TextDecoder.decode(""));
		this.buttonLayoutParams = (LinearLayout.LayoutParams) this.backButton.getLayoutParams ();
		this.buttonLayoutParams.width = buttonWidth;
		this.buttonLayoutParams.height = buttonHeight - (buttonHeight / 10);
		this.backButton.setLayoutParams ( this.buttonLayoutParams );
		this.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NFilterKeypad.this.onStart();
			}
		});
		// long press keeps deleting through the handler until the finger is lifted
		this.backButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Removing pending messages first keeps only one message 0 queued, however many
				// long presses arrive.
				NFilterKeypad.this.handler.removeMessages(0);
				NFilterKeypad.this.handler.sendEmptyMessage(0);
				return true;
			}
		});
		this.backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					NFilterKeypad.this.handler.removeMessages(0);
				}
				// Returning false leaves the event unconsumed, so the click and long-click
				// listeners still receive it.
				return false;
			}
		});
		
		this.shuffleButton = (ImageButton) this.container.findViewById( this.resources.getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), this.packageName));
		this.shuffleButton.setContentDescription(StringDecoder.decode(""));
		this.buttonLayoutParams = (LinearLayout.LayoutParams) this.shuffleButton.getLayoutParams ();
		this.buttonLayoutParams.width = buttonWidth;
		this.buttonLayoutParams.height = buttonHeight - (buttonHeight / 10);
		this.shuffleButton.setLayoutParams ( this.buttonLayoutParams );
		this.shuffleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NFilterKeypad.notifyShuffle(NFilterKeypad.this, NFilterKeypad.getShuffledKeys( NFilterKeypad.this ));
			}
		});
		
		this.resetButton = (ImageButton) this.container.findViewById( this.resources.getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), this.packageName) );
		this.resetButton.setContentDescription(TextDecoder.decode(""));
		this.buttonLayoutParams = (LinearLayout.LayoutParams) this.resetButton.getLayoutParams ();
		this.buttonLayoutParams.width = buttonWidth;
		this.buttonLayoutParams.height = buttonHeight - (buttonHeight / 10);
		this.resetButton.setLayoutParams(this.buttonLayoutParams);
		this.resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NFilterKeypad.notifyEvent(NFilterKeypad.this, -5743565934200411539L);
			}
		});
		
		// The reset button is hidden when the settings' message equals a decoded constant.
		if ( this.settings.getMessage().equals(StringDecoder.decode("")) )
			this.resetButton.setVisibility(ImageButton.GONE);
	}
	
	@Override
	public void onStart () {
		
		int selected = this.enteredCount;
		if 	(selected - 1 == -1)
			return;
		this.entered [selected - 1] = null;
		this.enteredBytes[selected - 1] = -1;
		if ( selected > 0 )
		{
			this.enteredCount = selected - 1;
		}
		if ( this.settings.getMode() != 0 ) this.pendingReset = true;
		
		String number = "";
		for ( int i=0; i<this.enteredCount; ++i ) 
		{
			if (!this.entered [i].equals(null))	
				number += this.entered [ i ];
			else
				Logger.log( StringDecoder.decode(""), TextDecoder.decode(""));
		}
		
		this.decoder.resetCrypto();

		this.settings.setDataBytes( number.getBytes() );
		
		this.dispatchEvent (0L);
	}

	@Override
	public void close () {
		// Drops drawable references from the shuffle, back and all digit buttons so their images
		// can be released.
		this.shuffleButton.setImageDrawable(null);
		this.shuffleButton.setBackgroundDrawable(null);
		this.backButton.setImageDrawable(null);
		this.backButton.setBackgroundDrawable(null);
		final int N = this.buttons.length;
		for ( int ii=0; ii<N; ++ii )
		{
			this.buttons[ii].setImageDrawable(null);
			this.buttons[ii].setBackgroundDrawable(null);
		}
	}

	@Override
	public void onAttach () {
		this.entered = new String [ this.maxLength ];
		this.enteredBytes = new byte[this.maxLength];
		this.enteredCount = 0;
	}
	
	@Override
	public void onPageChanged (final GridSizer sizer) {
		this.canSwipe(sizer);
	}
	
	@Override
	public boolean canSwipe (final GridSizer sizer) {
		if ( !this.checkAndLoad () ) return false;
		
		this.container = (ViewGroup) this.settings.getBannerView();
		
		if ( this.container == null ) {
			Logger.log (StringDecoder.decode(""), TextDecoder.decode(""));
			return false;
		} else {
			if ( !this.keepScreenOn ) {
				this.container.setClickable ( this.keepScreenOn );
				if ( !this.keepScreenOn )
					this.container.setBackgroundColor(Color.TRANSPARENT);
			}
			
			if ( this.keepScreenOn && this.darkTheme )
				this.container.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NFilterKeypad.getContainer (NFilterKeypad.this).setVisibility(View.GONE);
						NFilterKeypad.notifyEvent(NFilterKeypad.this, 203009789166367937L);
					}
				});
		}
		
		// A non-zero priority from settings overrides the item size as the panel height used for
		// every slot.
		this.panelHeight = (this.settings.getPriority() == 0) ? sizer.getItemSize() : this.settings.getPriority();
		this.panelWidth = sizer.getBlockSize();
		
		this.layoutControls(sizer);
		this.bindActionButtons();
		// Runs last because bindKeys needs the container and panelHeight set above.
		this.applyKeyOrder (this.buildKeyOrder());
		
		return true;
	}
}
