/*
 * Wraps the activity_blue_main layout, a ConstraintLayout root with four buttons. The one-argument
 * inflate delegates to the three-argument form with no parent; that form inflates the layout and
 * calls bind. bind finds the buttons in field order and builds the binding, or throws a
 * NullPointerException naming the first button that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds four navigation buttons under a ConstraintLayout root. inflate reads
 * activity_blue_main.
 */
public final class NavButtonsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnGoToFastBLESend;

  @NonNull
  public final Button btnGoToReceive;

  @NonNull
  public final Button btnGoToRxSend;

  @NonNull
  public final Button btnGoToSend;

  /**
   * Arguments are stored in the order given, and bind passes them in field order. Adding a button
   * means adding a parameter, a field assignment and a lookup in bind together.
   */
  public NavButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGoToFastBLESend, @NonNull Button btnGoToReceive,
      @NonNull Button btnGoToRxSend, @NonNull Button btnGoToSend) {
    this.rootView = rootView;
    this.btnGoToFastBLESend = btnGoToFastBLESend;
    this.btnGoToReceive = btnGoToReceive;
    this.btnGoToRxSend = btnGoToRxSend;
    this.btnGoToSend = btnGoToSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent, so its sizing is set by
    // whichever container later receives getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_blue_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // A failed lookup leaves the block with id still set to that lookup's id. For example, if both
    // btnGoToRxSend and btnGoToSend are absent, the first break comes at btnGoToRxSend, and that
    // name is reported.
    missingId: {
      id = R.id.btnGoToFastBLESend;
      Button btnGoToFastBLESend = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToFastBLESend == null) {
        break missingId;
      }

      id = R.id.btnGoToReceive;
      Button btnGoToReceive = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToReceive == null) {
        break missingId;
      }

      id = R.id.btnGoToRxSend;
      Button btnGoToRxSend = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToRxSend == null) {
        break missingId;
      }

      id = R.id.btnGoToSend;
      Button btnGoToSend = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToSend == null) {
        break missingId;
      }

      return new NavButtonsBinding((ConstraintLayout) rootView, btnGoToFastBLESend, btnGoToReceive,
          btnGoToRxSend, btnGoToSend);
    }
    // The message carries the full resource name of the missing id rather than its number, ending
    // for example in id/btnGoToReceive.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
