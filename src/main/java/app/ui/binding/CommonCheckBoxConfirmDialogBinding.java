/*
 * Keeps final references to the twelve views of the common_check_box_confirm_dialog layout: the
 * root plus eleven children looked up by id. Both inflate overloads build the tree from that
 * layout and pass it to bind. bind is the single place the lookups happen, so a tree obtained
 * elsewhere can be bound the same way. It checks the ids in declaration order and builds the
 * binding only after all eleven are found. Otherwise it throws a NullPointerException that names
 * the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class CommonCheckBoxConfirmDialogBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind does no cast for it and accepts any view class under this id.
   */
  @NonNull
  public final View agreeBg;

  @NonNull
  public final RocketTextView btnAgree;

  @NonNull
  public final RocketTextView btnAgreeTips;

  @NonNull
  public final RocketTextView btnReject;

  /**
   * A nested ConstraintLayout found by id. It is a separate view from rootView, which is the top
   * element itself.
   */
  @NonNull
  public final ConstraintLayout checkLayout;

  @NonNull
  public final View checkViewBg;

  @NonNull
  public final ConstraintLayout layoutAgree;

  @NonNull
  public final LinearLayout llAgree;

  @NonNull
  public final RocketTextView tvAgree;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final RocketTextView tvTitile;

  public CommonCheckBoxConfirmDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View agreeBg, @NonNull RocketTextView btnAgree,
      @NonNull RocketTextView btnAgreeTips, @NonNull RocketTextView btnReject,
      @NonNull ConstraintLayout checkLayout, @NonNull View checkViewBg,
      @NonNull ConstraintLayout layoutAgree, @NonNull LinearLayout llAgree,
      @NonNull RocketTextView tvAgree, @NonNull TextView tvSubTitle,
      @NonNull RocketTextView tvTitile) {
    this.rootView = rootView;
    this.agreeBg = agreeBg;
    this.btnAgree = btnAgree;
    this.btnAgreeTips = btnAgreeTips;
    this.btnReject = btnReject;
    this.checkLayout = checkLayout;
    this.checkViewBg = checkViewBg;
    this.layoutAgree = layoutAgree;
    this.llAgree = llAgree;
    this.tvAgree = tvAgree;
    this.tvSubTitle = tvSubTitle;
    this.tvTitile = tvTitile;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated without a parent and is not attached. Its layout params come only from
   * the layout file, and the caller places getRoot() itself.
   */
  @NonNull
  public static CommonCheckBoxConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonCheckBoxConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. The view is added by the next lines only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.common_check_box_confirm_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonCheckBoxConfirmDialogBinding bind(@NonNull View rootView) {
    // id tracks the id of the lookup in progress, so after a break it holds the one that was not
    // found.
    int id;
    missingId: {
      id = R.id.agreeBg;
      // No cast here, so this step can fail only by the id being absent. The typed steps below
      // also throw ClassCastException if the view found is of another class.
      View agreeBg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (agreeBg == null) {
        break missingId;
      }

      id = R.id.btnAgree;
      RocketTextView btnAgree = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnAgreeTips;
      RocketTextView btnAgreeTips = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnAgreeTips == null) {
        break missingId;
      }

      id = R.id.btnReject;
      RocketTextView btnReject = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.checkLayout;
      ConstraintLayout checkLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.checkViewBg;
      View checkViewBg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (checkViewBg == null) {
        break missingId;
      }

      id = R.id.layoutAgree;
      ConstraintLayout layoutAgree = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.llAgree;
      LinearLayout llAgree = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llAgree == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      RocketTextView tvAgree = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitile;
      RocketTextView tvTitile = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitile == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The cast of rootView throws
      // ClassCastException if the tree's root is not a ConstraintLayout.
      return new CommonCheckBoxConfirmDialogBinding((ConstraintLayout) rootView, agreeBg,
          btnAgree, btnAgreeTips, btnReject, checkLayout, checkViewBg, layoutAgree, llAgree,
          tvAgree, tvSubTitle, tvTitile);
    }
    // Example: agreeBg through checkLayout are present and checkViewBg is absent. The break leaves
    // id at R.id.checkViewBg, and the message names that entry. Later views such as tvAgree go
    // unchecked even if they are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
