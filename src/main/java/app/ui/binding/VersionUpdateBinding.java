/*
 * Binds twenty-four named children of the layout, among them two ProgressBars, a ScrollView, four
 * ConstraintLayout containers and several text views. Both inflate overloads end in bind, which
 * also accepts a tree inflated elsewhere. bind checks the ids in a fixed order from btnClose to
 * tvVersionName2 and builds the binding only after every one resolves, so a caller never receives
 * a partly filled object. The class keeps no state other than its final view references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.utils.StatusBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed references to the views under one ConstraintLayout root. inflate reads
 * activity_peripheral_upgrade.
 */
public final class VersionUpdateBinding implements ViewBinding {
  /**
   * The outer ConstraintLayout; layoutEmpty, layoutProgress, layoutTitle and layoutUpgrading are
   * separate ConstraintLayout fields found beneath it, never this root itself.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RocketTextView btnUpdate;

  /**
   * Typed as ScrollView, so the view under this id must be a ScrollView for the lookup in bind to
   * pass its cast.
   */
  @NonNull
  public final ScrollView hadNewVersionLayout;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final ImageView imgIcon2;

  @NonNull
  public final ConstraintLayout layoutEmpty;

  @NonNull
  public final ConstraintLayout layoutProgress;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final ConstraintLayout layoutUpgrading;

  /**
   * progressBar and progressBarInstall are two distinct ProgressBar instances under separate ids;
   * bind resolves progressBar first.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarInstall;

  /**
   * Plain View; any view class under this id satisfies bind.
   */
  @NonNull
  public final View spaceLine;

  /**
   * Looked up like the rest, so its absence fails the whole bind.
   */
  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final TextView tvCurVersionName;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final RocketTextView tvSubTitle;

  @NonNull
  public final RocketTextView tvSubTitle2;

  @NonNull
  public final RocketTextView tvTitile;

  @NonNull
  public final TextView tvUpdateLog;

  @NonNull
  public final RocketTextView tvUpdateLogTitle;

  @NonNull
  public final TextView tvUpgradingSubTitle;

  @NonNull
  public final TextView tvUpgradingTitle;

  @NonNull
  public final RocketTextView tvVersionName;

  @NonNull
  public final RocketTextView tvVersionName2;

  /**
   * Takes twenty-five references in field order. Many of them share a type, so swapping two
   * arguments of the same type compiles and binds the wrong view; direct callers must follow this
   * order exactly.
   */
  public VersionUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull RocketTextView btnUpdate, @NonNull ScrollView hadNewVersionLayout,
      @NonNull ImageView imgIcon, @NonNull ImageView imgIcon2, @NonNull ConstraintLayout layoutEmpty,
      @NonNull ConstraintLayout layoutProgress, @NonNull ConstraintLayout layoutTitle,
      @NonNull ConstraintLayout layoutUpgrading, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBarInstall, @NonNull View spaceLine,
      @NonNull StatusBarView statusBarView, @NonNull TextView tvCurVersionName,
      @NonNull TextView tvProgress, @NonNull RocketTextView tvSubTitle,
      @NonNull RocketTextView tvSubTitle2, @NonNull RocketTextView tvTitile,
      @NonNull TextView tvUpdateLog, @NonNull RocketTextView tvUpdateLogTitle,
      @NonNull TextView tvUpgradingSubTitle, @NonNull TextView tvUpgradingTitle,
      @NonNull RocketTextView tvVersionName, @NonNull RocketTextView tvVersionName2) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnUpdate = btnUpdate;
    this.hadNewVersionLayout = hadNewVersionLayout;
    this.imgIcon = imgIcon;
    this.imgIcon2 = imgIcon2;
    this.layoutEmpty = layoutEmpty;
    this.layoutProgress = layoutProgress;
    this.layoutTitle = layoutTitle;
    this.layoutUpgrading = layoutUpgrading;
    this.progressBar = progressBar;
    this.progressBarInstall = progressBarInstall;
    this.spaceLine = spaceLine;
    this.statusBarView = statusBarView;
    this.tvCurVersionName = tvCurVersionName;
    this.tvProgress = tvProgress;
    this.tvSubTitle = tvSubTitle;
    this.tvSubTitle2 = tvSubTitle2;
    this.tvTitile = tvTitile;
    this.tvUpdateLog = tvUpdateLog;
    this.tvUpdateLogTitle = tvUpdateLogTitle;
    this.tvUpgradingSubTitle = tvUpgradingSubTitle;
    this.tvUpgradingTitle = tvUpgradingTitle;
    this.tvVersionName = tvVersionName;
    this.tvVersionName2 = tvVersionName2;
  }

  /**
   * Narrows the return type to ConstraintLayout, the class the root was cast to in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so no parent layout params are applied and nothing is attached.
   */
  @NonNull
  public static VersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // attachToRoot stays false so the View returned is the layout root that bind expects; with
    // true, LayoutInflater would return parent.
    View root = inflater.inflate(R.layout.activity_peripheral_upgrade, parent, false);
    // Attaches after inflation; parent must be non-null whenever attachToParent is true, since
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    // Twenty-four lookups follow, each storing its id before searching; a null result breaks
    // straight to the throw with id naming that view, so later ids go untested. For example, if
    // everything through layoutUpgrading is found but progressBar is not, id is R.id.progressBar
    // at the break, and nothing from progressBarInstall onward is searched.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      RocketTextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.hadNewVersionLayout;
      ScrollView hadNewVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (hadNewVersionLayout == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.imgIcon2;
      ImageView imgIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon2 == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      ConstraintLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      ConstraintLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layoutUpgrading;
      ConstraintLayout layoutUpgrading = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpgrading == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarInstall;
      ProgressBar progressBarInstall = ViewBindings.findChildViewById(rootView, id);
      if (progressBarInstall == null) {
        break missingId;
      }

      id = R.id.spaceLine;
      View spaceLine = ViewBindings.findChildViewById(rootView, id);
      if (spaceLine == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tvCurVersionName;
      TextView tvCurVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvCurVersionName == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      RocketTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitle2;
      RocketTextView tvSubTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle2 == null) {
        break missingId;
      }

      id = R.id.tvTitile;
      RocketTextView tvTitile = ViewBindings.findChildViewById(rootView, id);
      if (tvTitile == null) {
        break missingId;
      }

      id = R.id.tvUpdateLog;
      TextView tvUpdateLog = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateLog == null) {
        break missingId;
      }

      id = R.id.tvUpdateLogTitle;
      RocketTextView tvUpdateLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateLogTitle == null) {
        break missingId;
      }

      id = R.id.tvUpgradingSubTitle;
      TextView tvUpgradingSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradingSubTitle == null) {
        break missingId;
      }

      id = R.id.tvUpgradingTitle;
      TextView tvUpgradingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradingTitle == null) {
        break missingId;
      }

      id = R.id.tvVersionName;
      RocketTextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // The last lookup; when it succeeds, control falls through to the return instead of the
      // throw.
      id = R.id.tvVersionName2;
      RocketTextView tvVersionName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName2 == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups return non-null; the argument order must match
      // the constructor's parameter order exactly, since several neighbors share a type.
      return new VersionUpdateBinding((ConstraintLayout) rootView, btnClose, btnUpdate,
          hadNewVersionLayout, imgIcon, imgIcon2, layoutEmpty, layoutProgress, layoutTitle,
          layoutUpgrading, progressBar, progressBarInstall, spaceLine, statusBarView,
          tvCurVersionName, tvProgress, tvSubTitle, tvSubTitle2, tvTitile, tvUpdateLog,
          tvUpdateLogTitle, tvUpgradingSubTitle, tvUpgradingTitle, tvVersionName, tvVersionName2);
    }
    // id still holds the last id assigned, the one whose lookup returned null; getResourceName
    // renders it as a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
