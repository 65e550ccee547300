/*
 * Works out key and row sizes for a keypad grid from the app's work-space size, the screen
 * orientation, the screen-layout size class and the display density. Each constructor stores a
 * width and height and then calls init, which reads the orientation, re-reads the screen size
 * unless manual is set, and reads the size class and density. Nothing is sized until
 * setItemDimensions supplies nonzero item counts. After that, update splits the width into
 * blockSize and the height into itemSize, and the getters return those cached values. setTitle,
 * setTitleAndMode and refresh each run init then update again, so they always recompute from fresh
 * screen data.
 */
package app.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import app.util.Logger;
import keypadcrypto.Crypto;

/**
 * Every constructor casts its Context to Activity, so callers must pass an Activity; any other
 * Context throws ClassCastException before init runs.
 */
public class GridSizer {
	private Activity activity = null;
	private Context context = null;

	private int width = 0;
	private int height = 0;
	/**
	 * Zero means the work-space width is used as is; any nonzero value replaces the width on every
	 * readScreenSize call.
	 */
	private int widthOverride = 0;
	/**
	 * Margin in dp that computeColumnCount converts and subtracts from its landscape result.
	 */
	private int marginDp = 10;
	private int baseDp = 50;  // base size in dp
	/**
	 * Stays 1.0 until readDisplayInfo reads the display metrics; getBaseSizePx scales by it.
	 */
	private float density = 1.0f;
	
	private int densityDpi = 0;
	/**
	 * Set by init from the current configuration; update compares it with landscape to choose the
	 * height formula.
	 */
	public int orientation;
	public int landscape;
	public int portrait;
	public int mode;

	private int blockSize = 0;
	private int itemSize = 0;
	private int halfBlockSize = 0;
	/**
	 * When true, init skips readScreenSize, so the width and height given to a constructor or
	 * changed by adjustSize survive a recompute.
	 */
	private boolean manual = false;
	/**
	 * Set only for the xlarge, large, normal and small layout buckets; an undefined bucket keeps
	 * the previous value.
	 */
	private String sizeClass="";
	private String title;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int padding = 0;
	
	public int getBlockSize() {
		return blockSize;
	}
	public String getSizeClass() {
		return sizeClass;
	}
	/**
	 * Both values are divisors in the size formulas. Until both are nonzero, update returns early
	 * and the cached sizes keep their previous values.
	 */
	public void setItemDimensions(int width, int height){
        itemWidth = width;
        itemHeight = height;
        update();
	}
	/**
	 * Re-reads the screen through init before update, so a rotation since the last call is picked
	 * up.
	 */
	public void setTitle(String t){
        Logger.log(StringDecoder.decode(""), TextDecoder.decode(""));
        Logger.log(StringDecoder.decode(""), TextDecoder.decode(""));
		title = t;
		init();
		update();
	}
	/**
	 * Mode 1 or 2 reorients width and height before init. init then calls readScreenSize unless
	 * manual is true, which overwrites the reoriented values. Any other mode only stores the title
	 * and recomputes.
	 */
	public void setTitleAndMode(String t, int foldableMode){
		mode = foldableMode;
        Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
        Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
		title = t;
		switch(foldableMode){
			case 1:
				adjustSize(foldableMode);
				break;
			case 2:
				adjustSize(foldableMode);
				break;
			default:
				break;
		}
		// Orientation and density are re-read after the reorientation, so update uses the new
		// dimensions only when manual kept them.
		init();
		update();
	}
	public int getDensityDpi(){ return densityDpi; }
	public int getHalfBlockSize() {
		return halfBlockSize;
	}
	/**
	 * Recomputes all sizes for the stored title and mode. Calls made before setItemDimensions only
	 * refresh the screen data.
	 */
	public void refresh(){
        Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
		init();
		update();
	}
	public int getItemSize() {
		return itemSize;
	}
	/**
	 * Row height, key height and item size share one value, the last itemSize computed by update.
	 */
	public int getRowHeight() {
		return itemSize;
	}
	public int getKeyHeight() {
		return itemSize;
	}
	public int getKeyWidth() {
		return blockSize;
	}
	public int getKeyMargin() {
		return halfBlockSize;
	}
	/**
	 * Shortcut for setTitleAndMode with the current title and mode 1 (longer side as height).
	 */
	public void applyPrimaryMode() {
		setTitleAndMode(title, 1);
	}
	public void applySecondaryMode() {
		setTitleAndMode(title, 2);
	}

	/**
	 * Swaps width and height by comparing the two stored values. Mode 1 leaves height at the
	 * larger side and mode 2 at the smaller. Any other mode changes nothing.
	 */
	private void adjustSize(int mode){
		Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + height + TextDecoder.decode("") + width);
		int h = height;
		int w = width;
		switch (mode){
		case 1:
			// the longer side becomes the height
			height = h > w ? h : w;
			// Example: h=800, w=1200 gives height 1200; 1200 > 1200 is false, so width becomes h,
			// 800. With h=1200, w=800, height is 1200 and width is w, 800.
			width = height > w ? w : h;
			Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + height + StringDecoder.decode("") + width);
			break;
		case 2:
			// the shorter side becomes the height
			height = h > w ? w : h;
			// Example: h=1200, w=800 gives height 800; 800 < 800 is false, so width becomes h,
			// 1200. Width always ends up as the larger side.
			width = height < w ? w : h;
			Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + height + TextDecoder.decode("") + width);
			break;
		}
        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + height + StringDecoder.decode("") + width);
	}

	/**
	 * Keeps the work-space width and scales the height by factor, truncating toward zero. Example:
	 * 1080x2000 with factor 0.5 gives 1080x1000.
	 */
	private int[] scaledSize(float factor){
		int[] dims;
		if(activity != null){
			dims = Crypto.getAppWorkSpace(activity);
		}else{
			dims = Crypto.getAppWorkSpace(context);
		}
		int[] scaled = new int[2];
		scaled[0] = dims[0];
		scaled[1] = (int)(dims[1] * factor);
		return (scaled);
	}

    /**
     * Must run before update, because update reads orientation, width and height set here. It is
     * also the only place the landscape and portrait reference values are filled in.
     */
    private void init() {
        Logger.log(StringDecoder.decode(""), TextDecoder.decode(""));

        // The fields are compared by update against orientation, so they are refreshed here
        // alongside it.
        landscape = Configuration.ORIENTATION_LANDSCAPE;
        portrait = Configuration.ORIENTATION_PORTRAIT;

        //obtain display orientation
        if (activity != null) {
            orientation = activity.getResources().getConfiguration().orientation;
        } else {
            orientation = context.getResources().getConfiguration().orientation;
        }

        Logger.log(StringDecoder.decode(""), TextDecoder.decode("")
                + (orientation == Configuration.ORIENTATION_LANDSCAPE ? StringDecoder.decode("") : TextDecoder.decode("")));
        //obtain adjusted display sizes
        if (manual == false) {
            // Manual sizing keeps the stored dimensions; otherwise they come from the work space,
            // with widthOverride applied.
            readScreenSize();
        }
        //obtain screen layout and density
        readDisplayInfo();
    }
	
	/**
	 * Derives blockSize from the width and itemSize from the height, then halves blockSize for the
	 * key margin.
	 */
	private void update() {
		
		// Guards the integer divisions by itemWidth and itemHeight in the compute methods against
		// division by zero.
		if(itemWidth == 0) return;
		if(itemHeight == 0) return;

		blockSize = computeBlockSize();
		
		// Both branches pick the same formula: landscape uses computeColumnCount and every other
		// orientation uses computeItemSize.
		if (Crypto.getApiLevelGroup(Build.VERSION.SDK_INT) == 3) {
			Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + itemHeight);
			if (orientation == landscape) {
				itemSize = computeColumnCount();
			} else {
				itemSize = computeItemSize();
			}
		} else {

			if (orientation == landscape) {
				itemSize = computeColumnCount();
			} else {
				itemSize = computeItemSize();
			}
		}
		Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + itemSize);
		// Integer halving, so an odd block size rounds down. Example: 155 gives 77.
		halfBlockSize = blockSize/2;
	}
	/**
	 * Picks the Activity or the Context path depending on which constructor set activity. Either
	 * path masks screenLayout to its size bucket to set sizeClass, then stores densityDpi and
	 * density. The density comparisons only log.
	 */
	private void readDisplayInfo() {
		
    	if (activity != null) {
			switch (activity.getResources().getConfiguration().screenLayout
							& Configuration.SCREENLAYOUT_SIZE_MASK) {
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
					Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
					break;
				default:
					Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
					break;

			}

			// The same masked bucket is tested again here. Only these four buckets assign
			// sizeClass.
			if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
    			Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
    			sizeClass = TextDecoder.decode("");
    		}
        	else if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    			Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
    			sizeClass = TextDecoder.decode("");
    		}
        	else if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    			Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
    			sizeClass = TextDecoder.decode("");
    		}
    		else if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    			Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
    			sizeClass = TextDecoder.decode("");
    		}else{  
    			Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
    		}
    		// The Activity path reads metrics from the window manager's default display.
    		DisplayMetrics metrics = new DisplayMetrics();
    	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	    densityDpi = metrics.densityDpi;
    	    density = metrics.density;
    	    
    	    if (densityDpi ==  DisplayMetrics.DENSITY_HIGH) {           
                Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + String.valueOf(densityDpi) + TextDecoder.decode("") + String.valueOf(density));
            }
            else if (densityDpi ==  DisplayMetrics.DENSITY_MEDIUM)  {
            	Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + String.valueOf(densityDpi) + StringDecoder.decode("") + String.valueOf(density));
            	
            }
            else if (densityDpi ==  DisplayMetrics.DENSITY_LOW)  {
            	Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + String.valueOf(densityDpi) + TextDecoder.decode("") + String.valueOf(density));
            }
            else {
            	Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + String.valueOf(densityDpi) + StringDecoder.decode("") + String.valueOf(density));
            }
    		
			
		}else{
    		
			// Context path, used when activity is null, as in the non-folding constructor. It
			// repeats the size-bucket logic through the Context's resources.
			switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK){
				case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
					Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
					break;
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
					break;
				default:
					Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width + StringDecoder.decode("") + height);
					break;

			}

		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {           
    			Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);           
        			sizeClass = StringDecoder.decode("");
        }
    		else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {           
    			Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);           
    			sizeClass = StringDecoder.decode("");
    		}
    		else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {           
    			Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);           
    			sizeClass = StringDecoder.decode("");
    		}
    		else if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {           
    			Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);           
    			sizeClass = StringDecoder.decode("");
    		}else{
    			Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
    		}
         
		// The Context path reads metrics from the Context's resources rather than from a window.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    densityDpi = metrics.densityDpi;
	    density = metrics.density;
	    if (densityDpi ==  DisplayMetrics.DENSITY_HIGH) {           
        		Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + String.valueOf(densityDpi) + StringDecoder.decode("") + String.valueOf(density));           
	    }else if (densityDpi ==  DisplayMetrics.DENSITY_MEDIUM)  {
	    	Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + String.valueOf(densityDpi) + TextDecoder.decode("") + String.valueOf(density));
	    	
	    }else if (densityDpi ==  DisplayMetrics.DENSITY_LOW)  {
	    	Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + String.valueOf(densityDpi) + StringDecoder.decode("") + String.valueOf(density));
	    }else{
	    	Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + String.valueOf(densityDpi) + TextDecoder.decode("") + String.valueOf(density));
	    }
    		
			
		}
	}
	/**
	 * Index 0 of the work-space array is the width and index 1 the height. A nonzero widthOverride
	 * replaces only the width.
	 */
	private void readScreenSize(){
    	int[] dims;
    	if(activity != null){
    		dims = Crypto.getAppWorkSpace(activity);
    	}else{
    		dims = Crypto.getAppWorkSpace(context);
    	}
    	int w = dims[0];
    	int h = dims[1];
    	if(widthOverride!=0){
    		w = widthOverride;
    	}
		width = w;
		height = h;
	}
    /**
     * Landscape item size. It uses half the height per item, or the height less three times a
     * looked-up resource dimension. Then it subtracts the pixel margin, so the result can go
     * negative on short screens.
     */
    private int computeColumnCount() {
        Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + width + TextDecoder.decode("") + height);
        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + itemHeight + StringDecoder.decode("") + height);
        int count = 0;

        // API group 3 and tablets use the half-height formula.
        if(Crypto.getApiLevelGroup(Build.VERSION.SDK_INT) == 3){
            count = ((height / 2) / itemHeight);
        }
        else{
                if(activity==null){
			        	if(Crypto.isTablet(context)){
                            count = ((height / 2) / itemHeight);
				        }else{
                            // Example: height 1080, dimension 63, itemHeight 4 gives (1080 - 189)
                            // / 4 = 222 before the margin is subtracted.
                            count = ((height - (3 * getResourceDimension())) / itemHeight);
				        }
                }else {

                    if (Crypto.isTablet(activity)) {
                        count = ((height / 2) / itemHeight);
                    }else{
                        count = ((height - (3 * getResourceDimension())) / itemHeight);
                    }
                }

        }

        Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + count);

        // subtract the margin, converted from dp to px
        count = count - (int) (activity!=null ? Crypto.sDatoPx(marginDp,activity) : Crypto.sDatoPx(marginDp,context));

        return count;
    }

	/**
	 * Equivalent to width / itemWidth in integer arithmetic. Example: width 1080, itemWidth 7
	 * gives remainder 2, usable 1078 and blockSize 154.
	 */
	private int computeBlockSize() {
        int frameWidth = width;

        int displaySize  = frameWidth - frameWidth / itemWidth * itemWidth;
        int totalSize    = frameWidth - displaySize;
        int blockSize    = totalSize / itemWidth;

        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + width);
        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + totalSize);
        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + displaySize);
        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + blockSize);

        return blockSize;
}


	/**
	 * Portrait item size: half the height divided by itemHeight. Example: height 1920, itemHeight
	 * 4 gives 960 / 4 = 240.
	 */
	private int computeItemSize() {
		int count = 0;
		if(Crypto.getApiLevelGroup(Build.VERSION.SDK_INT) == 3){
			count = ((height / 2) / itemHeight);
		}
		else{
			count = ((height / 2) / itemHeight);
		}
        Logger.log(TextDecoder.decode(""), StringDecoder.decode("") + count);
		return count;
	}
	
	/**
	 * Looks up a resource by name, type and package, and returns its pixel size. A lookup that
	 * finds nothing returns identifier 0, so the result stays 0.
	 */
	private int getResourceDimension(){
		int dimensionPixelSize = 0;
		if(activity !=null){
			int identifier = activity.getResources().getIdentifier(StringDecoder.decode(""), TextDecoder.decode(""), StringDecoder.decode(""));
        	if (identifier > 0) {
        		dimensionPixelSize = activity.getResources().getDimensionPixelSize(identifier);
        	}	
		}else{
			int identifier = context.getResources().getIdentifier(TextDecoder.decode(""), StringDecoder.decode(""), TextDecoder.decode(""));
        	if (identifier > 0) {
        		dimensionPixelSize = context.getResources().getDimensionPixelSize(identifier);
        	}
		}
        Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + dimensionPixelSize);
		return dimensionPixelSize;
	}
	
	/**
	 * The width replaces the work-space width in this and every later readScreenSize call.
	 */
	public GridSizer(Context context, int width){
          title = StringDecoder.decode("");
          Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
    	  this.activity = (Activity)context;
    	  this.context = context;
    	  this.widthOverride = width;
    	  
    	  init();
	}

	public void setPadding(int w){
		padding = w;
	}

	/**
	 * Uses the work-space size unchanged, because widthOverride stays 0.
	 */
	public GridSizer(Context context){
      title = TextDecoder.decode("");
      Logger.log(StringDecoder.decode(""), TextDecoder.decode(""));
      this.activity = (Activity)context;
      this.context = context;

      init();
}

	public int getHeight(){
		return height;
	}
	public int getWidth(){
		return width;
	}

	/**
	 * Truncates baseDp times density. Example: density 2.75 gives 137.5, returned as 137.
	 */
	public int getBaseSizePx(){
		return (int) (baseDp * density);
	}

	/**
	 * The folding path sets only activity and doubles the scaled height. The other path sets only
	 * context and starts from the display metrics. In both paths init re-reads the screen unless
	 * manual is true.
	 */
	public GridSizer(Context context, boolean manual, float foldMultiplier, boolean folding){
		title = TextDecoder.decode("");
		Logger.log(StringDecoder.decode(""), TextDecoder.decode("") + height + StringDecoder.decode("") + width + TextDecoder.decode("") + folding);
			if(folding){
				this.activity = (Activity)context;
				this.manual = manual;
				int[] wh = scaledSize(foldMultiplier);
				// Example: a scaled height of 1000 is stored as 2000.
				height = wh[1] * 2;
				width = wh[0];
			}else{
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				width = metrics.widthPixels;
				height = metrics.heightPixels;
				this.context = context;
				this.manual = manual;
			}
		
		init();
	}

	/**
	 * With manual true, the given width and height are kept through init and every recompute. With
	 * manual false, init replaces them right away.
	 */
	public GridSizer(Context context, boolean manual, int width, int height){
			title = StringDecoder.decode("");
			Logger.log(TextDecoder.decode(""), StringDecoder.decode(""));
			this.activity = (Activity)context;
			this.context = context;
			this.manual = manual;
			this.width = width;
			this.height = height;
		init();
	}

}
