/*
 * Inflates the ai_creation_recommed_item_cell layout and gathers its seventeen id-bearing child
 * views into typed final fields. Control runs from inflate into bind, which looks up each child
 * beneath the root in a fixed order and then passes them all to the constructor. bind can also be
 * called directly on a root that was inflated elsewhere. bind builds a binding only after every
 * lookup has succeeded, so no field of an instance it returns is null. getRoot hands back the same
 * root view that bind received.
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

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AiRecommendItemBinding implements ViewBinding {
  /**
   * The layout's top view, cast from the view handed to bind; getRoot returns this exact object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View bodyClickLayout;

  @NonNull
  public final ImageView imgBg;

  @NonNull
  public final RoundedImageView imgCpver;

  @NonNull
  public final ImageView imgFail;

  @NonNull
  public final ImageView imgSync;

  @NonNull
  public final ImageView imgSyncing;

  @NonNull
  public final ConstraintLayout layoutBody;

  @NonNull
  public final ConstraintLayout layoutBodyLeft;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final View spaceFoot;

  @NonNull
  public final View spaceViewHead;

  @NonNull
  public final TextView tvAiTips;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final RocketTextView tvReUse;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout tvTitleLayout;

  /**
   * Stores the given views without checking them. The non-null guarantee comes from bind, which
   * calls this only after all seventeen lookups have returned a view.
   */
  public AiRecommendItemBinding(@NonNull ConstraintLayout rootView, @NonNull View bodyClickLayout,
      @NonNull ImageView imgBg, @NonNull RoundedImageView imgCpver, @NonNull ImageView imgFail,
      @NonNull ImageView imgSync, @NonNull ImageView imgSyncing,
      @NonNull ConstraintLayout layoutBody, @NonNull ConstraintLayout layoutBodyLeft,
      @NonNull LinearLayout rightLayout, @NonNull View spaceFoot, @NonNull View spaceViewHead,
      @NonNull TextView tvAiTips, @NonNull TextView tvDebug, @NonNull RocketTextView tvReUse,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull ConstraintLayout tvTitleLayout) {
    this.rootView = rootView;
    this.bodyClickLayout = bodyClickLayout;
    this.imgBg = imgBg;
    this.imgCpver = imgCpver;
    this.imgFail = imgFail;
    this.imgSync = imgSync;
    this.imgSyncing = imgSyncing;
    this.layoutBody = layoutBody;
    this.layoutBodyLeft = layoutBodyLeft;
    this.rightLayout = rightLayout;
    this.spaceFoot = spaceFoot;
    this.spaceViewHead = spaceViewHead;
    this.tvAiTips = tvAiTips;
    this.tvDebug = tvDebug;
    this.tvReUse = tvReUse;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.tvTitleLayout = tvTitleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiRecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, because an attaching inflate
    // returns the parent rather than the new root, and bind needs the root. Passing the parent
    // still lets the root's layout parameters be built for that parent's type.
    View root = inflater.inflate(R.layout.ai_creation_recommed_item_cell, parent, false);
    // Attaching is done by hand instead. With attachToParent true the parent must be non-null,
    // since addView on a null parent throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiRecommendItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing child can be reported by resource name.
    int id;
    // Any failed lookup breaks out of this block, which skips the return and lands on the throw
    // below with id still set to the view that was not found. For example, if imgFail and tvTitle
    // were both absent, the search stops at imgFail and the message names only that id.
    missingId: {
      id = R.id.bodyClickLayout;
      // The search covers views beneath rootView, not rootView itself. If several views share one
      // id, whichever the lookup meets first is bound.
      View bodyClickLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyClickLayout == null) {
        break missingId;
      }

      id = R.id.imgBg;
      ImageView imgBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBg == null) {
        break missingId;
      }

      id = R.id.imgCpver;
      // Casting null succeeds, so a missing view reaches the null check below. A view of some
      // other class under this id throws ClassCastException here instead, without the
      // resource-name message.
      RoundedImageView imgCpver = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCpver == null) {
        break missingId;
      }

      id = R.id.imgFail;
      ImageView imgFail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFail == null) {
        break missingId;
      }

      id = R.id.imgSync;
      ImageView imgSync = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSync == null) {
        break missingId;
      }

      id = R.id.imgSyncing;
      ImageView imgSyncing = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSyncing == null) {
        break missingId;
      }

      id = R.id.layoutBody;
      ConstraintLayout layoutBody = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBody == null) {
        break missingId;
      }

      id = R.id.layoutBodyLeft;
      ConstraintLayout layoutBodyLeft = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBodyLeft == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.spaceFoot;
      View spaceFoot = ViewBindings.findChildViewById(rootView, id);
      if (spaceFoot == null) {
        break missingId;
      }

      id = R.id.spaceViewHead;
      View spaceViewHead = ViewBindings.findChildViewById(rootView, id);
      if (spaceViewHead == null) {
        break missingId;
      }

      id = R.id.tvAiTips;
      TextView tvAiTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAiTips == null) {
        break missingId;
      }

      id = R.id.tvDebug;
      TextView tvDebug = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDebug == null) {
        break missingId;
      }

      id = R.id.tvReUse;
      RocketTextView tvReUse = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReUse == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleLayout;
      ConstraintLayout tvTitleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other class fails here even though
      // every child lookup has already passed.
      return new AiRecommendItemBinding((ConstraintLayout) rootView, bodyClickLayout, imgBg,
          imgCpver, imgFail, imgSync, imgSyncing, layoutBody, layoutBodyLeft, rightLayout, spaceFoot,
          spaceViewHead, tvAiTips, tvDebug, tvReUse, tvSubTitle, tvTitle, tvTitleLayout);
    }
    // Reached only through a break, so id is the first id whose lookup returned null. Throwing
    // here means bind returns either a complete binding or nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
