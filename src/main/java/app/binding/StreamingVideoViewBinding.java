/*
 * Gives typed access to layout streaming_videoview: a RelativeLayout root holding two buttons, a
 * dimming image, a progress bar and a CustomVideoView. The inflate overloads build the tree and
 * pass its root to bind. bind looks up five children by id and fills rootLayout from the root
 * itself, throwing with the resource name of the first child that is absent. rootLayout and
 * rootView refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landerex.fm.R;
import com.landerex.fm.customview.CustomVideoView;

public final class StreamingVideoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final ImageView dimImg;

  @NonNull
  public final Button productDetailBtn;

  /**
   * rootLayout is the root view under a second name. It is filled by a cast in bind, not by a
   * lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ProgressBar streamingProgressBar;

  /**
   * The video view's project-specific type is kept on the field, so its own methods are callable
   * without a cast. The layout must declare that type at video_view.
   */
  @NonNull
  public final CustomVideoView videoView;

  private StreamingVideoViewBinding(@NonNull RelativeLayout rootView, @NonNull Button closeBtn,
      @NonNull ImageView dimImg, @NonNull Button productDetailBtn,
      @NonNull RelativeLayout rootLayout, @NonNull ProgressBar streamingProgressBar,
      @NonNull CustomVideoView videoView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.dimImg = dimImg;
    this.productDetailBtn = productDetailBtn;
    this.rootLayout = rootLayout;
    this.streamingProgressBar = streamingProgressBar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamingVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent and so gets no container's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreamingVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the inflated root. When attachToParent is true,
    // parent must not be null for addView.
    View root = inflater.inflate(R.layout.streaming_videoview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreamingVideoViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // Lookups run in field order. If both product_detail_btn and video_view are missing, only
    // product_detail_btn is named.
    missingId: {
      id = R.id.close_btn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.dim_img;
      ImageView dimImg = ViewBindings.findChildViewById(rootView, id);
      if (dimImg == null) {
        break missingId;
      }

      id = R.id.product_detail_btn;
      Button productDetailBtn = ViewBindings.findChildViewById(rootView, id);
      if (productDetailBtn == null) {
        break missingId;
      }

      // The cast runs before the progress bar and video view lookups. A root that is not a
      // RelativeLayout throws ClassCastException here, before those two are checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.streaming_progressBar;
      ProgressBar streamingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (streamingProgressBar == null) {
        break missingId;
      }

      id = R.id.video_view;
      CustomVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so both root fields hold one instance.
      return new StreamingVideoViewBinding((RelativeLayout) rootView, closeBtn, dimImg,
          productDetailBtn, rootLayout, streamingProgressBar, videoView);
    }
    // The missing view is named by its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
