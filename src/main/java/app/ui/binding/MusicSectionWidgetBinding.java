/*
 * Binds layout_music_section_widget: a LinearLayout root holding a HotMusicViewPager, a
 * MultiStateLayout, a LinearLayout and two RocketTextViews. inflate builds the layout without
 * attaching, attaches by addView when asked, and then calls bind. bind looks up the five ids in
 * order and throws naming the first one absent; otherwise it casts the root and builds the
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;
import com.evnofen.aimusic.main.widget.HotMusicViewPager;

public final class MusicSectionWidgetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Held as a HotMusicViewPager, so the layout element with id musicViewPager must be that class
   * or a subclass of it.
   */
  @NonNull
  public final HotMusicViewPager musicViewPager;

  @NonNull
  public final MultiStateLayout stateLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final RocketTextView tvMore;

  @NonNull
  public final RocketTextView tvTitle;

  public MusicSectionWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull HotMusicViewPager musicViewPager, @NonNull MultiStateLayout stateLayout,
      @NonNull LinearLayout titleLayout, @NonNull RocketTextView tvMore,
      @NonNull RocketTextView tvTitle) {
    this.rootView = rootView;
    this.musicViewPager = musicViewPager;
    this.stateLayout = stateLayout;
    this.titleLayout = titleLayout;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicSectionWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params. The false argument keeps the returned view
    // as the widget's own root.
    View root = inflater.inflate(R.layout.layout_music_section_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicSectionWidgetBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.musicViewPager;
      HotMusicViewPager musicViewPager = ViewBindings.findChildViewById(rootView, id);
      if (musicViewPager == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      MultiStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // titleLayout, tvMore and tvTitle are separate lookups, and each search covers the whole
      // subtree. The text views are found wherever they sit under the root, including inside
      // titleLayout.
      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvMore;
      RocketTextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RocketTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five views exist. The root must be a LinearLayout or this cast
      // throws a ClassCastException.
      return new MusicSectionWidgetBinding((LinearLayout) rootView, musicViewPager, stateLayout,
          titleLayout, tvMore, tvTitle);
    }
    // id is the one whose lookup returned null. For example, it is R.id.tvMore when tvMore is the
    // only view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
