/*
 * Binds the favorites setting dialog layout, rooted at a RoundLinearLayoutEx, to its single
 * Switch. Both inflate overloads end in bind. bind either finds switchOrigin and returns the
 * binding, or throws a NullPointerException carrying that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RoundLinearLayoutEx;

public final class FavoritesSettingBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayoutEx root;

  @NonNull
  public final Switch switchOrigin;

  public FavoritesSettingBinding(@NonNull RoundLinearLayoutEx rootView,
      @NonNull Switch switchOrigin) {
    this.root = rootView;
    this.switchOrigin = switchOrigin;
  }

  @Override
  @NonNull
  public RoundLinearLayoutEx getRoot() {
    return root;
  }

  @NonNull
  public static FavoritesSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only shapes layout parameters here; attaching happens in the branch
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_favorites_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesSettingBinding bind(@NonNull View rootView) {
    // The required child is looked up; a missing id is reported below.
    int id;
    missingId: {
      id = R.id.switchOrigin;
      Switch switchOrigin = ViewBindings.findChildViewById(rootView, id);
      if (switchOrigin == null) {
        break missingId;
      }

      // The RoundLinearLayoutEx cast is checked only after the switch is found, so a root of
      // another type raises ClassCastException.
      return new FavoritesSettingBinding((RoundLinearLayoutEx) rootView, switchOrigin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
