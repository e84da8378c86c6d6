/*
 * Connects the views of the activity_blue_send layout to typed final fields, so callers reach each
 * control without doing their own lookups. There are two ways in: inflate builds the view tree and
 * hands it to bind, or a caller passes an already inflated root straight to bind. Both paths end
 * in the one constructor. bind fetches each child by id in a fixed order and throws at the first
 * one that is absent, naming that id. Otherwise it casts the root and stores every view; the
 * object holds nothing beyond these final references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.evnofen.aimusic.R;

/**
 * Holds eighteen child views under a ConstraintLayout root.
 * inflate reads activity_blue_send; bind also takes a root inflated elsewhere.
 */
public final class BleTestBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot. It is the top of the tree itself, not a child
   * found by id.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Each view field is set once in the constructor. When the binding comes from bind, each one
   * refers to a descendant of rootView found under the id of the same name.
   */
  @NonNull
  public final Button btnClearData;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final Button btnMtu;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final Button btnSend10;

  @NonNull
  public final Button btnSendInQueue;

  @NonNull
  public final Button btnSendLoop;

  @NonNull
  public final Button btnSendParallelLoop;

  @NonNull
  public final Button btnSetPhy;

  @NonNull
  public final Button btnStopScan;

  @NonNull
  public final Button btnTest;

  @NonNull
  public final EditText editMtu;

  @NonNull
  public final FlexboxLayout flexboxLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvReceiveInfo;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTips;

  /**
   * Stores the given views as they are, with no null checks of its own. Only bind confirms that
   * the views exist and have the declared types.
   */
  public BleTestBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClearData,
      @NonNull Button btnDisconnect, @NonNull Button btnMtu, @NonNull Button btnScan,
      @NonNull Button btnSend, @NonNull Button btnSend10, @NonNull Button btnSendInQueue,
      @NonNull Button btnSendLoop, @NonNull Button btnSendParallelLoop, @NonNull Button btnSetPhy,
      @NonNull Button btnStopScan, @NonNull Button btnTest, @NonNull EditText editMtu,
      @NonNull FlexboxLayout flexboxLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvReceiveInfo, @NonNull TextView tvStatus, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.btnClearData = btnClearData;
    this.btnDisconnect = btnDisconnect;
    this.btnMtu = btnMtu;
    this.btnScan = btnScan;
    this.btnSend = btnSend;
    this.btnSend10 = btnSend10;
    this.btnSendInQueue = btnSendInQueue;
    this.btnSendLoop = btnSendLoop;
    this.btnSendParallelLoop = btnSendParallelLoop;
    this.btnSetPhy = btnSetPhy;
    this.btnStopScan = btnStopScan;
    this.btnTest = btnTest;
    this.editMtu = editMtu;
    this.flexboxLayout = flexboxLayout;
    this.recyclerView = recyclerView;
    this.tvReceiveInfo = tvReceiveInfo;
    this.tvStatus = tvStatus;
    this.tvTips = tvTips;
  }

  /**
   * Returns the narrower ConstraintLayout type, so callers can use layout-specific methods without
   * a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. With no parent, the root's layout_ attributes are
   * not turned into layout params, so the caller must supply params if the container needs them.
   */
  @NonNull
  public static BleTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, is used only to build the root's layout params. Attaching is done
   * separately so that the inflater always returns the layout root, not the parent.
   */
  @NonNull
  public static BleTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_blue_send, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws a NullPointerException, so
      // callers must pass a parent whenever they ask to attach.
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry the layout's ids. The lookups search the root's
   * children and their subtrees but never the root itself, which is why the root is taken by cast
   * rather than by id.
   */
  @NonNull
  public static BleTestBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Views are checked in this fixed order, and the first absent one decides the error. For
      // example, if btnSend and tvTips are both missing, the message names btnSend.
      id = R.id.btnClearData;
      // If the view found under this id is of another class, the assignment throws a
      // ClassCastException instead of the missing-view error.
      Button btnClearData = ViewBindings.findChildViewById(rootView, id);
      if (btnClearData == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.btnMtu;
      Button btnMtu = ViewBindings.findChildViewById(rootView, id);
      if (btnMtu == null) {
        break missingId;
      }

      id = R.id.btnScan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnSend10;
      Button btnSend10 = ViewBindings.findChildViewById(rootView, id);
      if (btnSend10 == null) {
        break missingId;
      }

      id = R.id.btnSendInQueue;
      Button btnSendInQueue = ViewBindings.findChildViewById(rootView, id);
      if (btnSendInQueue == null) {
        break missingId;
      }

      id = R.id.btnSendLoop;
      Button btnSendLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnSendLoop == null) {
        break missingId;
      }

      id = R.id.btnSendParallelLoop;
      Button btnSendParallelLoop = ViewBindings.findChildViewById(rootView, id);
      if (btnSendParallelLoop == null) {
        break missingId;
      }

      id = R.id.btnSetPhy;
      Button btnSetPhy = ViewBindings.findChildViewById(rootView, id);
      if (btnSetPhy == null) {
        break missingId;
      }

      id = R.id.btnStopScan;
      Button btnStopScan = ViewBindings.findChildViewById(rootView, id);
      if (btnStopScan == null) {
        break missingId;
      }

      id = R.id.btnTest;
      Button btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.editMtu;
      EditText editMtu = ViewBindings.findChildViewById(rootView, id);
      if (editMtu == null) {
        break missingId;
      }

      id = R.id.flexboxLayout;
      FlexboxLayout flexboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (flexboxLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root cast runs only after all eighteen lookups succeed. A root that is not a
      // ConstraintLayout throws a ClassCastException here.
      return new BleTestBinding((ConstraintLayout) rootView, btnClearData, btnDisconnect, btnMtu,
          btnScan, btnSend, btnSend10, btnSendInQueue, btnSendLoop, btnSendParallelLoop, btnSetPhy,
          btnStopScan, btnTest, editMtu, flexboxLayout, recyclerView, tvReceiveInfo, tvStatus,
          tvTips);
    }
    // This line is reached only through a break, with id still holding the failed lookup's id.
    // getResourceName turns that id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
