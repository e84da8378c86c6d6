/*
 * Binds surrounding_wifi_item_cell to typed fields. inflate needs a parent for layout params and
 * adds the row to it only when asked. bind finds six child views under the LinearLayout root and
 * throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SurroundingWifiItemCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Kept as a plain View; bind applies no cast for it, so any view type with the bottomLine id is
   * accepted.
   */
  @NonNull
  public final View bottomLine;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivWifiLevel;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final RocketTextView tvWifiName;

  public SurroundingWifiItemCellBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomLine, @NonNull ImageView ivLoading, @NonNull ImageView ivLock,
      @NonNull ImageView ivWifiLevel, @NonNull LinearLayout llItem,
      @NonNull RocketTextView tvWifiName) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.ivLoading = ivLoading;
    this.ivLock = ivLock;
    this.ivWifiLevel = ivWifiLevel;
    this.llItem = llItem;
    this.tvWifiName = tvWifiName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurroundingWifiItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.surrounding_wifi_item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurroundingWifiItemCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomLine;
      // The only uncast lookup; findChildViewById searches below rootView, never rootView itself.
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ivWifiLevel;
      ImageView ivWifiLevel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivWifiLevel == null) {
        break missingId;
      }

      id = R.id.llItem;
      // Because the search skips the root, llItem is always a descendant and a different object
      // from rootView, even though both are LinearLayouts.
      LinearLayout llItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.tvWifiName;
      RocketTextView tvWifiName = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWifiName == null) {
        break missingId;
      }

      // The root cast runs after all six lookups; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new SurroundingWifiItemCellBinding((LinearLayout) rootView, bottomLine, ivLoading,
          ivLock, ivWifiLevel, llItem, tvWifiName);
    }
    // Example: with ivLock missing, the lookups of bottomLine and ivLoading pass, and the message
    // ends in id/ivLock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
