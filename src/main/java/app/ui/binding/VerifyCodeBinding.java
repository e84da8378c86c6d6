/*
 * Keeps final references to the ConstraintLayout root and ten child views of the
 * activity_verify_code layout. Both inflate overloads build the tree and pass it to bind. bind
 * looks up each child id in field order and builds the binding only when all ten are found. The
 * first id it cannot find is turned into a NullPointerException carrying that id's resource name.
 * Callers reach every view through these fields, so the layout must keep each id and view class
 * for bind to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.utils.StatusBarView;

/**
 * Binds activity_verify_code (see inflate) or an existing view tree.
 */
public final class VerifyCodeBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the tree. bind casts the received view to ConstraintLayout, which must therefore be
   * the layout's top element type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RocketTextView btnGetVerifyCode;

  /**
   * The one EditText field in this binding. bind casts to EditText, so the element under this id
   * must be one or a subclass.
   */
  @NonNull
  public final EditText etVerifyCode;

  /**
   * Bound as an ImageView. bind casts to ImageView, so the layout element with this id must be an
   * ImageView or a subclass.
   */
  @NonNull
  public final ImageView layoutLogo;

  @NonNull
  public final RelativeLayout layoutPhoneNumber;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final RocketTextView tvCountDownTime;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final RocketTextView tvResend;

  /**
   * Takes the views as given and performs no checks. bind is the path that guarantees each
   * reference is non-null.
   */
  public VerifyCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull RocketTextView btnGetVerifyCode, @NonNull EditText etVerifyCode,
      @NonNull ImageView layoutLogo, @NonNull RelativeLayout layoutPhoneNumber,
      @NonNull ConstraintLayout layoutTitle, @NonNull StatusBarView statusBarView,
      @NonNull RocketTextView tvCountDownTime, @NonNull TextView tvPhoneNum,
      @NonNull RocketTextView tvResend) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnGetVerifyCode = btnGetVerifyCode;
    this.etVerifyCode = etVerifyCode;
    this.layoutLogo = layoutLogo;
    this.layoutPhoneNumber = layoutPhoneNumber;
    this.layoutTitle = layoutTitle;
    this.statusBarView = statusBarView;
    this.tvCountDownTime = tvCountDownTime;
    this.tvPhoneNum = tvPhoneNum;
    this.tvResend = tvResend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is not attached to any parent and gets no parent layout params. The caller attaches
   * getRoot(), typically as an activity's content.
   */
  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Supplying parent with false lets the inflater derive layout params from parent without
    // adding the view. Adding is done just below, only when requested.
    View root = inflater.inflate(R.layout.activity_verify_code, parent, false);
    if (attachToParent) {
      // Executed only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyCodeBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it identifies the view that was absent.
    int id;
    // A break at any step leaves the block at once, so later ids are never checked and only the
    // first absent one is reported.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnGetVerifyCode;
      RocketTextView btnGetVerifyCode = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnGetVerifyCode == null) {
        break missingId;
      }

      id = R.id.etVerifyCode;
      EditText etVerifyCode = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etVerifyCode == null) {
        break missingId;
      }

      id = R.id.layoutLogo;
      ImageView layoutLogo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutLogo == null) {
        break missingId;
      }

      id = R.id.layoutPhoneNumber;
      RelativeLayout layoutPhoneNumber = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoneNumber == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = (StatusBarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tvCountDownTime;
      RocketTextView tvCountDownTime = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvCountDownTime == null) {
        break missingId;
      }

      id = R.id.tvPhoneNum;
      TextView tvPhoneNum = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tvResend;
      RocketTextView tvResend = (RocketTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. A root that is not a ConstraintLayout fails
      // here with ClassCastException instead of the missing-view message.
      return new VerifyCodeBinding((ConstraintLayout) rootView, btnClose, btnGetVerifyCode,
          etVerifyCode, layoutLogo, layoutPhoneNumber, layoutTitle, statusBarView, tvCountDownTime,
          tvPhoneNum, tvResend);
    }
    // Example: btnClose through etVerifyCode are found but layoutLogo is not. id holds
    // R.id.layoutLogo, and the message ends with its resource name, ending in id/layoutLogo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
