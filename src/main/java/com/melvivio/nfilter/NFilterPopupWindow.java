/*
 * Subclass of PopupWindow that adds no behaviour of its own: each constructor forwards its
 * arguments unchanged to the matching PopupWindow constructor, except the (View, int, int) form,
 * which passes the focusable flag explicitly.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class NFilterPopupWindow extends PopupWindow
{
	public NFilterPopupWindow()
	{
		super();
	}

	public NFilterPopupWindow(Context localContext, AttributeSet paramAttributeSet)
	{
		super(localContext, paramAttributeSet);
	}

	public NFilterPopupWindow(Context localContext, AttributeSet paramAttributeSet, int paramInint1)
	{
		super(localContext, paramAttributeSet, paramInint1);
	}

	public NFilterPopupWindow(Context localContext, AttributeSet paramAttributeSet, int paramInint1, int paramInint2)
	{
		super(localContext, paramAttributeSet, paramInint1, paramInint2);
	}

	public NFilterPopupWindow(int paramInint1, int paramInint2)
	{
		super(paramInint1, paramInint2);
	}

	public NFilterPopupWindow(View paramView)
	{
		super(paramView);
	}

	public NFilterPopupWindow(View paramView, int paramInint1, int paramInint2)
	{
		// Passing false keeps the popup non-focusable, which matches what PopupWindow's own
		// three-argument constructor does.
		super(paramView, paramInint1, paramInint2, false);
	}

	public NFilterPopupWindow(View paramView, int paramInint1, int paramInint2, boolean paramBoolean)
	{
		super(paramView, paramInint1, paramInint2, paramBoolean);
	}
}
