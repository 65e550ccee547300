/*
 * Gives typed access to layout layout_sub_web_pop: a close image, a title text and a WebView under
 * a ConstraintLayout root. The inflate overloads build the tree and pass its root to bind. bind
 * resolves the three required children and throws with the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landerex.fm.R;

public final class SubWebPopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView subWebTitle;

  @NonNull
  public final WebView subWebview;

  private SubWebPopBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView subWebTitle, @NonNull WebView subWebview) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.subWebTitle = subWebTitle;
    this.subWebview = subWebview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubWebPopBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubWebPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind gets the layout's own root. It is added to parent
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_sub_web_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubWebPopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The order is btn_close, sub_web_title, sub_webview. When the title and the WebView are both
    // missing, the error names sub_web_title.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.sub_web_title;
      TextView subWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (subWebTitle == null) {
        break missingId;
      }

      id = R.id.sub_webview;
      WebView subWebview = ViewBindings.findChildViewById(rootView, id);
      if (subWebview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other type throws ClassCastException here, after
      // all three lookups succeed.
      return new SubWebPopBinding((ConstraintLayout) rootView, btnClose, subWebTitle, subWebview);
    }
    // The message ends in the missing view's resource name in package:type/entry form, for example
    // ending in id/sub_webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
