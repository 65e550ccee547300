/*
 * Gives typed access to layout auth_check_dialog: a confirm button and an image view under a
 * RelativeLayout root. inflate builds the tree and passes its root to bind, which requires both
 * children and throws with the resource name of whichever is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landerex.fm.R;

public final class AuthCheckDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAuthInfoConfirm;

  @NonNull
  public final ImageView imageView2;

  private AuthCheckDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAuthInfoConfirm,
      @NonNull ImageView imageView2) {
    this.rootView = rootView;
    this.btnAuthInfoConfirm = btnAuthInfoConfirm;
    this.imageView2 = imageView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthCheckDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without a container's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthCheckDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent. Attaching is done by addView only when requested,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.auth_check_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthCheckDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The button is checked before the image. If both are missing, only btn_auth_info_confirm
    // appears in the error.
    missingId: {
      id = R.id.btn_auth_info_confirm;
      Button btnAuthInfoConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthInfoConfirm == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. Any other type throws ClassCastException once
      // both lookups have passed.
      return new AuthCheckDialogBinding((RelativeLayout) rootView, btnAuthInfoConfirm, imageView2);
    }
    // The resource name is in package:type/entry form, so a missing image reports a name ending in
    // id/imageView2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
