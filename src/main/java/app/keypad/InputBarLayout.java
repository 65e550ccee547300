/*
 * Configures and lays out a secure input screen whose views are found by resource name in a given
 * package. Callers set the public fields as options, then call setupViews once. It looks up the
 * views and applies colors, texts, header, buttons and the single, grouped or two-field inputs. A
 * layout method then fits orientation and screen size by changing orientation, margins and sizes
 * of the views setupViews found, so calling one first fails on null views.
 */
package app.keypad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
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

import java.lang.reflect.Method;

import keypadcrypto.Crypto;
import app.util.Logger;
import t4.ServiceWrapper;

public class InputBarLayout {
    /**
     * Set by setupViews; the single input field, hidden when a grouped or prefixed set of fields
     * is used instead.
     */
    public EditText firstEditText;
    private Activity activity = null;
    private String resourcePackage = "";
    /**
     * Looked up only in multi-line mode, where it is shown together with imageView.
     */
    public EditText secondEditText = null;
    public ImageButton primaryButton = null;
    public ImageButton secondaryButton = null;
    public TextView textView = null;
    /**
     * A color string passed to Color.parseColor, so it must parse, e.g. #FF0000.
     */
    public String textColor = null;
    /**
     * setupViews passes textSizeType as the unit and textSizeUnit as the size to setTextSize; a
     * size of 0 keeps the layout's size.
     */
    public int textSizeUnit = 0;
    public int textSizeType = 0;
    public TextView statusText = null;
    /**
     * When non-empty, setupViews finds and shows statusText; otherwise statusText stays null,
     * which is why every layout method checks it for null.
     */
    public String statusMessage = null;
    public String statusColor = null;
    /**
     * Status text size in pixels; 0 keeps the layout's size.
     */
    public int statusTextSize = 0;
    public TextView titleView = null;
    public String subtitle = null;
    private RelativeLayout rootLayout = null;
    private LinearLayout panelLayout = null;
    private LinearLayout tagLayout = null;
    private LinearLayout containerLayout = null;
    private LinearLayout rowLayout = null;
    private LinearLayout columnLayout = null;
    private LinearLayout headerLayout = null;
    private LinearLayout iconLayout = null;
    /**
     * Two-field mode: the second field and the image are shown, and the column turns horizontal in
     * the vertical layouts.
     */
    public boolean multiLine = false;
    private ImageView imageView = null;
    /**
     * When true, the layout methods skip their margin and size changes, though several still set
     * orientation, gravity and visibility.
     */
    public boolean disabled = false;
    /**
     * A non-empty value is painted on the root in setupViews; any non-null value makes
     * applyTwoColumnLayout clear that background again.
     */
    public String backgroundColor = null;
    /**
     * Split on a decoded separator into up to five parts: title image name, header vertical
     * margin, divider color, then the primary and secondary button image names.
     */
    public String iconSpec = null;
    /**
     * Drawable name for the main header's background, resolved in resourcePackage.
     */
    public String backgroundDrawable = null;
    /**
     * Used only when iconSpec is empty: shows the short header instead of the main one, and makes
     * setHeaderHeight leave the hidden header alone.
     */
    public boolean showHeader = false;
    /**
     * Swaps the left and right button margins in the layout methods.
     */
    public boolean rightToLeft = false;
    public boolean hasBitmap = false;
    public Bitmap bitmap = null;
    /**
     * The per-character fields collected in grouped or prefixed mode; stays null in single-field
     * mode.
     */
    public EditText[] keyLabels = null;
    public int textSize = 0;
    /**
     * Pixel height for the first field when editDims is unset; 0 lets the layout method's height
     * argument apply.
     */
    public int fixedHeight = 0;
    /**
     * Applied to the input fields only when changed from LEFT.
     */
    public int gravity = Gravity.LEFT;
    /**
     * Resource name of a group layout whose fields are named with an index suffix from 0 to
     * groupLength - 1.
     */
    public String groupId = "";
    public int groupLength = 0;
    /**
     * Used when groupId is empty: idIndexes holds 1-based positions, so 3 selects the field
     * suffixed 2, and it needs at least idCount entries.
     */
    public String idPrefix = "";
    public int idCount = 0;
    public int[] idIndexes = null;
    /**
     * False makes the fields unfocusable with no input type; true keeps them focusable but hides
     * the soft keyboard and blocks the selection menu.
     */
    public boolean focusLock = false;
    /**
     * The body layout's tag as read in setupViews; two layout methods add margins only when it
     * equals a decoded marker.
     */
    private String tagValue = "";
    /**
     * Created on the constructing thread's looper, so the constructor must run on a thread with a
     * looper, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Dims strings hold width, height and, for editDims only, bottom margin, split on a decoded
     * separator; each number goes through Crypto.toPixels, and an empty part keeps the current
     * value.
     */
    public String primaryDims = null;
    public String secondaryDims = null;
    public String editDims = null;
    /**
     * Read once in the constructor; exactly 160 dpi selects the smaller offsets in the wide
     * portrait and two-column layouts.
     */
    public int densityDpi = 0;
    /**
     * When positive on a large screen, setupViews gives the root this width, with gravityValue and
     * the two margins, in FrameLayout params.
     */
    public int panelWidth = 0;
    public int leftMarginValue = 0;
    public int rightMarginValue = 0;
    public int gravityValue = Gravity.CENTER_HORIZONTAL;
    /**
     * True only for the extra-large screen size class, whose size bits equal 4
     * (Configuration.SCREENLAYOUT_SIZE_XLARGE).
     */
    private boolean isLargeScreen = false;
    /**
     * Floor for the header height: the wide layouts use the larger of this and 100.
     */
    public int headerMinHeight = 0;
    /**
     * The icon row's top margin as inflated, captured in setupViews so layoutPortraitWide doubles
     * the original value rather than an already changed one.
     */
    private int iconTopMargin = 0;
    /**
     * textView's size in pixels before any override; the base for layoutPortraitWide's 1.5x
     * scaling.
     */
    private float textSizeBase = 0;
    /**
     * expanded and compact select the one-sided margin sets in the wide layouts; expanded is
     * checked first.
     */
    public boolean expanded = false;
    public boolean compact = false;

    public InputBarLayout(Context context, String resourcePackageName) {
        // The context must be an Activity, since every view is later looked up through it.
        activity = (Activity) context;
        resourcePackage = resourcePackageName;
        DisplayMetrics metrics = new DisplayMetrics();
        // The density comes from the default display's metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
        isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4;
    }

    private int getStatusBarHeight() {
        // Looks up a dimension by decoded names; a missing resource gives id 0 and a height of 0.
        int resourceId = activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * These static accessors let the anonymous runnables reach private state through the outer
     * instance.
     */
    public static Activity getActivity(InputBarLayout view) {
        return view.activity;
    }

    public static Handler getHandler(InputBarLayout view) {
        return view.handler;
    }

    public static LinearLayout getBodyLayout(InputBarLayout view) {
        return view.tagLayout;
    }

    public static RelativeLayout getRootLayout(InputBarLayout view) {
        return view.rootLayout;
    }

    /**
     * Margins are always set, but width and height change only for non-empty parts of
     * secondaryDims; e.g. parts 40 and 30 become toPixels(40) wide and toPixels(30) high, and a
     * non-numeric part throws NumberFormatException.
     */
    private void setSecondaryButtonMargins(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondaryButton.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        if (secondaryDims != null) {
            Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + secondaryDims);
            String[] parts = secondaryDims.split(TextDecoder.decodeText(""));
            if (parts[0] != null && !parts[0].equals("")) {
                params.width = (int) Crypto.toPixels(Integer.parseInt(parts[0]), activity.getApplicationContext());
            }
            if (parts.length > 1 && parts[1] != null && !parts[1].equals("")) {
                params.height = (int) Crypto.toPixels(Integer.parseInt(parts[1]), activity.getApplicationContext());
            }
        }
        // Reassigning the params makes the button request a new layout.
        secondaryButton.setLayoutParams(params);
    }

    private void setRowMargins(int top, int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
        // -1 means keep the current margin; e.g. (15, -1, -1) changes only the top margin.
        params.topMargin = top == -1 ? params.topMargin : top;
        params.leftMargin = left == -1 ? params.leftMargin : left;
        params.rightMargin = right == -1 ? params.rightMargin : right;
        rowLayout.setLayoutParams(params);
    }

    private void setEditTextLayout(EditText firstEditText, int height, int top, int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstEditText.getLayoutParams();
        params.topMargin = top == -1 ? params.topMargin : top;
        params.leftMargin = left == -1 ? params.leftMargin : left;
        params.rightMargin = right == -1 ? params.rightMargin : right;
        // The height is chosen in this order: editDims, then a non-zero fixedHeight, then the
        // height argument unless it is -1.
        if (editDims != null) {
            Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + editDims);
            String[] parts = editDims.split(TextDecoder.decodeText(""));
            if (parts[0] != null && !parts[0].equals("")) {
                params.width = (int) Crypto.toPixels(Integer.parseInt(parts[0]), activity.getApplicationContext());
            }
            if (parts.length > 1 && parts[1] != null && !parts[1].equals("")) {
                params.height = (int) Crypto.toPixels(Integer.parseInt(parts[1]), activity.getApplicationContext());
            }
            // Only editDims carries a third part, the bottom margin.
            if (parts.length > 2 && parts[2] != null && !parts[2].equals("")) {
                params.bottomMargin = (int) Crypto.toPixels(Integer.parseInt(parts[2]), activity.getApplicationContext());
            }
        } else if (fixedHeight != 0) {
            params.height = fixedHeight;
        } else {
            params.height = height == -1 ? params.height : height;
        }
        firstEditText.setLayoutParams(params);
    }

    /**
     * Sets the multi-line image view's top margin, with -1 keeping the current one.
     */
    private void setImageTopMargin(ImageView imageView, int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.topMargin = topMargin == -1 ? params.topMargin : topMargin;
        imageView.setLayoutParams(params);
    }

    private void showNamedView(String resourceName, int leftMargin, int rightMargin) {
        // A name not found gives id 0 and a null view, which is only logged.
        LinearLayout view = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier(resourceName, AdDisplayState.xorDecode(""), resourcePackage));
        if (view != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = leftMargin == -1 ? params.leftMargin : leftMargin;
            params.rightMargin = rightMargin == -1 ? params.rightMargin : rightMargin;
            view.setVisibility(View.VISIBLE);
            return;
        }
        Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + resourceName);
    }

    private void setIconTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
        params.topMargin = topMargin == -1 ? params.topMargin : topMargin;
        iconLayout.setLayoutParams(params);
    }

    /**
     * Same scheme as the secondary variant, reading primaryDims instead.
     */
    private void setPrimaryButtonMargins(int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryButton.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        if (primaryDims != null) {
            Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + primaryDims);
            String[] parts = primaryDims.split(AdDisplayState.xorDecode(""));
            if (parts[0] != null && !parts[0].equals("")) {
                params.width = (int) Crypto.toPixels(Integer.parseInt(parts[0]), activity.getApplicationContext());
            }
            if (parts.length > 1 && parts[1] != null && !parts[1].equals("")) {
                params.height = (int) Crypto.toPixels(Integer.parseInt(parts[1]), activity.getApplicationContext());
            }
        }
        primaryButton.setLayoutParams(params);
    }

    public static LinearLayout getPanelLayout(InputBarLayout view) {
        return view.panelLayout;
    }

    private void setHeaderHeight(int height) {
        // With showHeader set, setupViews hides the main header, so its height is left alone.
        if (showHeader) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        params.height = height;
        headerLayout.setLayoutParams(params);
    }

    /**
     * Sets textView's top and bottom margins outright, without the -1 keep rule.
     */
    private void setHintMargins(int top, int bottom) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = top;
        params.bottomMargin = bottom;
        textView.setLayoutParams(params);
    }

    private void computeDefaultSizes(int totalHeight) {
        // Fills only empty dims, using two-thirds of totalHeight passed through Crypto.fromPixels
        // after a decoded prefix; e.g. 300 gives fromPixels(200).
        if (primaryDims == null || primaryDims.equals("")) {
            primaryDims = AdDisplayState.xorDecode("") + ((int) Crypto.fromPixels((int) (totalHeight / 1.5), activity.getApplicationContext()));
        }
        if (secondaryDims == null || secondaryDims.equals("")) {
            secondaryDims = TextDecoder.decodeText("") + ((int) Crypto.fromPixels((int) (totalHeight / 1.5), activity.getApplicationContext()));
        }
    }

    /**
     * Landscape form: hides the container and status text and lines both row layouts up
     * horizontally; unless disabled, it tightens the margins and gives both buttons 5-pixel
     * margins.
     */
    public void layoutLandscape() {
        Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
        containerLayout.setVisibility(View.GONE);
        if (statusText != null) {
            statusText.setVisibility(View.GONE);
        }
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        columnLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (!disabled) {
            setRowMargins(15, -1, -1);
            setIconTopMargin(0);
            // The single-line case sets the field margins directly, bypassing editDims and
            // fixedHeight; multi-line goes through setEditTextLayout with height -1, so only dims
            // or fixedHeight can change the height.
            if (!multiLine) {
                LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
                rowParams.topMargin = 15;
                rowLayout.setLayoutParams(rowParams);
                LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) firstEditText.getLayoutParams();
                editParams.leftMargin = 10;
                editParams.rightMargin = 0;
                editParams.topMargin = 0;
                firstEditText.setLayoutParams(editParams);
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                iconParams.topMargin = 0;
                iconLayout.setLayoutParams(iconParams);
            } else {
                setEditTextLayout(firstEditText, -1, 0, 0, 5);
                setEditTextLayout(secondEditText, -1, 0, 5, 0);
                setImageTopMargin(imageView, 0);
            }
            setPrimaryButtonMargins(5, 5);
            setSecondaryButtonMargins(5, 5);
        }
    }

    /**
     * Portrait form: shows container and status, stacks rows vertically, and in multi-line mode
     * keeps the two fields side by side. Sizes derive from editHeight, e.g. 150 gives an icon top
     * margin of 30 and a field height of 100.
     */
    public void layoutPortrait(int editHeight) {
        Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + editHeight);
        containerLayout.setVisibility(View.VISIBLE);
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
        }
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        if (!multiLine) {
            columnLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (!disabled) {
            setIconTopMargin(editHeight / 5);
            if (!multiLine) {
                setEditTextLayout(firstEditText, (int) (editHeight / 1.5), 15, 40, 40);
            } else {
                setEditTextLayout(firstEditText, (int) (editHeight / 1.5), 15, 30, 5);
                setEditTextLayout(secondEditText, (int) (editHeight / 1.5), 15, 5, 30);
                setImageTopMargin(imageView, 10);
            }
            // Right-to-left mirrors the margins, moving the primary button's wide side from left
            // to right.
            if (rightToLeft) {
                setPrimaryButtonMargins(5, 80);
                setSecondaryButtonMargins(80, 5);
            } else {
                setPrimaryButtonMargins(80, 5);
                setSecondaryButtonMargins(5, 80);
            }
            // Runs after the buttons were sized, so defaults filled here apply from the next
            // layout call, not this one.
            computeDefaultSizes(editHeight);
        }
    }

    /**
     * Wide layout scaled from windowWidth: the header is at least 100 high and the fields get wide
     * side margins plus a 0.7 x windowWidth height argument, e.g. 1000 gives 700, used only when
     * editDims and fixedHeight are unset.
     */
    public void applyWideLayout(int windowWidth) {
        Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + windowWidth);
        if (statusText != null) {
            statusText.setGravity(8);
        }
        // The status gravity is set even when disabled; everything after this is skipped.
        if (disabled) {
            return;
        }
        // E.g. headerMinHeight 80 gives 100, and 140 gives 140.
        int headerHeight = headerMinHeight > 100 ? headerMinHeight : 100;
        setHeaderHeight(headerHeight);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        if (!multiLine) {
            columnLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        // expanded wins over compact; each pushes the field to one side with a 500 margin on the
        // other.
        if (expanded) {
            setEditTextLayout(firstEditText, (int) (windowWidth * 0.7), 0, 40, 500);
        } else if (compact) {
            setEditTextLayout(firstEditText, (int) (windowWidth * 0.7), 0, 500, 40);
        } else if (multiLine) {
            setEditTextLayout(firstEditText, (int) (windowWidth * 0.7), 0, 200, 10);
            setEditTextLayout(secondEditText, (int) (windowWidth * 0.7), 0, 10, 200);
            setImageTopMargin(imageView, 0);
        } else {
            setEditTextLayout(firstEditText, (int) (windowWidth * 0.7), 0, 200, 200);
        }
        setHintMargins(25, 25);
        if (rightToLeft) {
            setPrimaryButtonMargins(10, 300);
            setSecondaryButtonMargins(300, 10);
        } else {
            setPrimaryButtonMargins(300, 10);
            setSecondaryButtonMargins(10, 300);
        }
    }

    /**
     * Small landscape: rows stack vertically, and the row gets a 2-pixel top margin only when
     * enabled and the body tag matches the decoded marker.
     */
    public void layoutLandscapeSmall() {
        Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
        if (statusText != null) {
            statusText.setGravity(8);
        }
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        if (!multiLine) {
            columnLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (!disabled && tagValue.equals(AdDisplayState.xorDecode(""))) {
            LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();
            rowParams.topMargin = 2;
            rowLayout.setLayoutParams(rowParams);
        }
    }

    /**
     * Wide portrait: like applyWideLayout but with 100-pixel margins; away from 160 dpi, text size
     * and icon spacing are scaled up from the values captured in setupViews.
     */
    public void layoutPortraitWide(int windowWidth) {
        Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + windowWidth);
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
        }
        if (disabled) {
            return;
        }
        int headerHeight = headerMinHeight > 100 ? headerMinHeight : 100;
        setHeaderHeight(headerHeight);
        // E.g. windowWidth 1000 gives 700 for multi-line fields and 500 for a single field.
        int dialogWidth = (int) (windowWidth * 0.7f);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        if (!multiLine) {
            columnLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (!expanded && !compact) {
            if (multiLine) {
                setEditTextLayout(firstEditText, dialogWidth, 0, 100, 10);
                setEditTextLayout(secondEditText, dialogWidth, 0, 10, 100);
                setImageTopMargin(imageView, 0);
            } else {
                setEditTextLayout(firstEditText, (int) (windowWidth * 0.5), -1, 100, 100);
            }
        } else {
            // Expanded or compact shows an extra named view, with a left margin of 150 at 160 dpi
            // and 300 otherwise, and keeps the field's height.
            showNamedView(AdDisplayState.xorDecode(""), densityDpi == 160 ? 150 : 300, 20);
            setEditTextLayout(firstEditText, -1, 0, 30, 290);
        }
        setHintMargins(50, 50);
        if (densityDpi != 160) {
            // Scaling from textSizeBase keeps repeated calls at 1.5x instead of compounding; e.g.
            // 20 px becomes 30 px, and the icon margin likewise doubles the captured value.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSizeBase * 1.5));
            setIconTopMargin(iconTopMargin * 2);
            // Measuring with zero specs (unspecified) gives the buttons' natural size; empty dims
            // become that width and half the height, e.g. 120x80 gives 120 and 40.
            primaryButton.measure(0, 0);
            secondaryButton.measure(0, 0);
            if (primaryDims == null || primaryDims.equals("")) {
                primaryDims = primaryButton.getMeasuredWidth() + TextDecoder.decodeText("") + primaryButton.getMeasuredHeight() / 2;
            }
            if (secondaryDims == null || secondaryDims.equals("")) {
                secondaryDims = secondaryButton.getMeasuredWidth() + AdDisplayState.xorDecode("") + secondaryButton.getMeasuredHeight() / 2;
            }
        }
        if (rightToLeft) {
            setPrimaryButtonMargins(10, 100);
            setSecondaryButtonMargins(100, 10);
        } else {
            setPrimaryButtonMargins(100, 10);
            setSecondaryButtonMargins(10, 100);
        }
    }

    /**
     * Looks up every view by decoded resource name in resourcePackage and applies the option
     * fields; the containerLayout check makes later calls return at once, so options changed after
     * the first call are not applied here.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setupViews() {
        Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""));
        if (containerLayout != null) {
            return;
        }
        rootLayout = (RelativeLayout) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        // A background color also zeroes a frame's top margin; Color.parseColor throws on a string
        // it cannot parse.
        if (backgroundColor != null && !backgroundColor.equals("")) {
            LinearLayout frame = (LinearLayout) activity.findViewById(
                    activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
            LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
            frameParams.topMargin = 0;
            frame.setLayoutParams(frameParams);
            rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        // Only on extra-large screens with a positive panelWidth does the root get a fixed width,
        // gravity and side margins.
        if (panelWidth > 0 && isLargeScreen) {
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(panelWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            frameParams.gravity = gravityValue;
            frameParams.leftMargin = leftMarginValue;
            frameParams.rightMargin = rightMarginValue;
            rootLayout.setLayoutParams(frameParams);
        }
        tagLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        // The tag must be a String or null, or the cast throws ClassCastException.
        String tagStr = (String) tagLayout.getTag();
        tagValue = StringUtils.emptyIfBlank(tagStr);
        Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + tagValue);
        panelLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        containerLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        rowLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        columnLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        iconLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
        // Captured before any layout method changes it.
        iconTopMargin = iconParams.topMargin;
        textView = (TextView) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        // Captured before the size override below, so it holds the inflated size.
        textSizeBase = textView.getTextSize();
        if (textColor != null && !textColor.equals("")) {
            textView.setTextColor(Color.parseColor(textColor));
        }
        if (textSizeUnit != 0) {
            Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + textSizeUnit);
            // The unit comes from textSizeType and the value from textSizeUnit.
            textView.setTextSize(textSizeType, textSizeUnit);
        }
        if (statusMessage != null && !statusMessage.equals("")) {
            statusText = (TextView) activity.findViewById(
                    activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
            statusText.setText(statusMessage);
            statusText.setGravity(Gravity.CENTER);
            statusText.setVisibility(View.VISIBLE);
            if (statusColor != null && !statusColor.equals("")) {
                statusText.setTextColor(Color.parseColor(statusColor));
            }
            if (statusTextSize != 0) {
                statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
            }
        }
        firstEditText = (EditText) activity.findViewById(
                activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + groupId);
        Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + groupLength);
        LinearLayout groupParent = null;
        try {
            // A failed lookup is swallowed and leaves groupParent null, which forces the
            // single-field branch.
            groupParent = (LinearLayout) activity.findViewById(
                    activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
        } catch (Exception e) {
        }
        // Three modes in priority order: a named group, an indexed prefix set, or the single
        // field; both multi-field modes need groupParent to be found.
        if (groupParent != null && groupId != null && !groupId.equals("")) {
            Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""));
            firstEditText.setVisibility(View.GONE);
            groupParent.setVisibility(View.VISIBLE);
            LinearLayout groupLayout = (LinearLayout) activity.findViewById(
                    activity.getResources().getIdentifier(groupId, TextDecoder.decodeText(""), resourcePackage));
            groupLayout.setVisibility(View.VISIBLE);
            keyLabels = new EditText[groupLength];
            // E.g. groupLength 4 collects the fields suffixed 0 to 3; a name not found leaves a
            // null entry.
            for (int i = 0; i < groupLength; i++) {
                keyLabels[i] = (EditText) activity.findViewById(
                        activity.getResources().getIdentifier(groupId + AdDisplayState.xorDecode("") + i, TextDecoder.decodeText(""), resourcePackage));
            }
        } else if (groupParent != null && idPrefix != null && !idPrefix.equals("")) {
            Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + idPrefix);
            firstEditText.setVisibility(View.GONE);
            groupParent.setVisibility(View.VISIBLE);
            LinearLayout prefixLayout = (LinearLayout) activity.findViewById(
                    activity.getResources().getIdentifier(idPrefix, AdDisplayState.xorDecode(""), resourcePackage));
            prefixLayout.setVisibility(View.VISIBLE);
            keyLabels = new EditText[idCount];
            // idIndexes are 1-based, so {1, 3} picks suffixes 0 and 2; each field also gets a
            // background drawable by decoded name.
            for (int i = 0; i < idCount; i++) {
                Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + idPrefix + TextDecoder.decodeText("") + (idIndexes[i] - 1));
                keyLabels[i] = (EditText) activity.findViewById(
                        activity.getResources().getIdentifier(idPrefix + AdDisplayState.xorDecode("") + (idIndexes[i] - 1), TextDecoder.decodeText(""), resourcePackage));
                keyLabels[i].setBackgroundResource(
                        activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
            }
        } else {
            Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
            if (groupParent != null) {
                groupParent.setVisibility(View.GONE);
            }
            firstEditText.setVisibility(View.VISIBLE);
            // Without focusLock the field neither takes focus nor accepts typed input.
            if (!focusLock) {
                Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + focusLock);
                firstEditText.setFocusable(false);
                firstEditText.setInputType(InputType.TYPE_NULL);
            } else {
                Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + focusLock);
                firstEditText.setFocusable(true);
                firstEditText.setClickable(false);
                // With focusLock the field keeps focus, but the keyboard is hidden now and again
                // after every touch; posting at the front of the queue runs the hide ahead of
                // other pending messages.
                handler.postAtFrontOfQueue(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) InputBarLayout.getActivity(InputBarLayout.this).getSystemService(ServiceNameDecoder.decode(""));
                        imm.hideSoftInputFromWindow(firstEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                firstEditText.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        handler.postAtFrontOfQueue(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) InputBarLayout.getActivity(InputBarLayout.this).getSystemService(ServiceWrapper.decode(""));
                                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                        // Returning false leaves the touch to the field's own handling.
                        return false;
                    }
                });
                // The selection callback is installed only when a decoded class has a method of a
                // decoded name; if the class is missing, the field keeps its default selection
                // menu.
                Method matchedMethod = null;
                try {
                    for (Method m : Class.forName(AdDisplayState.xorDecode("")).getMethods()) {
                        if (m.getName().equals(TextDecoder.decodeText(""))) {
                            Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
                            matchedMethod = m;
                        }
                    }
                    if (matchedMethod != null) {
                        Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
                        // Returning false from onCreateActionMode suppresses the text selection menu
                        ActionMode.Callback cb = new ActionMode.Callback() {
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }
                            public void onDestroyActionMode(ActionMode mode) {
                            }
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }
                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                return false;
                            }
                        };
                        firstEditText.setCustomSelectionActionModeCallback(cb);
                    } else {
                        Log.w(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            // Gravity and text size reach only the single field, not grouped or prefixed fields.
            if (gravity != Gravity.LEFT) {
                firstEditText.setGravity(gravity);
            }
            if (textSize != 0) {
                firstEditText.setTextSize(textSize);
            }
        }
        headerLayout = (LinearLayout) activity.findViewById(
                activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
        // getIdentifier returns 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException.
        if (backgroundDrawable != null && backgroundDrawable.compareTo("") != 0) {
            headerLayout.setBackground(activity.getResources().getDrawable(
                    activity.getResources().getIdentifier(backgroundDrawable, AdDisplayState.xorDecode(""), resourcePackage)));
        }
        String[] iconParts = null;
        // iconSpec parts: [0] title image, [1] header top and bottom margin, [2] divider color,
        // [3] and [4] button images; each later part needs the earlier ones present.
        if (iconSpec != null && !iconSpec.equals("")) {
            Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + iconSpec);
            iconParts = iconSpec.split(AdDisplayState.xorDecode(""));
            Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + iconParts[0]);
            ImageView titleImage = (ImageView) activity.findViewById(
                    activity.getResources().getIdentifier(TextDecoder.decodeText(""), AdDisplayState.xorDecode(""), resourcePackage));
            titleImage.setVisibility(View.VISIBLE);
            // The title image replaces the header's background drawable.
            headerLayout.setBackgroundDrawable(null);
            titleImage.setImageResource(
                    activity.getResources().getIdentifier(iconParts[0], TextDecoder.decodeText(""), resourcePackage));
            if (iconParts.length > 1) {
                Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + iconParts[1]);
                Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + (iconParts.length > 2 ? iconParts[2] : ""));
                LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
                try {
                    int margin = Integer.parseInt(iconParts[1]);
                    headerParams.topMargin = margin;
                    headerParams.bottomMargin = margin;
                } catch (NumberFormatException e) {
                    // A non-numeric margin is logged, and the header keeps its old margins.
                    Log.e(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
                }
                headerLayout.setLayoutParams(headerParams);
                if (iconParts.length > 2 && !iconParts[2].equals("")) {
                    LinearLayout divider = (LinearLayout) activity.findViewById(
                            activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
                    divider.setVisibility(View.VISIBLE);
                    divider.setBackgroundColor(Color.parseColor(iconParts[2]));
                }
            }
        } else if (showHeader) {
            // Short header, used only without iconSpec: shown with the bitmap when one is
            // supplied, while the main header is hidden.
            LinearLayout shortHeader = (LinearLayout) activity.findViewById(
                    activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
            if (hasBitmap && bitmap != null) {
                ImageView shortIcon = (ImageView) activity.findViewById(
                        activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
                shortIcon.setImageBitmap(bitmap);
            }
            shortHeader.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
        }
        // A subtitle is shown and centers the header's content.
        if (subtitle == null || subtitle.equals("")) {
            // no subtitle
        } else {
            TextView subtitleView = (TextView) activity.findViewById(
                    activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
            headerLayout.setGravity(Gravity.CENTER);
        }
        primaryButton = (ImageButton) activity.findViewById(
                activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
        primaryButton.setContentDescription(AdDisplayState.xorDecode(""));
        // A primary button image needs iconSpec's fourth part; its background is the same name
        // plus a decoded suffix, and lookup failures are swallowed so the defaults stay.
        if (iconParts != null && iconParts.length > 3 && !iconParts[3].equals("")) {
            try {
                primaryButton.setImageResource(
                        activity.getResources().getIdentifier(iconParts[3], TextDecoder.decodeText(""), resourcePackage));
                primaryButton.setBackgroundResource(
                        activity.getResources().getIdentifier(iconParts[3] + AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
            } catch (Exception e) {
            }
        }
        secondaryButton = (ImageButton) activity.findViewById(
                activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
        secondaryButton.setContentDescription(AdDisplayState.xorDecode(""));
        // Same scheme for the secondary button, taken from the fifth part.
        if (iconParts != null && iconParts.length > 4 && !iconParts[4].equals("")) {
            try {
                secondaryButton.setImageResource(
                        activity.getResources().getIdentifier(iconParts[4], TextDecoder.decodeText(""), resourcePackage));
                secondaryButton.setBackgroundResource(
                        activity.getResources().getIdentifier(iconParts[4] + AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
            } catch (Exception e) {
            }
        }
        // Multi-line repeats the first field's gravity, size and focus handling for the second
        // field and shows the image view.
        if (multiLine) {
            secondEditText = (EditText) activity.findViewById(
                    activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
            if (gravity != Gravity.LEFT) {
                secondEditText.setGravity(gravity);
            }
            if (textSize != 0) {
                secondEditText.setTextSize(textSize);
            }
            secondEditText.setVisibility(View.VISIBLE);
            if (!focusLock) {
                secondEditText.setFocusable(false);
                secondEditText.setInputType(InputType.TYPE_NULL);
            } else {
                secondEditText.setFocusable(true);
                secondEditText.setClickable(false);
                handler.postAtFrontOfQueue(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) InputBarLayout.getActivity(InputBarLayout.this).getSystemService(AdDisplayState.xorDecode(""));
                        imm.hideSoftInputFromWindow(secondEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                secondEditText.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        handler.postAtFrontOfQueue(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) InputBarLayout.getActivity(InputBarLayout.this).getSystemService(ServiceNameDecoder.decode(""));
                                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                        return false;
                    }
                });
                Method matchedMethod = null;
                try {
                    for (Method m : Class.forName(AdDisplayState.xorDecode("")).getMethods()) {
                        if (m.getName().equals(TextDecoder.decodeText(""))) {
                            Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
                            matchedMethod = m;
                        }
                    }
                    if (matchedMethod != null) {
                        Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
                        ActionMode.Callback cb = new ActionMode.Callback() {
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }
                            public void onDestroyActionMode(ActionMode mode) {
                            }
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                return false;
                            }
                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                return false;
                            }
                        };
                        secondEditText.setCustomSelectionActionModeCallback(cb);
                    } else {
                        Log.w(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""));
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            imageView = (ImageView) activity.findViewById(
                    activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Hides the second field and image only if already assigned, since this method looks
            // them up only in multi-line mode.
            if (secondEditText != null) {
                secondEditText.setVisibility(View.GONE);
            }
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Two-column form sized from the first field's measured height: the panel is pinned near the
     * bottom once its height is known, the header is hidden and both row layouts become horizontal
     * and white.
     */
    public void applyTwoColumnLayout(String layoutMode, int dialogWidth, int dialogHeight) {
        Logger.debug(AdDisplayState.xorDecode(""), TextDecoder.decodeText("") + dialogWidth);
        if (statusText != null) {
            statusText.setGravity(8);
        }
        if (!disabled) {
            new LinearLayout.LayoutParams(-2, -2);
            LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) firstEditText.getLayoutParams();
            editParams.topMargin = 10;
            // A layoutMode matching a decoded value doubles the bottom margins to 20.
            editParams.bottomMargin = layoutMode.equals(AdDisplayState.xorDecode("")) ? 20 : 10;
            editParams.weight = 1;
            firstEditText.setLayoutParams(editParams);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
            iconParams.topMargin = 10;
            iconParams.bottomMargin = !layoutMode.equals(TextDecoder.decodeText("")) ? 10 : 20;
            iconParams.weight = 2;
            iconLayout.setLayoutParams(iconParams);
            // Unspecified measuring gives the field's natural height; empty dims take it in full
            // at 160 dpi and halved otherwise, e.g. 80 gives 80 or 40.
            firstEditText.measure(0, 0);
            if (primaryDims == null || primaryDims.equals("")) {
                primaryDims = AdDisplayState.xorDecode("");
                primaryDims += densityDpi == 160 ? firstEditText.getMeasuredHeight() : firstEditText.getMeasuredHeight() / 2;
            }
            if (secondaryDims == null || secondaryDims.equals("")) {
                secondaryDims = TextDecoder.decodeText("");
                secondaryDims += densityDpi == 160 ? firstEditText.getMeasuredHeight() : firstEditText.getMeasuredHeight() / 2;
            }
            setPrimaryButtonMargins(10, 10);
            setSecondaryButtonMargins(10, 10);
            // Posted so it runs after layout, when the panel's height is known; the new
            // full-width, wrap-height params set the top margin to dialogHeight minus status bar
            // and panel height, e.g. 1200 - 60 - 300 = 840.
            panelLayout.post(new Runnable() {
                public void run() {
                    getPanelLayout(InputBarLayout.this).postInvalidate();
                    getRootLayout(InputBarLayout.this).postInvalidate();
                    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(-1, -2);
                    rootParams.topMargin = dialogHeight - Crypto.getStatusBarHeight(getActivity(InputBarLayout.this)) - getPanelLayout(InputBarLayout.this).getHeight();
                    getPanelLayout(InputBarLayout.this).setLayoutParams(rootParams);
                    getPanelLayout(InputBarLayout.this).setVisibility(View.VISIBLE);
                    getBodyLayout(InputBarLayout.this).setVisibility(View.VISIBLE);
                }
            });
        }
        containerLayout.setBackgroundResource(
                activity.getResources().getIdentifier(AdDisplayState.xorDecode(""), TextDecoder.decodeText(""), resourcePackage));
        if (backgroundColor != null) {
            // 0 is fully transparent, so any non-null backgroundColor is cleared here.
            rootLayout.setBackgroundColor(0);
        }
        headerLayout.setVisibility(View.GONE);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 0xffffffff is opaque white.
        rowLayout.setBackgroundColor(0xffffffff);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        columnLayout.setBackgroundColor(0xffffffff);
    }

    /**
     * Compact portrait: hides the header, stacks rows vertically and sets 40-pixel button margins;
     * it sizes the fields from dialogWidth only when the body tag matches the decoded marker.
     */
    public void layoutPortraitCompact(int dialogWidth) {
        Logger.debug(TextDecoder.decodeText(""), AdDisplayState.xorDecode("") + dialogWidth);
        headerLayout.setVisibility(View.GONE);
        if (statusText != null) {
            statusText.setGravity(0);
        }
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        if (!multiLine) {
            columnLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        if (!disabled) {
            if (rightToLeft) {
                setPrimaryButtonMargins(5, 40);
                setSecondaryButtonMargins(40, 5);
            } else {
                setPrimaryButtonMargins(40, 5);
                setSecondaryButtonMargins(5, 40);
            }
            // As in layoutPortrait, this runs after the buttons were sized, so defaults filled
            // here apply from the next layout call.
            computeDefaultSizes(dialogWidth);
            if (tagValue.equals(TextDecoder.decodeText(""))) {
                LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) firstEditText.getLayoutParams();
                editParams.topMargin = 5;
                firstEditText.setLayoutParams(editParams);
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
                iconParams.topMargin = 5;
                iconLayout.setLayoutParams(iconParams);
                // E.g. dialogWidth 400 gives an icon top margin of 80 and a field height of 266.
                setIconTopMargin(dialogWidth / 5);
                if (!multiLine) {
                    setEditTextLayout(firstEditText, (int) (dialogWidth / 1.5), 15, 40, 40);
                } else {
                    setEditTextLayout(firstEditText, (int) (dialogWidth / 1.5), 15, 30, 5);
                    setEditTextLayout(secondEditText, (int) (dialogWidth / 1.5), 15, 5, 30);
                    setImageTopMargin(imageView, 10);
                }
            }
        }
    }
}
