package app.keypad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivio.nfilter.NFilterChar;

import keypadcrypto.Crypto;
import app.util.Logger;
import t4.ServiceWrapper;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class SecureKeypadLayout implements MessageListener {
   public SecureKeypadLayout(Context context, String resPackage) {
      this.activity = (Activity)context;
      this.resPackage = resPackage;
      DisplayMetrics metrics = new DisplayMetrics();
      this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      this.densityDpi = metrics.densityDpi;
      int statusBarHeight = this.densityDpi == 160 ? 0 : getStatusBarHeight();
      this.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
      Configuration config = context.getResources().getConfiguration();
      this.isTablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
    		  == Configuration.SCREENLAYOUT_SIZE_XLARGE;
      this.handler = new MessageHandler(this);
   }
   
   private int getStatusBarHeight() {
      int statusBarHeight = 0;
      int resourceId = this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), AdController.decodeString(""));
      if(resourceId > 0) {
         statusBarHeight = this.activity.getResources().getDimensionPixelSize(resourceId);
      }
      
      return statusBarHeight;
   }

   public static Activity getActivity(SecureKeypadLayout sckpd) {
		return sckpd.activity;
	}
   
   public static LinearLayout getContainer(SecureKeypadLayout sckpd) {
		return sckpd.container;
	}
   
   public static RelativeLayout getRootLayout(SecureKeypadLayout sckpd) {
		return sckpd.rootLayout;
	}
   
   private void bindViews() {
      if(this.panelLayout != null) {
         return;
      }

      this.rootLayout = (RelativeLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.topViewId = this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage);
      if(this.backgroundColor != null && !this.backgroundColor.equals("")) {
         this.iconView = (ImageView)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      }
      
      if(this.dividerColor != null && !this.dividerColor.equals("")) {
         this.dividerLayout = (LinearLayout)this.activity.findViewById(this.topViewId);
      }
      
      this.tagHolder = (RelativeLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.layoutMode = StringUtils.emptyIfBlank((String)this.tagHolder.getTag());
      this.container = (LinearLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.panelLayout = (LinearLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.buttonRow = (LinearLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.inputRow = (LinearLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.inputRow.getLayoutParams();
      this.topMarginValue = params.topMargin;
      this.titleView = (TextView)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.titleTextSize = this.titleView.getTextSize();
      if(this.hintText != null && !this.hintText.equals("")) {
         this.hintView = (TextView)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      }
      
      this.editText = (EditText)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.keypadLayout = (LinearLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      if(this.backgroundSpec != null && this.backgroundSpec.compareTo("") != 0) {
         this.keypadLayout.setBackground(this.activity.getResources().getDrawable(this.activity.getResources().getIdentifier(this.backgroundSpec, AdController.decodeString(""), this.resPackage)));
      }
      
      String[] bgSpecs = null;
      if(this.imageSpec != null && !this.imageSpec.equals("")) {
         bgSpecs = this.imageSpec.split(AdController.decodeString(""));
         this.leftIcon = (ImageView)this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityGuard.decodeString(""), AdController.decodeString(""), this.resPackage));
         this.leftIcon.setImageResource(this.activity.getResources().getIdentifier(bgSpecs[0], SecurityGuard.decodeString(""), this.resPackage));
         if(bgSpecs.length > 2 && !bgSpecs[2].equals("")) {
            this.dividerRow = (LinearLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
         }
      } else if(this.hasImage) {
         this.bitmapPanel = (LinearLayout)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
         if(this.hasBitmap) {
            if(this.bitmap != null) {
               this.bitmapView = (ImageView)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
            } else {
               this.bitmapView = (ImageView)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
            }
         }
      }
      
      if(this.subtitle != null && !this.subtitle.equals("")) {
         this.subtitleView = (TextView)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      }
      
      this.firstButton = (ImageButton)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.secondButton = (ImageButton)this.activity.findViewById(this.activity.getResources().getIdentifier(AdController.decodeString(""), SecurityGuard.decodeString(""), this.resPackage));
      this.handler.sendEmptyMessage(7);
   }
   
   private void setInputRowTopMargin(int margin) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.inputRow.getLayoutParams();
      params.topMargin = margin == -1?params.topMargin:margin;
      this.inputRow.setLayoutParams(params);
   }
   
   private void applyFirstButtonLayout(int leftMargin, int rightMargin) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.firstButton.getLayoutParams();
      params.leftMargin = leftMargin;
      params.rightMargin = rightMargin;
      Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString("") + params.leftMargin + AdController.decodeString("") + params.rightMargin);
      if(this.topMarginSpec != null) {
         Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + this.topMarginSpec);
         String[] dimens = this.topMarginSpec.split(SecurityGuard.decodeString(""));
         if(dimens[0] != null && !dimens[0].equals("")) {
            params.width = (int)Crypto.dpToPx(Integer.parseInt(dimens[0]), this.activity.getApplicationContext());
         }
         
         if(dimens.length > 1 && dimens[1] != null && !dimens[1].equals("")) {
            params.height = (int)Crypto.dpToPx(Integer.parseInt(dimens[1]), this.activity.getApplicationContext());
         }
      }
      
      this.firstButton.setLayoutParams(params);
   }
   
   private void applyEditTextLayout(EditText editText, int height, int topMargin, int leftMargin, int rightMargin) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)editText.getLayoutParams();
      params.topMargin = topMargin == -1?params.topMargin:topMargin;
      params.leftMargin = leftMargin == -1?params.leftMargin:leftMargin;
      params.rightMargin = rightMargin == -1?params.rightMargin:rightMargin;
      if(this.editSizeSpec != null) {
         Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + this.editSizeSpec);
         String[] dimens = this.editSizeSpec.split(SecurityGuard.decodeString(""));
         if(dimens[0] != null && !dimens[0].equals("")) {
            params.width = (int)Crypto.dpToPx(Integer.parseInt(dimens[0]), this.activity.getApplicationContext());
         }
         
         if(dimens.length > 1 && dimens[1] != null && !dimens[1].equals("")) {
            params.height = (int)Crypto.dpToPx(Integer.parseInt(dimens[1]), this.activity.getApplicationContext());
         }
         
         if(dimens.length > 2 && dimens[2] != null && !dimens[2].equals("")) {
            params.bottomMargin = (int)Crypto.dpToPx(Integer.parseInt(dimens[2]), this.activity.getApplicationContext());
         }
      } else {
         if(this.fixedHeight != 0) {
            params.height = this.fixedHeight;
         } else {
            params.height = height == -1?params.height:height;
         }
      }
      
      editText.setLayoutParams(params);
   }
   
   private void show() {
      this.rootLayout.setVisibility('\u0000');
   }
   
   @SuppressLint("NewApi")
   private void applyState() {
      Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString(""));
      this.rootLayout.setVisibility(4);
      if(this.iconView != null) {
         this.iconView.setVisibility(8);
         this.rootLayout.setBackgroundColor(Color.parseColor(this.backgroundColor));
      }
      
      if(this.dividerLayout != null) {
         this.dividerLayout.setBackgroundColor(Color.parseColor(this.dividerColor));
      }
      
      this.layoutMode = StringUtils.emptyIfBlank((String)this.tagHolder.getTag());
      Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString("") + this.layoutMode);
      FrameLayout.LayoutParams params;
      if(this.paramWidth > 0 && this.isTablet) {
         params = new FrameLayout.LayoutParams(this.paramWidth, -1);
         params.gravity = this.gravityValue;
         params.leftMargin = this.paramLeftMargin;
         params.rightMargin = this.paramRightMargin;
         this.rootLayout.setLayoutParams(params);
      }
      
      if(this.textColor != null && !this.textColor.equals("")) {
         this.titleView.setTextColor(Color.parseColor(this.textColor));
      }
      
      if(this.textSizeValue != 0) {
         Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString("") + this.textSizeValue + AdController.decodeString("") + this.textSizeUnit);
         this.titleView.setTextSize(this.textSizeUnit, (float)this.textSizeValue);
      }
      
      if(this.hintView != null) {
         this.hintView.setText(this.hintText);
         this.hintView.setVisibility(0);
         if(this.hintColor != null && !this.hintColor.equals("")) {
            this.hintView.setTextColor(Color.parseColor(this.hintColor));
         }
         
         if(this.hintTextSize != 0) {
            this.hintView.setTextSize(0, (float)this.hintTextSize);
         }
      }
      
      if(!this.editable) {
         this.editText.setFocusable(false);
         this.editText.setInputType(0);
      } else {
         Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + this.editable);
         this.editText.setCursorVisible(true);
         this.editText.setFocusable(true);
         this.editText.requestFocus();
         this.editText.setClickable(false);
         // keep the system soft keyboard hidden while the secure keypad is used
         this.handler.postAtFrontOfQueue(new Runnable() {
            public void run() {
               ((InputMethodManager)SecureKeypadLayout.getActivity(SecureKeypadLayout.this).getSystemService(ServiceWrapper.decodeString(""))).hideSoftInputFromWindow(SecureKeypadLayout.this.editText.getWindowToken(), 2);
            }
         });
         this.editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, MotionEvent event) {
               SecureKeypadLayout.this.handler.postAtFrontOfQueue(new Runnable() {
                  public void run() {
                     ((InputMethodManager)SecureKeypadLayout.getActivity(SecureKeypadLayout.this).getSystemService(AdDisplayState.xorDecode(""))).hideSoftInputFromWindow(view.getWindowToken(), 2);
                  }
               });
               return false;
            }
         });
         Method targetMethod = null;

         // the selection action mode is only suppressed when the looked-up method exists
         try {
            Class<?> targetClass = Class.forName(SecurityGuard.decodeString(""));
            Method[] methods = targetClass.getMethods();
            Method[] candidates = methods;
            int count = methods.length;

            for(int index = 0; index < count; ++index) {
               Method m = candidates[index];
               if(m.getName().equals(AdController.decodeString(""))) {
                  Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString(""));
                  targetMethod = m;
               }
            }

            if(targetMethod != null) {
               Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString(""));
               this.editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                     return false;
                  }

                  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                     return false;
                  }

                  public void onDestroyActionMode(ActionMode mode) {
                  }

                  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                     return false;
                  }
               });
            } else {
               Log.w(SecurityGuard.decodeString(""), AdController.decodeString(""));
            }
         } catch (ClassNotFoundException ignored) {
            ;
         }
      }
      
      if(this.gravity != 3) {
         this.editText.setGravity(this.gravity);
      }
      
      if(this.inputTextSize != 0) {
         this.editText.setTextSize((float)this.inputTextSize);
      }
      
      this.editText.invalidate();
      String[] bgSpecs = null;
      if(this.imageSpec != null && !this.imageSpec.equals("")) {
         Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + this.imageSpec);
         bgSpecs = this.imageSpec.split(SecurityGuard.decodeString(""));
         Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString("") + bgSpecs[0]);
         this.leftIcon.setVisibility(0);
         this.keypadLayout.setBackgroundResource(0);
         this.leftIcon.setImageResource(this.activity.getResources().getIdentifier(bgSpecs[0], AdController.decodeString(""), this.resPackage));
         if(bgSpecs.length > 1) {
            Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + bgSpecs[1]);
            Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + (bgSpecs.length > 2 ? bgSpecs[2] : ""));
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)this.keypadLayout.getLayoutParams();
            try {
                params1.topMargin = (params1.bottomMargin = Integer.parseInt(bgSpecs[1]));
            } catch (NumberFormatException e){
                Log.e(SecurityGuard.decodeString(""), AdController.decodeString(""));
            }
            this.keypadLayout.setLayoutParams(params1);
            if(bgSpecs.length > 2 && !bgSpecs[2].equals("")) {
               this.dividerRow.setVisibility(0);
               this.dividerRow.setBackgroundColor(Color.parseColor(bgSpecs[2]));
            }
         }
      } else if(this.hasImage) {
         if(this.hasBitmap) {
            Bitmap drawable = this.bitmap;
            try {
               if(drawable != null) {
                  this.bitmapView.setImageBitmap(drawable);
               } else {
                  this.bitmapView.setBackgroundResource(this.activity.getResources().getIdentifier(SecurityGuard.decodeString(""), AdController.decodeString(""), this.resPackage));
               }
            } catch (Exception ignored) {
               ;
            }
         }
         
         this.bitmapPanel.setVisibility(0);
         this.keypadLayout.setVisibility(8);
      }
      
      if(this.subtitle != null && !this.subtitle.equals("")) {
         this.subtitleView.setVisibility(0);
         this.subtitleView.setText(this.subtitle);
         this.keypadLayout.setGravity(17);
      }
      
      this.firstButton.setContentDescription(SecurityGuard.decodeString(""));
      if(bgSpecs != null && bgSpecs.length > 3 && !bgSpecs[3].equals("")) {
         try {
            this.firstButton.setImageResource(this.activity.getResources().getIdentifier(bgSpecs[3], AdController.decodeString(""), this.resPackage));
         } catch (Exception ignored) {
            ;
         }

         try {
            this.firstButton.setBackgroundResource(this.activity.getResources().getIdentifier(bgSpecs[3] + SecurityGuard.decodeString(""), AdController.decodeString(""), this.resPackage));
         } catch (Exception ignored) {
            ;
         }
      }
      
      this.secondButton.setContentDescription(SecurityGuard.decodeString(""));
      if(bgSpecs != null && bgSpecs.length > 4 && !bgSpecs[4].equals("")) {
         try {
            this.secondButton.setImageResource(this.activity.getResources().getIdentifier(bgSpecs[4], AdController.decodeString(""), this.resPackage));
         } catch (Exception ignored) {
            ;
         }

         try {
            this.secondButton.setBackgroundResource(this.activity.getResources().getIdentifier(bgSpecs[4] + SecurityGuard.decodeString(""), AdController.decodeString(""), this.resPackage));
         } catch (Exception ignored) {
            ;
         }
      }
      
      try {
         ((NFilterChar)this.activity).handler.sendEmptyMessage(5);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   private void computeMargins(int containerHeight) {
      if(this.topMarginSpec == null || this.topMarginSpec.equals("")) {
         this.topMarginSpec = AdController.decodeString("") + (int)Crypto.pxToDp((int)((double)containerHeight / 1.2D), this.activity.getApplicationContext());
      }
      
      if(this.bottomMarginSpec == null || this.bottomMarginSpec.equals("")) {
         this.bottomMarginSpec = SecurityGuard.decodeString("") + (int)Crypto.pxToDp((int)((double)containerHeight / 1.2D), this.activity.getApplicationContext());
      }
   }
   
   private void applySecondButtonLayout(int leftMargin, int rightMargin) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.secondButton.getLayoutParams();
      params.leftMargin = leftMargin;
      params.rightMargin = rightMargin;
      Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + params.leftMargin + SecurityGuard.decodeString("") + params.rightMargin);
      if(this.bottomMarginSpec != null) {
         Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString("") + this.bottomMarginSpec);
         String[] dimens = this.bottomMarginSpec.split(AdController.decodeString(""));
         if(dimens[0] != null && !dimens[0].equals("")) {
            params.width = (int)Crypto.dpToPx(Integer.parseInt(dimens[0]), this.activity.getApplicationContext());
         }
         
         if(dimens.length > 1 && dimens[1] != null && !dimens[1].equals("")) {
            params.height = (int)Crypto.dpToPx(Integer.parseInt(dimens[1]), this.activity.getApplicationContext());
         }
      }
      
      this.secondButton.setLayoutParams(params);
   }
   
   @Override
   public void onMessage(Message msg) {
      int what = msg.what;
      switch(what) {
      case 6:
         try {
            this.bindViews();
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      case 7:
         try {
            this.applyState();
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      case 8:
         try {
            this.show();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      
   }
   
   public void showHintMode(final String orientation, int gravity, final int windowHeight) {
      Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + gravity);
      if(this.hintView != null) {
         this.hintView.setVisibility(8);
      }
      
      ImageView btnImage = (ImageView)this.activity.findViewById(this.activity.getResources().getIdentifier(SecurityGuard.decodeString(""), AdController.decodeString(""), this.resPackage));
      btnImage.setVisibility(8);
      if(this.backgroundColor != null) {
         this.rootLayout.setBackgroundColor(0);
      }
      
      if(!this.locked) {
         new LinearLayout.LayoutParams(-2, -2);
         LinearLayout.LayoutParams arrangeIntoTwoEdits = (LinearLayout.LayoutParams)this.editText.getLayoutParams();
         arrangeIntoTwoEdits.topMargin = 10;
         arrangeIntoTwoEdits.bottomMargin = orientation.equals(SecurityGuard.decodeString(""))?20:10;
         arrangeIntoTwoEdits.weight = 1.0F;
         this.editText.setLayoutParams(arrangeIntoTwoEdits);
         arrangeIntoTwoEdits = (LinearLayout.LayoutParams)this.inputRow.getLayoutParams();
         arrangeIntoTwoEdits.topMargin = 10;
         arrangeIntoTwoEdits.bottomMargin = !orientation.equals(AdController.decodeString(""))?10:20;
         arrangeIntoTwoEdits.weight = 2.0F;
         this.inputRow.setLayoutParams(arrangeIntoTwoEdits);
         this.editText.measure(0, 0);
         if(this.topMarginSpec == null || this.topMarginSpec.equals("")) {
            this.topMarginSpec = AdController.decodeString("");
            this.topMarginSpec = this.topMarginSpec + (this.densityDpi == 160?this.editText.getMeasuredHeight():this.editText.getMeasuredHeight() / 2);
         }
         
         if(this.bottomMarginSpec == null || this.bottomMarginSpec.equals("")) {
            this.bottomMarginSpec = SecurityGuard.decodeString("");
            this.bottomMarginSpec = this.bottomMarginSpec + (this.densityDpi == 160?this.editText.getMeasuredHeight():this.editText.getMeasuredHeight() / 2);
         }
         
         this.applyFirstButtonLayout(10, 10);
         this.applySecondButtonLayout(10, 10);
         this.container.post(new Runnable() {
            public void run() {
               SecureKeypadLayout.getContainer(SecureKeypadLayout.this).postInvalidate();
               SecureKeypadLayout.getRootLayout(SecureKeypadLayout.this).postInvalidate();
               RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(-1, -2);
               rlParams.topMargin = windowHeight - Crypto.getTopInset(SecureKeypadLayout.getActivity(SecureKeypadLayout.this)) - SecureKeypadLayout.getContainer(SecureKeypadLayout.this).getHeight();
               SecureKeypadLayout.getContainer(SecureKeypadLayout.this).setLayoutParams(rlParams);
               SecureKeypadLayout.getContainer(SecureKeypadLayout.this).setVisibility(0);
               SecureKeypadLayout.getActivity(SecureKeypadLayout.this).findViewById(SecureKeypadLayout.this.topViewId).setVisibility(0);
            }
         });
      }
      
      this.buttonRow.setOrientation(0);
      this.buttonRow.setBackgroundColor(-1);
      this.buttonRow.setGravity(16);
      this.panelLayout.setBackgroundResource(this.activity.getResources().getIdentifier(SecurityGuard.decodeString(""), AdController.decodeString(""), this.resPackage));
      this.keypadLayout.setVisibility(8);
   }
   
   public void adjustForKeyboard(int containerHeight) {
      Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + containerHeight);
      if(this.locked) {
         return;
      }
      
      LinearLayout.LayoutParams keyboardHeight;
      if(!this.hasImage) {
         keyboardHeight = (LinearLayout.LayoutParams)this.keypadLayout.getLayoutParams();
         if(this.minHeight > 100) {
            keyboardHeight.height = this.minHeight;
         } else {
            keyboardHeight.height = 100;
         }
         
         this.keypadLayout.setLayoutParams(keyboardHeight);
      }
      
      int editHeight = (int)((double)containerHeight * 0.7D);
      this.applyEditTextLayout(this.editText, editHeight, -1, 200, 200);
      LinearLayout.LayoutParams titlePadding = (LinearLayout.LayoutParams)this.titleView.getLayoutParams();
      titlePadding.topMargin = 25;
      titlePadding.bottomMargin = 25;
      this.titleView.setLayoutParams(titlePadding);
      if(!this.mirrored) {
         this.applyFirstButtonLayout(300, 10);
         this.applySecondButtonLayout(10, 300);
      } else {
         this.applyFirstButtonLayout(10, 300);
         this.applySecondButtonLayout(300, 10);
      }
      
   }
   
   public void showPanel(int containerHeight) {
      Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString("") + containerHeight);
      this.panelLayout.setVisibility(0);
      if(this.hintView != null) {
         this.hintView.setVisibility(0);
         this.hintView.setGravity(17);
      }
      
      this.buttonRow.setOrientation(1);
      if(!this.locked) {
         this.setInputRowTopMargin(containerHeight / 5);
         int editHeight = (int)((double)containerHeight / 1.2D);
         this.applyEditTextLayout(this.editText, editHeight, 15, 40, 40);
         if(this.mirrored) {
            this.applyFirstButtonLayout(5, 80);
            this.applySecondButtonLayout(80, 5);
         } else {
            this.applyFirstButtonLayout(80, 5);
            this.applySecondButtonLayout(5, 80);
         }
         
         this.computeMargins(containerHeight);
      }
   }
   
   public void hidePanel() {
      Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString(""));
      if(this.hintView != null) {
         this.hintView.setVisibility(8);
      }
      
      if(!this.locked) {
         if(this.layoutMode.equals(AdController.decodeString(""))) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.buttonRow.getLayoutParams();
            params.topMargin = 2;
            this.buttonRow.setLayoutParams(params);
         }

      }
   }
   
   public void collapseLayout(int containerHeight) {
      Logger.debug(SecurityGuard.decodeString(""), AdController.decodeString("") + containerHeight);
      this.keypadLayout.setVisibility(8);
      if(this.hintView != null) {
         this.hintView.setVisibility(8);
      }
      
      if(!this.locked) {
         if(this.mirrored) {
            this.applyFirstButtonLayout(5, 40);
            this.applySecondButtonLayout(40, 5);
         } else {
            this.applyFirstButtonLayout(40, 5);
            this.applySecondButtonLayout(5, 40);
         }

         this.computeMargins(containerHeight);
         if(this.layoutMode.equals(SecurityGuard.decodeString(""))) {
            LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams)this.editText.getLayoutParams();
            editParams.topMargin = 5;
            this.editText.setLayoutParams(editParams);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.inputRow.getLayoutParams();
            params.topMargin = 5;
            this.inputRow.setLayoutParams(params);
            this.setInputRowTopMargin(containerHeight / 5);
            int editHeight = (int)((double)containerHeight / 1.2D);
            this.applyEditTextLayout(this.editText, editHeight, 15, 40, 40);
         }

      }
   }
   
   public void resetLayout() {
      Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString(""));
      this.panelLayout.setVisibility(8);
      if(this.hintView != null) {
         this.hintView.setVisibility(8);
      }

      this.buttonRow.setOrientation(0);
      this.buttonRow.setGravity(16);
      if(!this.locked) {
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.buttonRow.getLayoutParams();
         params.topMargin = 15;
         this.buttonRow.setLayoutParams(params);
         params = (LinearLayout.LayoutParams)this.editText.getLayoutParams();
         params.leftMargin = 10;
         params.rightMargin = 0;
         params.topMargin = 0;
         this.editText.setLayoutParams(params);
         params = (LinearLayout.LayoutParams)this.inputRow.getLayoutParams();
         params.topMargin = 0;
         this.inputRow.setLayoutParams(params);

      }
   }
   
   @TargetApi(11)
   public void requestRelayout() {
      this.handler.sendEmptyMessage(6);
   }
   
   public void layoutWithSize(int containerHeight) {
      Logger.debug(AdController.decodeString(""), SecurityGuard.decodeString("") + containerHeight);
      if(this.locked) {
         return;
      }

      LinearLayout.LayoutParams params;
      if(!this.hasImage) {
         params = (LinearLayout.LayoutParams)this.keypadLayout.getLayoutParams();
         if(this.minHeight > 100) {
            params.height = this.minHeight;
         } else {
            params.height = 100;
         }

         this.keypadLayout.setLayoutParams(params);
      }
      
      int editHeight = (int)((double)containerHeight * 0.7D);
      this.applyEditTextLayout(this.editText, editHeight, -1, 100, 100);
      params = (LinearLayout.LayoutParams)this.titleView.getLayoutParams();
      params.topMargin = 50;
      params.bottomMargin = 50;
      this.titleView.setLayoutParams(params);
      if(this.densityDpi != 160) {
         this.titleView.setTextSize(0, (int)(this.titleTextSize * 1.5D));
         this.setInputRowTopMargin(this.topMarginValue * 2);
         this.firstButton.measure(0, 0);
         this.secondButton.measure(0, 0);
         if(this.topMarginSpec == null || this.topMarginSpec.equals("")) {
            this.topMarginSpec = this.firstButton.getMeasuredWidth() + AdController.decodeString("") + this.firstButton.getMeasuredHeight() / 2;
         }

         if(this.bottomMarginSpec == null || this.bottomMarginSpec.equals("")) {
            this.bottomMarginSpec = this.secondButton.getMeasuredWidth() + SecurityGuard.decodeString("") + this.secondButton.getMeasuredHeight() / 2;
         }
      }
      
      if(this.mirrored) {
         this.applyFirstButtonLayout(10, 100);
         this.applySecondButtonLayout(100, 10);
      } else {
         this.applyFirstButtonLayout(100, 10);
         this.applySecondButtonLayout(10, 100);
      }
      
   }

   private Activity activity = null;
   private String resPackage = "";
   public EditText editText = null;
   public ImageButton firstButton = null;
   public ImageButton secondButton = null;
   public TextView titleView = null;
   private float titleTextSize = 0.0F;
   public ImageView logoView = null;
   public String subtitle = null;
   private LinearLayout container = null;
   private RelativeLayout tagHolder = null;
   private LinearLayout panelLayout = null;
   private LinearLayout buttonRow = null;
   private LinearLayout keypadLayout = null;
   private LinearLayout inputRow = null;
   private int topMarginValue = 0;
   public TextView hintView = null;
   public String hintText = null;
   public String hintColor = null;
   public int hintTextSize = 0;
   private RelativeLayout rootLayout;
   public boolean locked = false;
   public String textColor = null;
   public String backgroundColor = null;
   public String dividerColor = null;
   public String imageSpec = null;
   public String backgroundSpec = null;
   public boolean hasImage = false;
   public boolean mirrored = false;
   public boolean hasBitmap = false;
   public Bitmap bitmap = null;
   public int textSizeValue = 0;
   public int textSizeUnit = 0;
   public int inputTextSize = 0;
   public int fixedHeight = 0;
   public int gravity = 3;
   public boolean editable = false;
   private String layoutMode = "";
   public Handler handler = null;
   public String topMarginSpec = null;
   public String bottomMarginSpec = null;
   public String editSizeSpec = null;
   private int savedWidth = 0;
   private int screenHeight = 0;
   private int densityDpi = 0;
   public int topViewId = 0;
   public int paramWidth = 0;
   public int paramLeftMargin = 0;
   public int paramRightMargin = 0;
   public int gravityValue = 1;
   private boolean isTablet = false;
   public int minHeight = 0;
   private LinearLayout dividerLayout = null;
   private ImageView iconView = null;
   private ImageView leftIcon = null;
   private LinearLayout dividerRow = null;
   private LinearLayout bitmapPanel = null;
   private ImageView bitmapView = null;
   private TextView subtitleView = null;
}
