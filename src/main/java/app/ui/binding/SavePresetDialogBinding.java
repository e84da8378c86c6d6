/*
 * Binds the save_preset_dialog layout, giving typed fields for an EditText, an ImageView and two
 * RocketTextViews under a ConstraintLayout root. The no-parent inflate overload delegates to the
 * three-argument one, which delegates to bind. bind can also wrap a tree inflated elsewhere. It
 * either returns a complete binding or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SavePresetDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as EditText; the lookup in bind fails with ClassCastException if the view under this id
   * is another type.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgClean;

  @NonNull
  public final RocketTextView tvCancel;

  @NonNull
  public final RocketTextView tvTitle;

  public SavePresetDialogBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView imgClean, @NonNull RocketTextView tvCancel,
      @NonNull RocketTextView tvTitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imgClean = imgClean;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent params are applied and nothing is attached.
   */
  @NonNull
  public static SavePresetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavePresetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, LayoutInflater would return parent, not the dialog root, so
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.save_preset_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavePresetDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a failure can name the missing view.
    int id;
    // If etSearch and imgClean exist but tvCancel does not, control breaks with id set to
    // R.id.tvCancel and tvTitle is not looked up.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.imgClean;
      ImageView imgClean = ViewBindings.findChildViewById(rootView, id);
      if (imgClean == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      RocketTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four children were found by this point; only the root cast can still fail.
      return new SavePresetDialogBinding((ConstraintLayout) rootView, etSearch, imgClean, tvCancel,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
