/*
 * Binds item_tutorial_page, a FrameLayout whose single required child is an image view. Only the
 * three-argument inflate exists, so callers always state a parent and whether to attach. bind
 * returns a binding when iv_tutorial_image is present and throws a NullPointerException naming it
 * otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

public final class TutorialPageBinding implements ViewBinding {
  public final ImageView ivTutorialImage;

  public final FrameLayout rootView;

  public TutorialPageBinding(FrameLayout rootView, ImageView ivTutorialImage) {
    this.rootView = rootView;
    this.ivTutorialImage = ivTutorialImage;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root for bind. parent may be null only when attachToParent
    // is false.
    View root = inflater.inflate(R.layout.item_tutorial_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The id uses underscores while the field is ivTutorialImage, so searching by the field name
      // will not find it in the layout.
      id = R.id.iv_tutorial_image;
      ImageView ivTutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialImage == null) {
        break missingId;
      }

      // The cast requires the page root to be a FrameLayout.
      return new TutorialPageBinding((FrameLayout) rootView, ivTutorialImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
