/*
 * Binds the setting_item_cell layout, a ConstraintLayout root with two required children: an
 * ImageView, imgArrow, and a RocketTextView, tvTitle. inflate builds the tree and passes the root
 * to bind. bind finds each child by id and returns a binding holding all three views, or throws
 * naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingItemCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgArrow;

  @NonNull
  public final RocketTextView tvTitle;

  public SettingItemCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgArrow,
      @NonNull RocketTextView tvTitle) {
    this.rootView = rootView;
    this.imgArrow = imgArrow;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout params without attaching; the explicit addView below
    // attaches. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemCellBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves id holding the view that was not found.
    // With both children absent, imgArrow is reported because it is searched first.
    missingId: {
      id = R.id.imgArrow;
      ImageView imgArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgArrow == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // If the root passed to bind is not a ConstraintLayout, this cast throws ClassCastException
      // instead of the missing-view exception.
      return new SettingItemCellBinding((ConstraintLayout) rootView, imgArrow, tvTitle);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so a
    // missing title yields a message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
