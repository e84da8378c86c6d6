/*
 * Binds the empty_cell layout: a LinearLayout root with three RocketTextView children, a title, a
 * subtitle and a refresh button. inflate reads the layout without attaching it and adds the root
 * to parent only when attachToParent is true. It then calls bind, which returns a binding once
 * every child is found. Otherwise bind throws a NullPointerException naming the first id that is
 * absent.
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

/**
 * Holds the root, the two titles and the refresh button of empty_cell (the status EmptyCell).
 */
public final class StatusEmptyCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RocketTextView tvTitle;

  @NonNull
  public final RocketTextView tvSubTitle;

  @NonNull
  public final RocketTextView btnRefresh;

  public StatusEmptyCellBinding(@NonNull LinearLayout rootView, @NonNull RocketTextView tvTitle,
      @NonNull RocketTextView tvSubTitle, @NonNull RocketTextView btnRefresh) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvSubTitle = tvSubTitle;
    this.btnRefresh = btnRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusEmptyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params here. It must be non-null when attachToParent is true,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.empty_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusEmptyCellBinding bind(@NonNull View rootView) {
    int id;
    // The label lets each failed lookup jump to one shared error path, with id still holding the
    // id that was not found.
    missingId: {
      id = R.id.tvTitle;
      RocketTextView tvTitle = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvSubTitle;
      RocketTextView tvSubTitle = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }
      id = R.id.btnRefresh;
      RocketTextView btnRefresh = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }
      // Casting the root to LinearLayout throws ClassCastException when bind is given a view of
      // another type.
      return new StatusEmptyCellBinding((LinearLayout) rootView, tvTitle, tvSubTitle, btnRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
