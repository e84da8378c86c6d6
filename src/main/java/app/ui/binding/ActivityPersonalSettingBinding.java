/*
 * Holds typed references to the views of the activity_personal_setting layout, so an activity can
 * reach them without repeated lookups. Both inflate overloads build the view tree and hand its
 * root to bind. bind looks up each child by id in a fixed order. It either returns a binding with
 * all twelve final fields set, or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.utils.StatusBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds activity_personal_setting (see inflate) or an already inflated view tree.
 */
public final class ActivityPersonalSettingBinding implements ViewBinding {
  /**
   * The root of the tree bind was given, cast to ConstraintLayout; bind throws ClassCastException
   * if the root is any other type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RocketTextView btnLogout;

  @NonNull
  public final ImageView imgClearCacheArrow;

  @NonNull
  public final ConstraintLayout layoutAccountRelevance;

  @NonNull
  public final ConstraintLayout layoutCleanCache;

  @NonNull
  public final ConstraintLayout layoutPersonalInfo;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final RocketTextView tvFeekback;

  @NonNull
  public final RocketTextView tvTitile;

  @NonNull
  public final RocketTextView tvUpgradeCheck;

  public ActivityPersonalSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull RocketTextView btnLogout, @NonNull ImageView imgClearCacheArrow,
      @NonNull ConstraintLayout layoutAccountRelevance,
      @NonNull ConstraintLayout layoutCleanCache, @NonNull ConstraintLayout layoutPersonalInfo,
      @NonNull ConstraintLayout layoutTitle, @NonNull StatusBarView statusBarView,
      @NonNull RocketTextView tvFeekback, @NonNull RocketTextView tvTitile,
      @NonNull RocketTextView tvUpgradeCheck) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnLogout = btnLogout;
    this.imgClearCacheArrow = imgClearCacheArrow;
    this.layoutAccountRelevance = layoutAccountRelevance;
    this.layoutCleanCache = layoutCleanCache;
    this.layoutPersonalInfo = layoutPersonalInfo;
    this.layoutTitle = layoutTitle;
    this.statusBarView = statusBarView;
    this.tvFeekback = tvFeekback;
    this.tvTitile = tvTitile;
    this.tvUpgradeCheck = tvUpgradeCheck;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, so callers can use layout
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a parent and is attached nowhere.
   */
  @NonNull
  public static ActivityPersonalSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // attachToRoot is always false so the returned View is the layout's own root, which bind
    // needs; with true, LayoutInflater would return parent instead.
    View root = inflater.inflate(R.layout.activity_personal_setting, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches below rootView rather than rootView itself; a null
   * result for any id aborts the whole bind.
   */
  @NonNull
  public static ActivityPersonalSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    // break missingId skips the return and lands at the throw, while id still holds the id whose
    // lookup just failed. For example, if btnClose is found but btnLogout is not, id equals
    // R.id.btnLogout there, and later ids are never tried.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      RocketTextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.imgClearCacheArrow;
      ImageView imgClearCacheArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgClearCacheArrow == null) {
        break missingId;
      }

      id = R.id.layoutAccountRelevance;
      ConstraintLayout layoutAccountRelevance = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountRelevance == null) {
        break missingId;
      }

      id = R.id.layoutCleanCache;
      ConstraintLayout layoutCleanCache = ViewBindings.findChildViewById(rootView, id);
      if (layoutCleanCache == null) {
        break missingId;
      }

      id = R.id.layoutPersonalInfo;
      ConstraintLayout layoutPersonalInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutPersonalInfo == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tvFeekback;
      RocketTextView tvFeekback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeekback == null) {
        break missingId;
      }

      id = R.id.tvTitile;
      RocketTextView tvTitile = ViewBindings.findChildViewById(rootView, id);
      if (tvTitile == null) {
        break missingId;
      }

      id = R.id.tvUpgradeCheck;
      RocketTextView tvUpgradeCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeCheck == null) {
        break missingId;
      }

      return new ActivityPersonalSettingBinding((ConstraintLayout) rootView, btnClose, btnLogout,
          imgClearCacheArrow, layoutAccountRelevance, layoutCleanCache, layoutPersonalInfo,
          layoutTitle, statusBarView, tvFeekback, tvTitile, tvUpgradeCheck);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // view (ending in id/btnLogout in the example above) rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
