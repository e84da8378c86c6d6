/*
 * Binds seven child views of a LinearLayout root, among them an AppBarLayout, a
 * CollapsingToolbarLayout and a RecyclerView. inflate builds activity_music_beginner, attaches it
 * when asked, and calls bind. bind resolves the seven child ids in order and throws a
 * NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Holds the views of R.layout.activity_music_beginner.
 */
public final class ActivityMusicBeginnerBinding implements ViewBinding {
  /**
   * Named root, not rootView as in the constructor parameter; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView btnClose;

  /**
   * headerBackground and headerOverlay are plain Views, so their layout entries may be of any view
   * class.
   */
  @NonNull
  public final View headerBackground;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final View headerOverlay;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Public, so it can be called directly, bypassing bind's lookups; each argument is stored as
   * given.
   */
  public ActivityMusicBeginnerBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageView btnClose, @NonNull View headerBackground,
      @NonNull LinearLayout headerLayout, @NonNull View headerOverlay,
      @NonNull RecyclerView recyclerView, @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.root = rootView;
    this.appBar = appBar;
    this.btnClose = btnClose;
    this.headerBackground = headerBackground;
    this.headerLayout = headerLayout;
    this.headerOverlay = headerOverlay;
    this.recyclerView = recyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityMusicBeginnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment is done below and needs a non-null
    // parent when attachToParent is true. The root is attached before bind, so it stays in parent
    // if bind throws.
    View root = inflater.inflate(R.layout.activity_music_beginner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicBeginnerBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, so the throw after the block names the view that was absent.
    int id;
    missingId: {
      // The resource id is app_bar while the field is appBar; a missing app_bar is reported under
      // that resource name.
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      View headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerOverlay;
      View headerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (headerOverlay == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Last lookup: if only toolbarLayout is absent, six views are found and discarded before the
      // throw.
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new ActivityMusicBeginnerBinding((LinearLayout) rootView, appBar, btnClose,
          headerBackground, headerLayout, headerOverlay, recyclerView, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
