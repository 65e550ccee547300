package com.melvivio.nfilter.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A layout that stacks a plain Button and an ImageView, both sized to fill this view. Each
 * constructor saves the context and then builds the two children in the same way.
 */
public class NFilterKeyButton extends RelativeLayout {
	private Context context;
	public NFilterKeyButton(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews(){
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View button = new Button(context);
		button.setLayoutParams(params);
		View imageView = new ImageView(context);
		imageView.setLayoutParams(params);
		// The ImageView is added last, so it draws on top of the button.
		addView(button);
		addView(imageView);
	}

	public NFilterKeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public NFilterKeyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
}
