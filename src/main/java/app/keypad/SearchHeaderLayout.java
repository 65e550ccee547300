/*
 * Adapts the serial keypad's settings to InputBarLayout. Callers set the public fields, then
 * bindViews copies them onto the parent's fields, runs setupViews and copies the created views
 * back into the public view fields. The view fields stay null until bindViews runs. Each layout
 * method first pushes the two full-width flags to the parent and then calls the matching parent
 * layout.
 */
package app.keypad;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

// The serial keypad's layout holder: the number keypad's (InputBarLayout) under the names NFilterSerialNum uses.
public class SearchHeaderLayout extends InputBarLayout {
    public String labelText;
    public int titleTextSize;
    public int titleTextSizeUnit;
    public String messageText;
    public String messageColor;
    public int messageTextSize;
    public int inputTextSize;
    public int keyCount;
    public int inputGravity;
    public boolean swapSides;
    public boolean useBitmap;
    public Bitmap iconBitmap;
    /**
     * Defaults to empty rather than null, so the parent's idPrefix is non-null unless a caller
     * sets null.
     */
    public String multiInputName = "";
    public int multiInputCount;
    public int[] inputIndices;
    public String multiInputPrefix = "";
    public int inputCount;
    /**
     * Shadows the parent's compact field; bindViews copies it into the parent's disabled, not into
     * the parent's compact.
     */
    public boolean compact;
    public boolean showIcon;
    public boolean dualInput;
    public String titleColor;
    public String iconNames;
    public String iconBackground;
    public String widthSpec;
    public String heightSpec;
    public String inputSpec;
    public int sideWidth;
    public int sideLeftMargin;
    public int sideRightMargin;
    public int sideGravity;
    public int minHeight;
    public boolean inputClickable;
    public boolean fullWidthInput;
    public boolean fullWidthButtons;
    public TextView titleView;
    public ImageButton firstButton;
    public ImageButton secondButton;
    public EditText primaryInput;
    public EditText secondaryInput;
    public TextView[] inputs;

    public SearchHeaderLayout(Context context, String resourcePackageName) {
        super(context, resourcePackageName);
    }

    public static String decodeText(String s) {
        return CryptoSession.xorDecode(s);
    }

    public void bindViews() {
        // The field copies must all come before setupViews, which builds the views from the
        // parent's values.
        subtitle = labelText;
        textSizeUnit = titleTextSize;
        textSizeType = titleTextSizeUnit;
        statusMessage = messageText;
        statusColor = messageColor;
        statusTextSize = messageTextSize;
        textSize = inputTextSize;
        fixedHeight = keyCount;
        gravity = inputGravity;
        rightToLeft = swapSides;
        hasBitmap = useBitmap;
        bitmap = iconBitmap;
        groupId = multiInputPrefix;
        groupLength = inputCount;
        idPrefix = multiInputName;
        idCount = multiInputCount;
        idIndexes = inputIndices;
        disabled = compact;
        showHeader = showIcon;
        multiLine = dualInput;
        textColor = titleColor;
        iconSpec = iconNames;
        backgroundDrawable = iconBackground;
        primaryDims = widthSpec;
        secondaryDims = heightSpec;
        editDims = inputSpec;
        panelWidth = sideWidth;
        leftMarginValue = sideLeftMargin;
        rightMarginValue = sideRightMargin;
        gravityValue = sideGravity;
        headerMinHeight = minHeight;
        focusLock = inputClickable;
        setupViews();
        // Only after setupViews do these parent views exist, so they are read back here.
        titleView = textView;
        firstButton = primaryButton;
        secondButton = secondaryButton;
        primaryInput = firstEditText;
        secondaryInput = secondEditText;
        inputs = keyLabels;
    }

    private void widths() {
        // The parent's compact is set from fullWidthButtons here, separate from this class's own
        // compact field.
        expanded = fullWidthInput;
        super.compact = fullWidthButtons;
    }

    public void resetLayout() {
        // Every layout entry point repeats widths() so that changes to the full-width flags after
        // bindViews still reach the parent.
        widths();
        layoutLandscape();
    }

    public void layoutMinimal() {
        widths();
        layoutLandscapeSmall();
    }

    public void layoutExpanded(int height) {
        widths();
        layoutPortrait(height);
    }

    public void layoutWide(int width) {
        widths();
        layoutPortraitWide(width);
    }

    public void layoutNarrow(int width) {
        widths();
        layoutPortraitCompact(width);
    }

    public void applyTaggedLayout(int width) {
        widths();
        applyWideLayout(width);
    }

    public void layoutWithTopOffset(String mode, int width, int top) {
        widths();
        applyTwoColumnLayout(mode, width, top);
    }
}
