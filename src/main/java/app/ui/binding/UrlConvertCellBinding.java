/*
 * Binds the children of the ai_url_convert_cell layout to final fields. This binding offers only
 * the three-argument inflate, so every caller states the parent and whether to attach. bind looks
 * up fifteen required children in a fixed order and throws on the first absent one. It also reuses
 * the root itself as containerLayout instead of searching for that view. The constructor then
 * stores what bind found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class UrlConvertCellBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final ImageView btnNameClear;

  @NonNull
  public final RocketTextView btnReselect;

  @NonNull
  public final RocketTextView btnStartCheck;

  @NonNull
  public final CardView cardView;

  /**
   * Always the same object as rootView, because bind assigns the cast root here instead of looking
   * up a child; changes made through either field affect one view.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Filled from the id et_h5_url, spelled differently from this field.
   */
  @NonNull
  public final EditText etH5Url;

  @NonNull
  public final EditText etWorkName;

  /**
   * Filled from the id iv_link.
   */
  @NonNull
  public final ImageView ivLink;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llInputUrl;

  @NonNull
  public final LinearLayout llName;

  /**
   * Filled from the id ll_top; ltInfo below likewise comes from lt_info.
   */
  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout ltInfo;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvWaterMark;

  /**
   * Stores arguments without null checks. btnClear and btnNameClear are both ImageView,
   * btnReselect and btnStartCheck are both RocketTextView, and five parameters are LinearLayout,
   * so a reordered call still compiles but binds the wrong views.
   */
  public UrlConvertCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClear,
      @NonNull ImageView btnNameClear, @NonNull RocketTextView btnReselect,
      @NonNull RocketTextView btnStartCheck, @NonNull CardView cardView,
      @NonNull ConstraintLayout containerLayout, @NonNull EditText etH5Url,
      @NonNull EditText etWorkName, @NonNull ImageView ivLink, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llInputUrl, @NonNull LinearLayout llName, @NonNull LinearLayout llTop,
      @NonNull LinearLayout ltInfo, @NonNull TextView tvFileName, @NonNull TextView tvWaterMark) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnNameClear = btnNameClear;
    this.btnReselect = btnReselect;
    this.btnStartCheck = btnStartCheck;
    this.cardView = cardView;
    this.containerLayout = containerLayout;
    this.etH5Url = etH5Url;
    this.etWorkName = etWorkName;
    this.ivLink = ivLink;
    this.llBottom = llBottom;
    this.llInputUrl = llInputUrl;
    this.llName = llName;
    this.llTop = llTop;
    this.ltInfo = ltInfo;
    this.tvFileName = tvFileName;
    this.tvWaterMark = tvWaterMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate here, with no one-argument form. The inflater never attaches; the root is
   * added by hand only when attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static UrlConvertCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ai_url_convert_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static UrlConvertCellBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves its id for the error below.
    int id;
    missingId: {
      id = R.id.btnClear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnNameClear;
      ImageView btnNameClear = ViewBindings.findChildViewById(rootView, id);
      if (btnNameClear == null) {
        break missingId;
      }

      id = R.id.btnReselect;
      RocketTextView btnReselect = ViewBindings.findChildViewById(rootView, id);
      if (btnReselect == null) {
        break missingId;
      }

      id = R.id.btnStartCheck;
      RocketTextView btnStartCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCheck == null) {
        break missingId;
      }

      id = R.id.cardView;
      // A view with this id that is not a CardView throws ClassCastException here instead of
      // taking the break.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // No lookup and no break here; the root is taken directly. A root that is not a
      // ConstraintLayout throws ClassCastException at this line, after the first five lookups have
      // passed.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // id still holds R.id.cardView from before the container step, which is harmless because it
      // is read only after a break; this line sets it for the next lookup.
      id = R.id.et_h5_url;
      EditText etH5Url = ViewBindings.findChildViewById(rootView, id);
      if (etH5Url == null) {
        break missingId;
      }

      id = R.id.etWorkName;
      EditText etWorkName = ViewBindings.findChildViewById(rootView, id);
      if (etWorkName == null) {
        break missingId;
      }

      id = R.id.iv_link;
      ImageView ivLink = ViewBindings.findChildViewById(rootView, id);
      if (ivLink == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llInputUrl;
      LinearLayout llInputUrl = ViewBindings.findChildViewById(rootView, id);
      if (llInputUrl == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.lt_info;
      LinearLayout ltInfo = ViewBindings.findChildViewById(rootView, id);
      if (ltInfo == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvWaterMark;
      TextView tvWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (tvWaterMark == null) {
        break missingId;
      }

      // containerLayout and the cast rootView passed here are the same object.
      return new UrlConvertCellBinding((ConstraintLayout) rootView, btnClear, btnNameClear,
          btnReselect, btnStartCheck, cardView, containerLayout, etH5Url, etWorkName, ivLink,
          llBottom, llInputUrl, llName, llTop, ltInfo, tvFileName, tvWaterMark);
    }
    // Example: if et_h5_url is absent, id holds R.id.et_h5_url, the later lookups never run, and
    // the message ends with id/et_h5_url.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
