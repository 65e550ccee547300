/*
 * Gives typed access to layout dialog_common, a ConstraintLayout that holds title and message
 * texts, a cancel area with two texts and a button, an image container with a
 * PorterShapeImageView, several buttons, two divider views and a Barrier. The inflate overloads
 * build the tree and pass its root to bind. bind looks up fifteen children by id and takes rootCl
 * from the root itself, throwing at the first child it cannot find. Every public field is final
 * and non-null once bind returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.landerex.fm.R;

public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bigMessageTv;

  /**
   * A Barrier is a ConstraintLayout helper placed from the views it references. It is bound like
   * any other child, so the layout must contain body_barrier or bind fails.
   */
  @NonNull
  public final Barrier bodyBarrier;

  @NonNull
  public final ConstraintLayout cancelCl;

  @NonNull
  public final Button cancleBtn;

  @NonNull
  public final TextView cancleMainTxt;

  @NonNull
  public final TextView cancleSubTxt;

  /**
   * horizonLine and verticalLine are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View horizonLine;

  @NonNull
  public final ConstraintLayout imageCl;

  @NonNull
  public final PorterShapeImageView imageView;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final Button okBlackBtn;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final Button oneBtn;

  /**
   * rootCl is the same object as rootView. It is obtained by casting the root rather than by
   * looking up an id.
   */
  @NonNull
  public final ConstraintLayout rootCl;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final View verticalLine;

  private DialogCommonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bigMessageTv,
      @NonNull Barrier bodyBarrier, @NonNull ConstraintLayout cancelCl, @NonNull Button cancleBtn,
      @NonNull TextView cancleMainTxt, @NonNull TextView cancleSubTxt, @NonNull View horizonLine,
      @NonNull ConstraintLayout imageCl, @NonNull PorterShapeImageView imageView,
      @NonNull TextView messageTv, @NonNull Button okBlackBtn, @NonNull Button okBtn,
      @NonNull Button oneBtn, @NonNull ConstraintLayout rootCl, @NonNull TextView titleTv,
      @NonNull View verticalLine) {
    this.rootView = rootView;
    this.bigMessageTv = bigMessageTv;
    this.bodyBarrier = bodyBarrier;
    this.cancelCl = cancelCl;
    this.cancleBtn = cancleBtn;
    this.cancleMainTxt = cancleMainTxt;
    this.cancleSubTxt = cancleSubTxt;
    this.horizonLine = horizonLine;
    this.imageCl = imageCl;
    this.imageView = imageView;
    this.messageTv = messageTv;
    this.okBlackBtn = okBlackBtn;
    this.okBtn = okBtn;
    this.oneBtn = oneBtn;
    this.rootCl = rootCl;
    this.titleTv = titleTv;
    this.verticalLine = verticalLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without any container's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by addView only when attachToParent is true. That
    // path needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The lookups follow field order. The first missing id leaves the block, so when several views
    // are absent the error names the earliest one; for example, ok_btn is named before one_btn.
    missingId: {
      id = R.id.big_message_tv;
      TextView bigMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (bigMessageTv == null) {
        break missingId;
      }

      id = R.id.body_barrier;
      // findChildViewById is generic and the view's type is fixed by this assignment. If the view
      // at body_barrier is not a Barrier, the implicit cast throws ClassCastException rather than
      // producing the missing-view error.
      Barrier bodyBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bodyBarrier == null) {
        break missingId;
      }

      id = R.id.cancel_cl;
      ConstraintLayout cancelCl = ViewBindings.findChildViewById(rootView, id);
      if (cancelCl == null) {
        break missingId;
      }

      id = R.id.cancle_btn;
      Button cancleBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancleBtn == null) {
        break missingId;
      }

      id = R.id.cancle_main_txt;
      TextView cancleMainTxt = ViewBindings.findChildViewById(rootView, id);
      if (cancleMainTxt == null) {
        break missingId;
      }

      id = R.id.cancle_sub_txt;
      TextView cancleSubTxt = ViewBindings.findChildViewById(rootView, id);
      if (cancleSubTxt == null) {
        break missingId;
      }

      id = R.id.horizon_line;
      View horizonLine = ViewBindings.findChildViewById(rootView, id);
      if (horizonLine == null) {
        break missingId;
      }

      id = R.id.image_cl;
      ConstraintLayout imageCl = ViewBindings.findChildViewById(rootView, id);
      if (imageCl == null) {
        break missingId;
      }

      id = R.id.imageView;
      // The image view comes from an external library class. The layout must declare that exact
      // type at imageView for this assignment to succeed.
      PorterShapeImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.message_tv;
      TextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.ok_black_btn;
      Button okBlackBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBlackBtn == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.one_btn;
      Button oneBtn = ViewBindings.findChildViewById(rootView, id);
      if (oneBtn == null) {
        break missingId;
      }

      // The cast happens before the title_tv and vertical_line lookups. A root that is not a
      // ConstraintLayout therefore throws ClassCastException here, before those two views are
      // checked.
      ConstraintLayout rootCl = (ConstraintLayout) rootView;

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.vertical_line;
      View verticalLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalLine == null) {
        break missingId;
      }

      // rootView and rootCl receive the same instance, cast twice.
      return new DialogCommonBinding((ConstraintLayout) rootView, bigMessageTv, bodyBarrier,
          cancelCl, cancleBtn, cancleMainTxt, cancleSubTxt, horizonLine, imageCl, imageView,
          messageTv, okBlackBtn, okBtn, oneBtn, rootCl, titleTv, verticalLine);
    }
    // The message carries the resource name in package:type/entry form, for example ending in
    // id/cancle_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
