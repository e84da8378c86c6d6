/*
 * Binds the children of the dialog_wifi_input layout, whose root is a LinearLayout, to final
 * fields. inflate builds the tree and may add it to a parent, and bind looks up fifteen required
 * children in a fixed order. It throws on the first one absent, and the constructor stores what
 * bind found. Among those children are three EditText fields, three ImageViews, a ProgressBar and
 * a plain View, and each must exist for bind to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class WifiInputDialogBinding implements ViewBinding {
  /**
   * Typed LinearLayout, unlike the ConstraintLayout roots of the other bindings, so bind's cast
   * needs the layout's root element to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RocketTextView btnConnect;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordOnly;

  @NonNull
  public final EditText etWifiName;

  @NonNull
  public final ImageView ivPasswordEye;

  @NonNull
  public final ImageView ivPasswordEyeOnly;

  @NonNull
  public final ImageView ivWifiNameArrow;

  @NonNull
  public final LinearLayout llConnectButton;

  @NonNull
  public final LinearLayout llInputPassword;

  @NonNull
  public final LinearLayout llOtherNetwork;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RocketTextView tvCancel;

  @NonNull
  public final RocketTextView tvTitle;

  @NonNull
  public final RocketTextView tvWifiNameHint;

  /**
   * Typed as plain View, so a widget of any class with id vTop satisfies bind, and callers get
   * only View methods unless they cast.
   */
  @NonNull
  public final View vTop;

  /**
   * Stores arguments without null checks. etPassword, etPasswordOnly and etWifiName share
   * EditText, and ivPasswordEye, ivPasswordEyeOnly and ivWifiNameArrow share ImageView, so a
   * reordered call still compiles but swaps views.
   */
  public WifiInputDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RocketTextView btnConnect, @NonNull EditText etPassword,
      @NonNull EditText etPasswordOnly, @NonNull EditText etWifiName, @NonNull ImageView ivPasswordEye,
      @NonNull ImageView ivPasswordEyeOnly, @NonNull ImageView ivWifiNameArrow,
      @NonNull LinearLayout llConnectButton, @NonNull LinearLayout llInputPassword,
      @NonNull LinearLayout llOtherNetwork, @NonNull ProgressBar pbLoading,
      @NonNull RocketTextView tvCancel, @NonNull RocketTextView tvTitle,
      @NonNull RocketTextView tvWifiNameHint, @NonNull View vTop) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.etPassword = etPassword;
    this.etPasswordOnly = etPasswordOnly;
    this.etWifiName = etWifiName;
    this.ivPasswordEye = ivPasswordEye;
    this.ivPasswordEyeOnly = ivPasswordEyeOnly;
    this.ivWifiNameArrow = ivWifiNameArrow;
    this.llConnectButton = llConnectButton;
    this.llInputPassword = llInputPassword;
    this.llOtherNetwork = llOtherNetwork;
    this.pbLoading = pbLoading;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
    this.tvWifiNameHint = tvWifiNameHint;
    this.vTop = vTop;
  }

  /**
   * Narrows the return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiInputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes produce no LayoutParams, and nothing is
    // attached; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiInputDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned root is the inflated view, not parent, while
    // parent still shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.dialog_wifi_input, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows addView, so if a child is missing the exception comes with the root already
    // in parent.
    return bind(root);
  }

  @NonNull
  public static WifiInputDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.btnConnect;
      RocketTextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPasswordOnly;
      EditText etPasswordOnly = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordOnly == null) {
        break missingId;
      }

      id = R.id.etWifiName;
      EditText etWifiName = ViewBindings.findChildViewById(rootView, id);
      if (etWifiName == null) {
        break missingId;
      }

      id = R.id.ivPasswordEye;
      ImageView ivPasswordEye = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordEye == null) {
        break missingId;
      }

      id = R.id.ivPasswordEyeOnly;
      ImageView ivPasswordEyeOnly = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordEyeOnly == null) {
        break missingId;
      }

      id = R.id.ivWifiNameArrow;
      ImageView ivWifiNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiNameArrow == null) {
        break missingId;
      }

      id = R.id.llConnectButton;
      LinearLayout llConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (llConnectButton == null) {
        break missingId;
      }

      id = R.id.llInputPassword;
      LinearLayout llInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (llInputPassword == null) {
        break missingId;
      }

      id = R.id.llOtherNetwork;
      LinearLayout llOtherNetwork = ViewBindings.findChildViewById(rootView, id);
      if (llOtherNetwork == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      // Only located here; bind does not change its visibility, so its initial state is whatever
      // the layout declares.
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      RocketTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWifiNameHint;
      RocketTextView tvWifiNameHint = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiNameHint == null) {
        break missingId;
      }

      id = R.id.vTop;
      // Because the local is a plain View, this lookup cannot fail with ClassCastException; only
      // an absent view takes the break.
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all fifteen lookups pass.
      return new WifiInputDialogBinding((LinearLayout) rootView, btnConnect, etPassword,
          etPasswordOnly, etWifiName, ivPasswordEye, ivPasswordEyeOnly, ivWifiNameArrow,
          llConnectButton, llInputPassword, llOtherNetwork, pbLoading, tvCancel, tvTitle,
          tvWifiNameHint, vTop);
    }
    // Example: if llOtherNetwork is absent, id holds R.id.llOtherNetwork, pbLoading and later ids
    // are never looked up, and the message ends with id/llOtherNetwork.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
