/*
 * Holds the views of the activity_wify_service layout: five buttons and three text views under a
 * ConstraintLayout root. The one-argument inflate calls the three-argument one with a null parent.
 * That one inflates the layout, adds it to the parent if asked, and calls bind. bind looks up all
 * eight children in field order and hands them to the constructor, or throws a
 * NullPointerException naming the first id that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds five buttons and three text views under a ConstraintLayout root. inflate reads
 * activity_wify_service.
 */
public final class TransferControlBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnGetLoadIp;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final TextView tvLocalIp;

  /**
   * tvReceiveInf is looked up under an id spelled exactly like the field, so renaming one means
   * renaming the other in bind.
   */
  @NonNull
  public final TextView tvReceiveInf;

  @NonNull
  public final TextView tvStatus;

  /**
   * Nothing here checks for null; bind is the path that makes sure all eight views exist before
   * this runs.
   */
  public TransferControlBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnGetLoadIp, @NonNull Button btnSend, @NonNull Button btnStart,
      @NonNull Button btnStop, @NonNull TextView tvLocalIp, @NonNull TextView tvReceiveInf,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnGetLoadIp = btnGetLoadIp;
    this.btnSend = btnSend;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.tvLocalIp = tvLocalIp;
    this.tvReceiveInf = tvReceiveInf;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so the returned root has no parent and
    // no layout params derived from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // The false argument keeps the inflater from attaching the tree itself. When attachment is
    // requested, it happens once through addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_wify_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferControlBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Lookups run in field order, and the first null jumps past the return. For example, if only
    // tvStatus is absent, seven lookups succeed, id ends as R.id.tvStatus, and the message names
    // tvStatus.
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnGetLoadIp;
      Button btnGetLoadIp = ViewBindings.findChildViewById(rootView, id);
      if (btnGetLoadIp == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnStop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.tvLocalIp;
      TextView tvLocalIp = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalIp == null) {
        break missingId;
      }

      id = R.id.tvReceiveInf;
      TextView tvReceiveInf = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveInf == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException for any other root
      // type, even though all eight children were found.
      return new TransferControlBinding((ConstraintLayout) rootView, btnClear, btnGetLoadIp,
          btnSend, btnStart, btnStop, tvLocalIp, tvReceiveInf, tvStatus);
    }
    // getResourceName turns the failed id into its full resource name for the message, ending for
    // example in id/btnGetLoadIp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
