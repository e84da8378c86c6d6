/*
 * Binds the activity_wifi_client layout, a ConstraintLayout with nine required children: six
 * buttons, an edit text and two text views. inflate produces the tree and optionally attaches it.
 * bind resolves each id and throws a NullPointerException naming the first missing one, so a
 * returned binding has every @NonNull field filled. One field name differs from its id:
 * tvReceiveInfo is read from tvReceiveInf, so that id is the one reported when the view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

public final class TcpClientBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final Button btnSendFile;

  @NonNull
  public final Button btnSetHost;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final EditText editText;

  /**
   * Filled from the layout id tvReceiveInf, not an id matching this field name.
   */
  @NonNull
  public final TextView tvReceiveInfo;

  @NonNull
  public final TextView tvStatus;

  public TcpClientBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnSend, @NonNull Button btnSendFile, @NonNull Button btnSetHost,
      @NonNull Button btnStart, @NonNull Button btnStop, @NonNull EditText editText,
      @NonNull TextView tvReceiveInfo, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSend = btnSend;
    this.btnSendFile = btnSendFile;
    this.btnSetHost = btnSetHost;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.editText = editText;
    this.tvReceiveInfo = tvReceiveInfo;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root that holds all nine bound views.
    return rootView;
  }

  @NonNull
  public static TcpClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TcpClientBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // false keeps the return value the layout root, which bind needs. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wifi_client, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TcpClientBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookups stop at the first missing id. If btnSend and tvStatus are both absent, only
    // btnSend is named in the exception.
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnSendFile;
      Button btnSendFile = ViewBindings.findChildViewById(rootView, id);
      if (btnSendFile == null) {
        break missingId;
      }

      id = R.id.btnSetHost;
      Button btnSetHost = ViewBindings.findChildViewById(rootView, id);
      if (btnSetHost == null) {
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

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // A missing view here produces a message ending in id/tvReceiveInf.
      id = R.id.tvReceiveInf;
      TextView tvReceiveInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveInfo == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new TcpClientBinding((ConstraintLayout) rootView, btnClear, btnSend, btnSendFile,
          btnSetHost, btnStart, btnStop, editText, tvReceiveInfo, tvStatus);
    }
    // getResourceName converts the failed numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
