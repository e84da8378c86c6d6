/*
 * Binds one work list item, rooted at a ConstraintLayout, to its title and subtitle texts, debug
 * text, action and sync-state icons, progress view, grouping layouts and a red dot view. inflate
 * creates the item detached, optionally adds it to the given parent, and delegates to bind. bind
 * checks sixteen children in a fixed order, stops at the first absent one and throws with its
 * resource name; the binding is built only when all are found. The fields are final, so a
 * binding's references stay tied to the tree it was created from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.main.creation.widget.AiCreationLinearProgressView;

public final class WorkItemCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Declared as a plain View, so any widget type under that id satisfies bind, and callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View bodyClickLayout;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final ImageView imgRetry;

  @NonNull
  public final ImageView imgSync;

  @NonNull
  public final ImageView imgSyncStatus;

  @NonNull
  public final ImageView imgSyncing;

  @NonNull
  public final AiCreationLinearProgressView progressView;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final LinearLayout subTitleLayout;

  /**
   * A nested ConstraintLayout distinct from root; bind finds it by id like any other child.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Also a plain View; its lookup is the last of the sixteen, so its absence is reported only when
   * every other child exists.
   */
  @NonNull
  public final View viewRedDot;

  /**
   * Argument order must match the order in which bind passes the found views. Many parameters
   * share the type ImageView, so a swap would still compile.
   */
  public WorkItemCellBinding(@NonNull ConstraintLayout rootView, @NonNull View bodyClickLayout,
      @NonNull ImageView imgDelete, @NonNull ImageView imgLoading, @NonNull ImageView imgMore,
      @NonNull ImageView imgRetry, @NonNull ImageView imgSync, @NonNull ImageView imgSyncStatus,
      @NonNull ImageView imgSyncing, @NonNull AiCreationLinearProgressView progressView,
      @NonNull LinearLayout rightLayout, @NonNull LinearLayout subTitleLayout,
      @NonNull ConstraintLayout titleLayout, @NonNull TextView tvDebug,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle, @NonNull View viewRedDot) {
    this.root = rootView;
    this.bodyClickLayout = bodyClickLayout;
    this.imgDelete = imgDelete;
    this.imgLoading = imgLoading;
    this.imgMore = imgMore;
    this.imgRetry = imgRetry;
    this.imgSync = imgSync;
    this.imgSyncStatus = imgSyncStatus;
    this.imgSyncing = imgSyncing;
    this.progressView = progressView;
    this.rightLayout = rightLayout;
    this.subTitleLayout = subTitleLayout;
    this.titleLayout = titleLayout;
    this.tvDebug = tvDebug;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.viewRedDot = viewRedDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WorkItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is never passed to the inflater; attaching is done by addView below, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ai_finger_my_work_item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkItemCellBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so on a break id names exactly the view that
      // was not found; for example, with imgRetry missing, imgSync and the later views are never
      // searched.
      id = R.id.bodyClickLayout;
      View bodyClickLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyClickLayout == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.imgLoading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.imgMore;
      ImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.imgRetry;
      ImageView imgRetry = ViewBindings.findChildViewById(rootView, id);
      if (imgRetry == null) {
        break missingId;
      }

      id = R.id.imgSync;
      ImageView imgSync = ViewBindings.findChildViewById(rootView, id);
      if (imgSync == null) {
        break missingId;
      }

      id = R.id.imgSyncStatus;
      ImageView imgSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgSyncStatus == null) {
        break missingId;
      }

      id = R.id.imgSyncing;
      ImageView imgSyncing = ViewBindings.findChildViewById(rootView, id);
      if (imgSyncing == null) {
        break missingId;
      }

      // progressView is the only custom view type among the children; the generic lookup is typed
      // by the variable, so a different class under this id would fail with ClassCastException at
      // the assignment.
      id = R.id.progressView;
      AiCreationLinearProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.subTitleLayout;
      LinearLayout subTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (subTitleLayout == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvDebug;
      TextView tvDebug = ViewBindings.findChildViewById(rootView, id);
      if (tvDebug == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewRedDot;
      View viewRedDot = ViewBindings.findChildViewById(rootView, id);
      if (viewRedDot == null) {
        break missingId;
      }

      // The ConstraintLayout cast of the root is the final check, made after all sixteen children
      // were found.
      return new WorkItemCellBinding((ConstraintLayout) rootView, bodyClickLayout, imgDelete,
          imgLoading, imgMore, imgRetry, imgSync, imgSyncStatus, imgSyncing, progressView,
          rightLayout, subTitleLayout, titleLayout, tvDebug, tvSubTitle, tvTitle, viewRedDot);
    }
    // Resolves the failing id to a resource name of the form package:id/entry for the message. The
    // exception thrown is a NullPointerException, not a lookup-specific type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
