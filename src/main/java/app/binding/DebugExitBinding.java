/*
 * Wraps the root ConstraintLayout of the activity_debug_exit layout, which exposes no child views.
 * inflate builds the view tree and hands it to bind, which only casts the root, and callers reach
 * the tree through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.landerex.fm.R;

public final class DebugExitBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final ConstraintLayout root;

	private DebugExitBinding(@NonNull ConstraintLayout rootView) {
		this.root = rootView;
	}

	@NonNull
	public static DebugExitBinding bind(@NonNull View rootView) {
		// With no child lookups that could fail, this explicit check is the only thing that
		// reports a null root by name before the cast.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		return new DebugExitBinding((ConstraintLayout) rootView);
	}

	@NonNull
	public static DebugExitBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DebugExitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_debug_exit, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return this.root;
	}
}
