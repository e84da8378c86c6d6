/*
 * Binds the error_cell layout: a LinearLayout root with one required RocketTextView, btnRefresh.
 * inflate builds the tree and bind checks for that child, throwing if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RocketTextView btnRefresh;

  public ErrorCellBinding(@NonNull LinearLayout rootView, @NonNull RocketTextView btnRefresh) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, so attachToParent true with a null parent fails
    // there with NullPointerException.
    View root = inflater.inflate(R.layout.error_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnRefresh;
      RocketTextView btnRefresh = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      return new ErrorCellBinding((LinearLayout) rootView, btnRefresh);
    }
    // Reached only through the break. getResourceName returns the package:type/entry form, so the
    // message ends in id/btnRefresh when that child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
