/*
 * Binds the fourteen required child views of R.layout.activity_music_scores under a
 * CoordinatorLayout root: an app bar, a collapsing toolbar, sliding tabs with a ViewPager, several
 * LinearLayout and ImageView controls, and a selection-count text. inflate creates the tree and
 * passes its root to bind, and bind can also be called on an existing tree. The lookups match
 * those of CollapsingHeaderBinding minus settingIv, stateLayout, syncBtn and titleBar. A layout
 * that has those extra views therefore still binds here, while a tree lacking them makes
 * CollapsingHeaderBinding.bind throw.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollapsingHeaderLiteBinding implements ViewBinding {
    /**
     * Returned by getRoot. Because bind casts rootView, a root that is not a CoordinatorLayout
     * fails with ClassCastException.
     */
    public final CoordinatorLayout rootView;

    public final AppBarLayout appBar;

    public final RelativeLayout bgLayout;

    public final LinearLayout bottomSheet;

    public final ImageView closeButton;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final LinearLayout deletedButton;

    public final View expandBackground;

    public final SlidingTabLayout tabLayout;

    public final ViewPager viewPager;

    public final LinearLayout moveTopButton;

    public final View retractBackground;

    public final TextView selectedCountText;

    public final Toolbar toolbar;

    public final ImageView topIcon;

    /**
     * Plain field assignment. The non-null guarantee comes from bind, not from here.
     */
    public CollapsingHeaderLiteBinding(CoordinatorLayout rootView, AppBarLayout appBar,
            RelativeLayout bgLayout, LinearLayout bottomSheet, ImageView closeButton,
            CollapsingToolbarLayout collapsingToolbar, LinearLayout deletedButton, View expandBackground,
            SlidingTabLayout tabLayout, ViewPager viewPager, LinearLayout moveTopButton, View retractBackground,
            TextView selectedCountText, Toolbar toolbar, ImageView topIcon) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.bgLayout = bgLayout;
        this.bottomSheet = bottomSheet;
        this.closeButton = closeButton;
        this.collapsingToolbar = collapsingToolbar;
        this.deletedButton = deletedButton;
        this.expandBackground = expandBackground;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.moveTopButton = moveTopButton;
        this.retractBackground = retractBackground;
        this.selectedCountText = selectedCountText;
        this.toolbar = toolbar;
        this.topIcon = topIcon;
    }

    /**
     * Narrows getRoot to CoordinatorLayout so callers need no cast.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with a null parent, leaving placement and layout params to the caller.
     */
    public static CollapsingHeaderLiteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, because addView is called on it.
     */
    public static CollapsingHeaderLiteBinding inflate(LayoutInflater inflater, ViewGroup parent,
                boolean attachToParent) {
        // attachToRoot is false so the inflated view, not parent, comes back and can be given to
        // bind. parent still shapes the layout params.
        View root = inflater.inflate(R.layout.activity_music_scores, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a binding only when every nested lookup succeeds. Otherwise it falls through to the
     * throw with id set to the first id that was not found.
     */
    public static CollapsingHeaderLiteBinding bind(View rootView) {
        // For a tree lacking only topIv, the thirteen earlier checks pass, id ends as R.id.topIv,
        // and the message names it.
        int id = R.id.app_bar;
        AppBarLayout appBar = (AppBarLayout)ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = R.id.bgLayout;
            RelativeLayout bgLayout = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
            if (bgLayout != null) {
                id = R.id.bottomSheet;
                LinearLayout bottomSheet = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                if (bottomSheet != null) {
                    id = R.id.btnClose;
                    ImageView closeButton = (ImageView)ViewBindings.findChildViewById(rootView, id);
                    if (closeButton != null) {
                        id = R.id.collapsing_toolbar;
                        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout)ViewBindings.findChildViewById(rootView, id);
                        if (collapsingToolbar != null) {
                            id = R.id.deletedBtn;
                            LinearLayout deletedButton = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                            if (deletedButton != null) {
                                id = R.id.expendBg;
                                View expandBackground = ViewBindings.findChildViewById(rootView, id);
                                if (expandBackground != null) {
                                    id = R.id.mTabLayout;
                                    SlidingTabLayout tabLayout = (SlidingTabLayout)ViewBindings.findChildViewById(rootView, id);
                                    if (tabLayout != null) {
                                        id = R.id.mViewPager;
                                        ViewPager viewPager = (ViewPager)ViewBindings.findChildViewById(rootView, id);
                                        if (viewPager != null) {
                                            id = R.id.moveTopBtn;
                                            LinearLayout moveTopButton = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                            if (moveTopButton != null) {
                                                id = R.id.retractBg;
                                                View retractBackground = ViewBindings.findChildViewById(rootView, id);
                                                if (retractBackground != null) {
                                                    id = R.id.selectedCountTv;
                                                    TextView selectedCountText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                                    if (selectedCountText != null) {
                                                        id = R.id.toolbar;
                                                        Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
                                                        if (toolbar != null) {
                                                            id = R.id.topIv;
                                                            ImageView topIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                            if (topIcon != null) {
                                                                // Every local here is non-null, since each one was
                                                                // checked on the way in.
                                                                return new CollapsingHeaderLiteBinding((CoordinatorLayout)rootView, appBar, bgLayout, bottomSheet, closeButton, collapsingToolbar, deletedButton, expandBackground, tabLayout, viewPager, moveTopButton, retractBackground, selectedCountText, toolbar, topIcon);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the failing numeric id to its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown when a required view is absent, so a layout change that drops an id fails at bind
        // time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
