/*
 * Holds direct references to the views of the common_bottom_dialog layout, so callers can reach
 * them without repeated id lookups. Both inflate overloads build the tree from that layout and
 * pass it to bind. bind looks up six child ids in a fixed order and builds the instance only when
 * every one is found. If any id is absent, bind throws a NullPointerException naming the first one
 * it could not find. All fields are final and set once, so a built instance never holds a null
 * view.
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

public final class CommonBottomDialogBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the bound tree. bind casts the passed view to ConstraintLayout, so the layout's top
   * element must be that type or a ClassCastException follows.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RocketTextView btnAgree;

  @NonNull
  public final RocketTextView btnAgreeTips;

  @NonNull
  public final RocketTextView btnReject;

  @NonNull
  public final LinearLayout llAgree;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final RocketTextView tvTitile;

  public CommonBottomDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RocketTextView btnAgree, @NonNull RocketTextView btnAgreeTips,
      @NonNull RocketTextView btnReject, @NonNull LinearLayout llAgree,
      @NonNull TextView tvSubTitle, @NonNull RocketTextView tvTitile) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnAgreeTips = btnAgreeTips;
    this.btnReject = btnReject;
    this.llAgree = llAgree;
    this.tvSubTitle = tvSubTitle;
    this.tvTitile = tvTitile;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated with no parent, so it is detached and gets no layout params from a
   * parent. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static CommonBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without
    // attaching the view. Attaching happens on the next lines only when asked, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.common_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonBottomDialogBinding bind(@NonNull View rootView) {
    // id always holds the id last tried, so after a break it names the view that was absent.
    int id;
    // Lookups run in field order, and a break at any step skips the rest. Only the first absent id
    // is reported, even when several are absent.
    missingId: {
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

      id = R.id.llAgree;
      LinearLayout llAgree = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (llAgree == null) {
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

      return new CommonBottomDialogBinding((ConstraintLayout) rootView, btnAgree, btnAgreeTips,
          btnReject, llAgree, tvSubTitle, tvTitile);
    }
    // Example: btnAgree is found but btnAgreeTips is not. The break leaves id at
    // R.id.btnAgreeTips, and the message ends with its resource name, which ends in
    // id/btnAgreeTips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
