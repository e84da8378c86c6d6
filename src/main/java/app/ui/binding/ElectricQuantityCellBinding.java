/*
 * Exposes the bg, bodyCell and imgInElectric views of the electric_quantity_cell layout as final
 * typed fields. Callers either inflate the layout through inflate or pass an existing root to
 * bind. Both paths end in bind, which resolves the three ids in order and fails on the first one
 * missing.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ElectricQuantityCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bg;

  /**
   * Plain View type, so bind accepts any view class under this id.
   */
  @NonNull
  public final View bodyCell;

  @NonNull
  public final ImageView imgInElectric;

  public ElectricQuantityCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bg,
      @NonNull View bodyCell, @NonNull ImageView imgInElectric) {
    this.rootView = rootView;
    this.bg = bg;
    this.bodyCell = bodyCell;
    this.imgInElectric = imgInElectric;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When parent is null the layout root gets no layout params from a parent, and attachToParent
   * must then be false.
   */
  @NonNull
  public static ElectricQuantityCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.electric_quantity_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElectricQuantityCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    // Example: with bg and bodyCell present but imgInElectric absent, id ends as
    // R.id.imgInElectric and the exception names it.
    missingId: {
      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bodyCell;
      View bodyCell = ViewBindings.findChildViewById(rootView, id);
      if (bodyCell == null) {
        break missingId;
      }

      id = R.id.imgInElectric;
      ImageView imgInElectric = ViewBindings.findChildViewById(rootView, id);
      if (imgInElectric == null) {
        break missingId;
      }

      return new ElectricQuantityCellBinding((ConstraintLayout) rootView, bg, bodyCell,
          imgInElectric);
    }
    // The name comes from rootView's own Resources, so it resolves against the context that
    // inflated the tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
