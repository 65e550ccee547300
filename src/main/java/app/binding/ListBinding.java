/*
 * Binds the activity_list layout, a RelativeLayout root holding a title LinearLayout and a
 * ListView. inflate builds the tree and optionally attaches it. bind then resolves both children
 * by id and fails with an exception naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landerex.fm.R;

public final class ListBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final LinearLayout layoutListTitle;
	@NonNull
	public final ListView listView;

	private ListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout layoutListTilte, @NonNull ListView listView) {
		this.root = rootView;
		this.layoutListTitle = layoutListTilte;
		this.listView = listView;
	}

	@NonNull
	public static ListBinding bind(@NonNull View rootView) {
		// The title view is looked up under the id layout_list_tilte and stored as
		// layoutListTitle; id is reassigned before each lookup so the error message below names
		// whichever lookup failed.
		int id = R.id.layout_list_tilte;
		LinearLayout layoutListTilte = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
		if (layoutListTilte != null) {
			id = R.id.listView;
			ListView listView = (ListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (listView != null) {
				return new ListBinding((RelativeLayout) rootView, layoutListTilte, listView);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static ListBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attachToRoot false keeps the returned view as the layout root, which bind
		// needs in order to cast it.
		View root = inflater.inflate(R.layout.activity_list, parent, false);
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
