/*
 * Gives typed access to the views of layout activity_secret. Either inflate overload builds the
 * view tree and passes its root to bind, which looks up four required children by id and throws at
 * the first one that is absent. The constructor is private and only bind calls it, so every
 * instance holds non-null views found under one root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landerex.fm.R;

public final class ActivitySecretBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final EditText editViewPw;

  @NonNull
  public final LinearLayout layoutViewPw;

  @NonNull
  public final TextView textViewValue;

  private ActivitySecretBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonConfirm,
      @NonNull EditText editViewPw, @NonNull LinearLayout layoutViewPw,
      @NonNull TextView textViewValue) {
    this.rootView = rootView;
    this.buttonConfirm = buttonConfirm;
    this.editViewPw = editViewPw;
    this.layoutViewPw = layoutViewPw;
    this.textViewValue = textViewValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecretBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so no container's layout parameters are applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecretBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that its layout parameters shape the root. Attaching is left
    // false here and done by addView below, so bind always receives the inflated root rather than
    // the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_secret, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecretBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // Lookups run in field order, so when several views are missing only the first one is
    // reported. For example, with button_confirm present and edit_view_pw absent, the error names
    // edit_view_pw.
    missingId: {
      id = R.id.button_confirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.edit_view_pw;
      EditText editViewPw = ViewBindings.findChildViewById(rootView, id);
      if (editViewPw == null) {
        break missingId;
      }

      id = R.id.layout_view_pw;
      LinearLayout layoutViewPw = ViewBindings.findChildViewById(rootView, id);
      if (layoutViewPw == null) {
        break missingId;
      }

      id = R.id.text_view_value;
      TextView textViewValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewValue == null) {
        break missingId;
      }

      // This cast assumes the layout's root is a RelativeLayout. Any other root type throws
      // ClassCastException here, after all four lookups have succeeded.
      return new ActivitySecretBinding((RelativeLayout) rootView, buttonConfirm, editViewPw,
          layoutViewPw, textViewValue);
    }
    // getResourceName returns the package:type/entry form, so the message ends in id/ followed by
    // the entry name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
