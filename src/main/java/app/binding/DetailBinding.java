/*
 * Gives typed access to the seven required child views of the activity_detail layout, whose root
 * is a RelativeLayout. inflate creates the tree without attaching it, optionally adds it to a
 * parent, and passes it to bind. bind looks up each child by resource id and builds the immutable
 * binding only when all of them are found. Any missing child stops binding with an exception that
 * names that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landerex.fm.R;

public final class DetailBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final ImageView imageDetailImg;
	@NonNull
	public final LinearLayout layoutDetailText;
	@NonNull
	public final LinearLayout layoutDetailTitle;
	@NonNull
	public final TextView textDetailExtdata;
	@NonNull
	public final TextView textDetailMessage;
	@NonNull
	public final TextView textDetailTitle;
	@NonNull
	public final Button videoViewBtn;

	/**
	 * Only bind calls this, and only after every lookup has succeeded, so no field is ever null;
	 * the layout_detail_tilte view is stored as layoutDetailTitle.
	 */
	private DetailBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageDetailImg, @NonNull LinearLayout layoutDetailText, @NonNull LinearLayout layoutDetailTilte, @NonNull TextView textDetailExtdata, @NonNull TextView textDetailMessage, @NonNull TextView textDetailTitle, @NonNull Button videoViewBtn) {
		this.root = rootView;
		this.imageDetailImg = imageDetailImg;
		this.layoutDetailText = layoutDetailText;
		this.layoutDetailTitle = layoutDetailTilte;
		this.textDetailExtdata = textDetailExtdata;
		this.textDetailMessage = textDetailMessage;
		this.textDetailTitle = textDetailTitle;
		this.videoViewBtn = videoViewBtn;
	}

	@NonNull
	public static DetailBinding bind(@NonNull View rootView) {
		// id always holds the resource id of the lookup in progress, so a failed check falls
		// through to the throw with the first missing id still in it; if text_detail_message is
		// absent, for example, the four earlier views are found and the error names
		// text_detail_message.
		int id = R.id.image_detail_img;
		ImageView imageDetailImg = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
		if (imageDetailImg != null) {
			id = R.id.layout_detail_text;
			LinearLayout layoutDetailText = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (layoutDetailText != null) {
				id = R.id.layout_detail_tilte;
				LinearLayout layoutDetailTilte = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
				if (layoutDetailTilte != null) {
					id = R.id.text_detail_extdata;
					TextView textDetailExtdata = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
					if (textDetailExtdata != null) {
						id = R.id.text_detail_message;
						TextView textDetailMessage = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
						if (textDetailMessage != null) {
							id = R.id.text_detail_title;
							TextView textDetailTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
							if (textDetailTitle != null) {
								id = R.id.videoViewBtn;
								Button videoViewBtn = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
								if (videoViewBtn != null) {
									// The cast requires the layout root to be a RelativeLayout;
									// any other root type fails here with ClassCastException.
									return new DetailBinding((RelativeLayout) rootView, imageDetailImg, layoutDetailText, layoutDetailTilte, textDetailExtdata, textDetailMessage, textDetailTitle, videoViewBtn);
								}
							}
						}
					}
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static DetailBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing false stops the inflater from attaching the view, while parent still supplies
		// its layout parameters; attaching happens below so that bind always receives the inflated
		// root itself.
		View root = inflater.inflate(R.layout.activity_detail, parent, false);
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
