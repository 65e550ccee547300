/*
 * Binds the activity_network_error layout, a ConstraintLayout root with an OK button and an image
 * view. bind resolves btn_ok and then imageView by id, and builds the binding only when both
 * exist. inflate creates the tree, optionally attaches it to a parent, and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.landerex.fm.R;

public final class NetworkErrorBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final ConstraintLayout root;
	@NonNull
	public final Button btnOk;
	@NonNull
	public final ImageView imageView;

	private NetworkErrorBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOk, @NonNull ImageView imageView) {
		this.root = rootView;
		this.btnOk = btnOk;
		this.imageView = imageView;
	}

	@NonNull
	public static NetworkErrorBinding bind(@NonNull View rootView) {
		// id tracks the lookup in progress. If btn_ok is absent, the error names btn_ok and
		// imageView is never searched; if only imageView is absent, it names imageView.
		int id = R.id.btn_ok;
		Button btnOk = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
		if (btnOk != null) {
			id = R.id.imageView;
			ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (imageView != null) {
				// The root must be a ConstraintLayout or this cast throws.
				return new NetworkErrorBinding((ConstraintLayout) rootView, btnOk, imageView);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static NetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NetworkErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_network_error, parent, false);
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
