/*
 * Binds the network error cell, a LinearLayout root, to its refresh button. inflate builds the
 * cell and passes it to bind. bind returns the binding when btnRefresh is present and otherwise
 * throws a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class NetErrorCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RocketTextView btnRefresh;

  public NetErrorCellBinding(@NonNull LinearLayout rootView, @NonNull RocketTextView btnRefresh) {
    this.root = rootView;
    this.btnRefresh = btnRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NetErrorCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The cell is inflated unattached and added only when asked; a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.net_error_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetErrorCellBinding bind(@NonNull View rootView) {
    // The required child is looked up; a missing id is reported below.
    int id;
    missingId: {
      id = R.id.btnRefresh;
      RocketTextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // The LinearLayout cast comes after the lookup, so a wrong root type surfaces as
      // ClassCastException.
      return new NetErrorCellBinding((LinearLayout) rootView, btnRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
