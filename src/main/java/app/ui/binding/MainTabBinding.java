/*
 * Binds the main screen's drawer layout to its bottom navigation, content and tab containers, its
 * top background view and its right-hand drawer panel. Both inflate overloads funnel into bind,
 * which checks five children by id and takes the drawer from the root itself. Any absent child
 * aborts with an exception naming it, so a returned binding has every reference set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.main.tab.CustomBottomNavigation;

/**
 * inflate reads activity_main; a root passed to bind must be a DrawerLayout.
 */
public final class MainTabBinding implements ViewBinding {
  @NonNull
  public final DrawerLayout root;

  @NonNull
  public final CustomBottomNavigation bottomTabLayout;

  @NonNull
  public final FrameLayout contentLayout;

  /**
   * Holds the same object as root, since bind assigns both from rootView.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final View navigationTopBg;

  @NonNull
  public final LinearLayout rightDrawer;

  @NonNull
  public final FrameLayout tabPageFragmentContainer;

  public MainTabBinding(@NonNull DrawerLayout rootView,
      @NonNull CustomBottomNavigation bottomTabLayout, @NonNull FrameLayout contentLayout,
      @NonNull DrawerLayout drawer, @NonNull View navigationTopBg,
      @NonNull LinearLayout rightDrawer, @NonNull FrameLayout tabPageFragmentContainer) {
    this.root = rootView;
    this.bottomTabLayout = bottomTabLayout;
    this.contentLayout = contentLayout;
    this.drawer = drawer;
    this.navigationTopBg = navigationTopBg;
    this.rightDrawer = rightDrawer;
    this.tabPageFragmentContainer = tabPageFragmentContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return root;
  }

  @NonNull
  public static MainTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
        boolean attachToParent) {
    // Attaching is deferred to addView below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainTabBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // The layout id bottom_tab_layout maps to the field bottomTabLayout, and
      // tab_page_fragment_container below maps to tabPageFragmentContainer in the same way.
      id = R.id.bottom_tab_layout;
      CustomBottomNavigation bottomTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The drawer is the root, not a child, so there is no lookup and id is not updated here. The
      // cast still runs before the remaining lookups, so a root that is not a DrawerLayout fails
      // with ClassCastException even when later children are missing.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.navigationTopBg;
      View navigationTopBg = ViewBindings.findChildViewById(rootView, id);
      if (navigationTopBg == null) {
        break missingId;
      }

      id = R.id.rightDrawer;
      LinearLayout rightDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rightDrawer == null) {
        break missingId;
      }

      id = R.id.tab_page_fragment_container;
      FrameLayout tabPageFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabPageFragmentContainer == null) {
        break missingId;
      }

      return new MainTabBinding((DrawerLayout) rootView, bottomTabLayout, contentLayout, drawer,
          navigationTopBg, rightDrawer, tabPageFragmentContainer);
    }
    // Because the drawer step never touches id, a failure can only name one of the five looked-up
    // children.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
