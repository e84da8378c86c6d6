/*
 * Gives typed access to the views of the activity_blue_receive layout. Both inflate overloads end
 * in bind, which is also the entry point for a tree that was inflated elsewhere. bind looks up the
 * twelve children in field order and either builds the binding or throws a NullPointerException
 * naming the first id it could not find. Fields are final, so a binding never changes after bind
 * returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a debug panel of nine buttons and three text views under a LinearLayout root. inflate reads
 * activity_blue_receive.
 */
public final class DebugPanelBinding implements ViewBinding {
  /**
   * rootView is the view passed to bind, cast to LinearLayout; unlike the children, it is not
   * searched for by id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnCloseAdv;

  @NonNull
  public final Button btnOption;

  @NonNull
  public final Button btnResetVersion;

  @NonNull
  public final Button btnRestDebugTest;

  @NonNull
  public final Button btnSendMessage;

  @NonNull
  public final Button btnSendTest;

  @NonNull
  public final Button btnStart;

  /**
   * restartWifiService lacks the btn prefix of the other buttons; bind looks it up by the id of
   * the same spelling.
   */
  @NonNull
  public final Button restartWifiService;

  @NonNull
  public final TextView tvDebugInfo;

  @NonNull
  public final TextView tvReceiveInfo;

  @NonNull
  public final TextView tvStatus;

  /**
   * Takes the root first, then the buttons and text views in the order bind passes them. No
   * argument is checked here, so a direct caller must make sure every view is non-null.
   */
  public DebugPanelBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnCloseAdv, @NonNull Button btnOption, @NonNull Button btnResetVersion,
      @NonNull Button btnRestDebugTest, @NonNull Button btnSendMessage,
      @NonNull Button btnSendTest, @NonNull Button btnStart, @NonNull Button restartWifiService,
      @NonNull TextView tvDebugInfo, @NonNull TextView tvReceiveInfo, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCloseAdv = btnCloseAdv;
    this.btnOption = btnOption;
    this.btnResetVersion = btnResetVersion;
    this.btnRestDebugTest = btnRestDebugTest;
    this.btnSendMessage = btnSendMessage;
    this.btnSendTest = btnSendTest;
    this.btnStart = btnStart;
    this.restartWifiService = restartWifiService;
    this.tvDebugInfo = tvDebugInfo;
    this.tvReceiveInfo = tvReceiveInfo;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false gives a detached tree with no layout params from a
    // parent, so the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_blue_receive, parent, false);
    if (attachToParent) {
      // This line runs only when attachToParent is true, so inflate called with true and a null
      // parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // findChildViewById returns null when no view under rootView has the id, and each null leaves
    // this block at once. For example, in a layout without btnOption, the lookups stop after
    // btnClose and btnCloseAdv are found, and the message names btnOption.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCloseAdv;
      Button btnCloseAdv = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseAdv == null) {
        break missingId;
      }

      id = R.id.btnOption;
      Button btnOption = ViewBindings.findChildViewById(rootView, id);
      if (btnOption == null) {
        break missingId;
      }

      id = R.id.btnResetVersion;
      Button btnResetVersion = ViewBindings.findChildViewById(rootView, id);
      if (btnResetVersion == null) {
        break missingId;
      }

      id = R.id.btnRestDebugTest;
      Button btnRestDebugTest = ViewBindings.findChildViewById(rootView, id);
      if (btnRestDebugTest == null) {
        break missingId;
      }

      id = R.id.btnSendMessage;
      Button btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.btnSendTest;
      Button btnSendTest = ViewBindings.findChildViewById(rootView, id);
      if (btnSendTest == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.restartWifiService;
      Button restartWifiService = ViewBindings.findChildViewById(rootView, id);
      if (restartWifiService == null) {
        break missingId;
      }

      id = R.id.tvDebugInfo;
      TextView tvDebugInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugInfo == null) {
        break missingId;
      }

      id = R.id.tvReceiveInfo;
      TextView tvReceiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveInfo == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for a root of any other type, after all
      // twelve lookups have already succeeded.
      return new DebugPanelBinding((LinearLayout) rootView, btnClose, btnCloseAdv, btnOption,
          btnResetVersion, btnRestDebugTest, btnSendMessage, btnSendTest, btnStart,
          restartWifiService, tvDebugInfo, tvReceiveInfo, tvStatus);
    }
    // Each assignment to id comes right before its lookup, so id here is the id of the lookup that
    // failed; getResourceName maps it to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
