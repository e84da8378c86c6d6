/*
 * Binds chord_midi_fragment to typed fields. inflate creates the tree with attachToRoot false,
 * adds it to the parent only on request, and passes the root to bind. bind looks up nine child
 * views in a fixed order and stops at the first one missing, throwing with its resource name.
 * Otherwise it builds the binding from the root and all nine views. Fields are final and set once,
 * so a binding describes one inflated tree for its lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;
import com.evnofen.aimusic.utils.StatusBarView;
import com.evnofen.aimusic.widget.RocketSwipeRefreshLayout;
import com.evnofen.aimusic.widget.TutorialGuideView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Some field names differ from their ids: tabLayout comes from mTabLayout, viewPager from
 * mViewPager, appBar from appbar and songInfoPanel from song_info_panel.
 */
public final class MainTabsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final SlidingTabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final RocketSwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ConstraintLayout songInfoPanel;

  @NonNull
  public final MultiStateLayout stateLayout;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final TutorialGuideView tutorialGuideView;

  /**
   * Stores the arguments without checks; the non-null guarantee comes from bind, which calls this
   * only after all nine lookups succeed.
   */
  public MainTabsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull SlidingTabLayout tabLayout, @NonNull ViewPager viewPager,
      @NonNull RocketSwipeRefreshLayout refreshLayout, @NonNull LinearLayout searchLayout,
      @NonNull ConstraintLayout songInfoPanel, @NonNull MultiStateLayout stateLayout,
      @NonNull StatusBarView statusBarView, @NonNull TutorialGuideView tutorialGuideView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.refreshLayout = refreshLayout;
    this.searchLayout = searchLayout;
    this.songInfoPanel = songInfoPanel;
    this.stateLayout = stateLayout;
    this.statusBarView = statusBarView;
    this.tutorialGuideView = tutorialGuideView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater applies no layout params from the layout_ attributes of the
   * root element.
   */
  @NonNull
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // attachToRoot is false, so the call returns the inflated root rather than parent, and a
    // non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.chord_midi_fragment, parent, false);
    // True with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  /**
   * Takes the root of chord_midi_fragment (see inflate) or one inflated elsewhere. The root must
   * be a LinearLayout. That cast runs only after all nine lookups succeed, so a wrong root type
   * fails with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static MainTabsBinding bind(@NonNull View rootView) {
    int id;
    // Every break below jumps to the throw after this block, with id still holding the failed
    // lookup's id.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches below rootView, not rootView itself; a view with this id of
      // another type throws ClassCastException instead of breaking.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.mTabLayout;
      SlidingTabLayout tabLayout = (SlidingTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      RocketSwipeRefreshLayout refreshLayout =
          (RocketSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.song_info_panel;
      ConstraintLayout songInfoPanel =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (songInfoPanel == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      MultiStateLayout stateLayout = (MultiStateLayout) ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tutorialGuideView;
      TutorialGuideView tutorialGuideView =
          (TutorialGuideView) ViewBindings.findChildViewById(rootView, id);
      if (tutorialGuideView == null) {
        break missingId;
      }

      return new MainTabsBinding((LinearLayout) rootView, appBar, tabLayout, viewPager,
          refreshLayout, searchLayout, songInfoPanel, stateLayout, statusBarView,
          tutorialGuideView);
    }
    // Example: if only stateLayout is absent, the first six lookups succeed, id is
    // R.id.stateLayout at the break, and the message ends with id/stateLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
