/*
 * Gives typed access to the views of layout activity_uracle_push: one text view and four buttons
 * under a ConstraintLayout root. The inflate overloads build the tree and pass the root to bind,
 * which resolves each child by id and throws with the resource name of the first one that is
 * absent. The root is exposed twice, through getRoot() and through mainLayout, and both refer to
 * the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landerex.fm.R;

public final class ActivityUracklePushBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alertText;

  @NonNull
  public final Button btnDelete7daysData;

  @NonNull
  public final Button btnGet7daysData;

  @NonNull
  public final Button btnGetData;

  @NonNull
  public final Button btnSavePushInfo;

  /**
   * mainLayout is the same object as rootView. It is filled by casting the root in bind, not by a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  private ActivityUracklePushBinding(@NonNull ConstraintLayout rootView, @NonNull TextView alertText,
      @NonNull Button btnDelete7daysData, @NonNull Button btnGet7daysData,
      @NonNull Button btnGetData, @NonNull Button btnSavePushInfo,
      @NonNull ConstraintLayout mainLayout) {
    this.rootView = rootView;
    this.alertText = alertText;
    this.btnDelete7daysData = btnDelete7daysData;
    this.btnGet7daysData = btnGet7daysData;
    this.btnGetData = btnGetData;
    this.btnSavePushInfo = btnSavePushInfo;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUracklePushBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without any container's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUracklePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the inflated root. Attaching happens separately
    // through addView, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_uracle_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUracklePushBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The views are checked in the order alert_text, then the delete, get-7-days, get and save
    // buttons. The first null leaves the block with that view's id still held in id.
    missingId: {
      id = R.id.alert_text;
      TextView alertText = ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.btn_delete_7days_data;
      Button btnDelete7daysData = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete7daysData == null) {
        break missingId;
      }

      id = R.id.btn_get_7days_data;
      Button btnGet7daysData = ViewBindings.findChildViewById(rootView, id);
      if (btnGet7daysData == null) {
        break missingId;
      }

      id = R.id.btn_get_data;
      Button btnGetData = ViewBindings.findChildViewById(rootView, id);
      if (btnGetData == null) {
        break missingId;
      }

      id = R.id.btn_save_push_info;
      Button btnSavePushInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePushInfo == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root cannot be found this way and
      // is cast instead. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      return new ActivityUracklePushBinding((ConstraintLayout) rootView, alertText,
          btnDelete7daysData, btnGet7daysData, btnGetData, btnSavePushInfo, mainLayout);
    }
    // The thrown message names the missing view in package:type/entry form, for example ending in
    // id/btn_get_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
