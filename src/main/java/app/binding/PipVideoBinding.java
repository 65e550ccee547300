/*
 * Binds the activity_pip_video layout, whose FrameLayout root also serves as the activityPipVideo
 * field, and its required MovieView child. inflate creates the tree, optionally attaches it, and
 * calls bind, which throws naming pip_player_view if that child is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landerex.fm.R;
import com.landerex.fm.customview.MovieView;

public final class PipVideoBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final FrameLayout root;
	@NonNull
	public final FrameLayout activityPipVideo;
	@NonNull
	public final MovieView pipPlayerView;

	private PipVideoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout activityPipVideo, @NonNull MovieView pipPlayerView) {
		this.root = rootView;
		this.activityPipVideo = activityPipVideo;
		this.pipPlayerView = pipPlayerView;
	}

	@NonNull
	public static PipVideoBinding bind(@NonNull View rootView) {
		// The root view itself is the activity_pip_video view, so it is taken by a cast rather
		// than a child lookup; root and activityPipVideo end up as the same object.
		FrameLayout activityPipVideo = (FrameLayout) rootView;
		int id = R.id.pip_player_view;
		// A view with this id that is not a MovieView fails with ClassCastException, not with the
		// missing-view error.
		MovieView pipPlayerView = (MovieView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
		if (pipPlayerView != null) {
			return new PipVideoBinding((FrameLayout) rootView, activityPipVideo, pipPlayerView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static PipVideoBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PipVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_pip_video, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return this.root;
	}
}
