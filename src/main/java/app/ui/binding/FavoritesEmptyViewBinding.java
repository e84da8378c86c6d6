/*
 * Binds favorites_empty_view, whose root is a NestedScrollView, to typed fields. inflate builds
 * the tree and adds it to a parent only on request. bind then finds three child views by id and
 * throws with the name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FavoritesEmptyViewBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RecyclerView emptyRecycler;

  @NonNull
  public final RocketTextView goExplore;

  /**
   * The same object as rootView; bind sets it from the root cast, not from an id lookup.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RocketTextView titlePlaceholder;

  public FavoritesEmptyViewBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView emptyRecycler, @NonNull RocketTextView goExplore,
      @NonNull NestedScrollView scrollView, @NonNull RocketTextView titlePlaceholder) {
    this.rootView = rootView;
    this.emptyRecycler = emptyRecycler;
    this.goExplore = goExplore;
    this.scrollView = scrollView;
    this.titlePlaceholder = titlePlaceholder;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * No overload without a parent exists here. parent supplies layout params because attachToRoot
   * is always false, and it receives addView only when attachToParent is true.
   */
  @NonNull
  public static FavoritesEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorites_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emptyRecycler;
      RecyclerView emptyRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (emptyRecycler == null) {
        break missingId;
      }

      id = R.id.goExplore;
      RocketTextView goExplore = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (goExplore == null) {
        break missingId;
      }

      // The root cast runs before titlePlaceholder is looked up, so a root of another type throws
      // ClassCastException even when titlePlaceholder is also missing.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.titlePlaceholder;
      RocketTextView titlePlaceholder =
          (RocketTextView) ViewBindings.findChildViewById(rootView, id);
      if (titlePlaceholder == null) {
        break missingId;
      }

      return new FavoritesEmptyViewBinding((NestedScrollView) rootView, emptyRecycler, goExplore,
          scrollView, titlePlaceholder);
    }
    // id is the one whose lookup returned null; for example, it is R.id.titlePlaceholder when only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
