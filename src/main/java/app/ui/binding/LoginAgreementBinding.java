/*
 * Holds typed references to the views of the activity_phone_login layout. Both inflate overloads
 * inflate the layout without attaching it, add it to the parent only on request, and hand the root
 * to bind. bind looks up each child by ID in a fixed order and returns a binding only when all of
 * them are found. If one is missing, it throws a NullPointerException naming the first missing
 * ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.utils.StatusBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginAgreementBinding implements ViewBinding {
  /**
   * The layout's root, which getRoot also returns.
   */
  public final ConstraintLayout rootView;

  public final View agreeBg;

  public final View btnAgree;

  public final Button btnBlePeripheralDebug;

  public final Button btnChangeDev;

  public final ImageView btnClose;

  public final RocketTextView btnGetVerifyCode;

  public final View checkViewBg;

  public final EditText etPhoneNumber;

  public final ConstraintLayout layoutAgree;

  public final ImageView layoutLogo;

  public final LinearLayout layoutPhoneNumber;

  public final ConstraintLayout layoutTitle;

  public final StatusBarView statusBarView;

  public final RocketTextView tvAgree;

  public LoginAgreementBinding(ConstraintLayout rootView, View agreeBg,
      View btnAgree, Button btnBlePeripheralDebug,
      Button btnChangeDev, ImageView btnClose,
      RocketTextView btnGetVerifyCode, View checkViewBg,
      EditText etPhoneNumber, ConstraintLayout layoutAgree,
      ImageView layoutLogo, LinearLayout layoutPhoneNumber,
      ConstraintLayout layoutTitle, StatusBarView statusBarView,
      RocketTextView tvAgree) {
    this.rootView = rootView;
    this.agreeBg = agreeBg;
    this.btnAgree = btnAgree;
    this.btnBlePeripheralDebug = btnBlePeripheralDebug;
    this.btnChangeDev = btnChangeDev;
    this.btnClose = btnClose;
    this.btnGetVerifyCode = btnGetVerifyCode;
    this.checkViewBg = checkViewBg;
    this.etPhoneNumber = etPhoneNumber;
    this.layoutAgree = layoutAgree;
    this.layoutLogo = layoutLogo;
    this.layoutPhoneNumber = layoutPhoneNumber;
    this.layoutTitle = layoutTitle;
    this.statusBarView = statusBarView;
    this.tvAgree = tvAgree;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LoginAgreementBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static LoginAgreementBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards, so root is the layout's own
    // root and not the parent. If attachToParent is true while parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginAgreementBinding bind(View rootView) {
    // Look up each required child view; throw if one is missing.
    int id;
    // Labeled block: any break jumps to the error path below, while finding every view returns
    // from inside the block.
    missingId: {
      id = R.id.agreeBg;
      // The lookup searches under rootView; a null result means the ID is absent from the inflated
      // hierarchy.
      View agreeBg = ViewBindings.findChildViewById(rootView, id);
      if (agreeBg == null) {
        break missingId;
      }

      id = R.id.btnAgree;
      View btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnBlePeripheralDebug;
      // The casts are unchecked, so a view with this ID but a different class throws
      // ClassCastException instead of the missing-view error.
      Button btnBlePeripheralDebug = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBlePeripheralDebug == null) {
        break missingId;
      }

      // This resource ID is snake_case, unlike the camelCase field it fills.
      id = R.id.btn_change_dev;
      Button btnChangeDev = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDev == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGetVerifyCode;
      RocketTextView btnGetVerifyCode = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnGetVerifyCode == null) {
        break missingId;
      }

      id = R.id.checkViewBg;
      View checkViewBg = ViewBindings.findChildViewById(rootView, id);
      if (checkViewBg == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.layoutAgree;
      ConstraintLayout layoutAgree = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.layoutLogo;
      ImageView layoutLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (layoutLogo == null) {
        break missingId;
      }

      id = R.id.layoutPhoneNumber;
      LinearLayout layoutPhoneNumber = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoneNumber == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tvAgree;
      RocketTextView tvAgree = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      // rootView is cast here, so a root that is not a ConstraintLayout throws ClassCastException
      // even when all children are present.
      return new LoginAgreementBinding((ConstraintLayout) rootView, agreeBg, btnAgree,
          btnBlePeripheralDebug, btnChangeDev, btnClose, btnGetVerifyCode, checkViewBg,
          etPhoneNumber, layoutAgree, layoutLogo, layoutPhoneNumber, layoutTitle, statusBarView,
          tvAgree);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
