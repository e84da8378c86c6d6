/*
 * Binds the common_tips_dialog layout, a LinearLayout root with four required children: two
 * button-like text views, a subtitle and a title. inflate creates the tree and passes its root to
 * bind. bind returns a binding only if all four are found, and otherwise throws a
 * NullPointerException with the first missing resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class TipsDialogBinding implements ViewBinding {
  public final RocketTextView btnAgree;

  public final RocketTextView btnReject;

  public final TextView tvSubTitle;

  /**
   * Filled from the layout id tvTitile, so a missing title is reported under that name rather than
   * tvTitle.
   */
  public final RocketTextView tvTitle;

  public final LinearLayout root;

  public TipsDialogBinding(LinearLayout root, RocketTextView btnAgree, RocketTextView btnReject,
      TextView tvSubTitle, RocketTextView tvTitle) {
    this.root = root;
    this.btnAgree = btnAgree;
    this.btnReject = btnReject;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TipsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root for bind. With attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.common_tips_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The checks run in a fixed order, so with btnReject and tvSubTitle both absent, only
    // btnReject is named.
    missingId: {
      id = R.id.btnAgree;
      RocketTextView btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnReject;
      RocketTextView btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitile;
      RocketTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException.
      return new TipsDialogBinding((LinearLayout) rootView, btnAgree, btnReject, tvSubTitle,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
