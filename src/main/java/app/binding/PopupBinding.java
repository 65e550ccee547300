/*
 * Binds the activity_popup layout, a RelativeLayout root holding a horizontal ProgressBar and an
 * ObservableWebView. inflate builds the tree without attaching it, adds it to parent when asked,
 * and calls bind. bind finds both children by id and returns the binding only if both are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landerex.fm.R;
import com.landerex.fm.customview.ObservableWebView;

public final class PopupBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final ProgressBar popupProgressbarHorizontal;
	@NonNull
	public final ObservableWebView popupWebView;

	private PopupBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar popupProgressbarHorizontal, @NonNull ObservableWebView popupWebView) {
		this.root = rootView;
		this.popupProgressbarHorizontal = popupProgressbarHorizontal;
		this.popupWebView = popupWebView;
	}

	@NonNull
	public static PopupBinding bind(@NonNull View rootView) {
		// The progress bar is searched first; if it is missing, id still holds its value and the
		// exception names popupProgressbarHorizontal without the web view being looked up.
		int id = R.id.popupProgressbarHorizontal;
		ProgressBar popupProgressbarHorizontal = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
		if (popupProgressbarHorizontal != null) {
			id = R.id.popupWebView;
			// This cast requires the child to be an ObservableWebView, not just any WebView.
			ObservableWebView popupWebView = (ObservableWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (popupWebView != null) {
				return new PopupBinding((RelativeLayout) rootView, popupProgressbarHorizontal, popupWebView);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static PopupBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// With attachToRoot false the inflater returns the RelativeLayout root that bind casts.
		View root = inflater.inflate(R.layout.activity_popup, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return this.root;
	}
}
