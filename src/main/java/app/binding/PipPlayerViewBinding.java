/*
 * Gives typed access to the views of layout pip_player_view. Unlike a standalone layout, this one
 * is inflated straight into a caller-supplied parent, and that parent becomes the binding's root.
 * bind requires six children: three image buttons, a PlayerView, a SurfaceView and a plain View.
 * It throws with the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landerex.fm.R;

public final class PipPlayerViewBinding implements ViewBinding {
  /**
   * rootView is typed as View because it holds whatever view was passed to bind, which is the
   * parent when inflate is used.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton fastForward;

  @NonNull
  public final ImageButton fastRewind;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final View shade;

  @NonNull
  public final SurfaceView surface;

  @NonNull
  public final ImageButton toggle;

  private PipPlayerViewBinding(@NonNull View rootView, @NonNull ImageButton fastForward,
      @NonNull ImageButton fastRewind, @NonNull PlayerView playerView, @NonNull View shade,
      @NonNull SurfaceView surface, @NonNull ImageButton toggle) {
    this.rootView = rootView;
    this.fastForward = fastForward;
    this.fastRewind = fastRewind;
    this.playerView = playerView;
    this.shade = shade;
    this.surface = surface;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PipPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected with the message "parent" before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Their ids are therefore
    // found by searching parent, and parent itself is passed to bind.
    inflater.inflate(R.layout.pip_player_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PipPlayerViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The children are checked in the order fast_forward, fast_rewind, player_view, shade,
    // surface, toggle. Only the first missing one is reported.
    missingId: {
      id = R.id.fast_forward;
      ImageButton fastForward = ViewBindings.findChildViewById(rootView, id);
      if (fastForward == null) {
        break missingId;
      }

      id = R.id.fast_rewind;
      ImageButton fastRewind = ViewBindings.findChildViewById(rootView, id);
      if (fastRewind == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.shade;
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.surface;
      SurfaceView surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      id = R.id.toggle;
      ImageButton toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // The root is stored as given without a cast, so bind accepts any view type whose
      // descendants include all six ids.
      return new PipPlayerViewBinding(rootView, fastForward, fastRewind, playerView, shade, surface,
          toggle);
    }
    // The message ends with the missing view's resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
