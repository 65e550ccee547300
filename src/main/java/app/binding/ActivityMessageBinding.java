/*
 * Inflates activity_message without a parent, finds the list, close and back views once so callers
 * reach them as fields, and hands back the root RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landerex.fm.R;

/**
 * Binds activity_message: the message list and its close and back buttons.
 */
public final class ActivityMessageBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final RecyclerView recyclerView;
	@NonNull
	public final ImageView close;
	@NonNull
	public final ImageView back;

	private ActivityMessageBinding(@NonNull View rootView) {
		this.root = (RelativeLayout) rootView;
		this.recyclerView = rootView.findViewById(R.id.recyclerView);
		this.close = rootView.findViewById(R.id.close);
		this.back = rootView.findViewById(R.id.back);
	}

	@NonNull
	public static ActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
		// With a null parent and attachToRoot false, the root stays detached, and its own layout_
		// attributes wait for the params a future parent supplies.
		return new ActivityMessageBinding(inflater.inflate(R.layout.activity_message, null, false));
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}
}
