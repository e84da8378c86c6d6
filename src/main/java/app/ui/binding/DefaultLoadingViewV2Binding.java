/*
 * Connects the default_loading_view_v2 layout to three typed fields: an icon, a description text
 * and the scroll view at its top. Only the three-argument inflate exists, and it passes its result
 * to bind. bind finds the two children by id and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

public final class DefaultLoadingViewV2Binding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvDesc;

  public DefaultLoadingViewV2Binding(@NonNull NestedScrollView rootView, @NonNull ImageView loadingIcon,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.scrollView = scrollView;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultLoadingViewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating never attaches by itself. The attach below is done by addView, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.default_loading_view_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultLoadingViewV2Binding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      // The loadingIcon field is filled from the view with id loadingIcom, so that id, not the
      // field's name, must exist in the layout.
      id = R.id.loadingIcom;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      // The scroll view is the root itself, which the child lookups cannot reach, so it is taken
      // by cast; scrollView and rootView are therefore the same object. A root of another class
      // throws a ClassCastException here, before tvDesc is looked up.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new DefaultLoadingViewV2Binding((NestedScrollView) rootView, loadingIcon, scrollView, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
