/*
 * Holds typed references to the views of R.layout.activity_music_favorites: a CoordinatorLayout
 * root with eighteen required children, among them an app bar, a collapsing toolbar, sliding tabs
 * over a ViewPager and a MultiStateLayout. Callers either call inflate, which builds the view tree
 * and hands its root to bind, or call bind directly on a tree they already have. bind resolves
 * each id in a fixed order. It either returns a binding whose fields are all non-null or throws
 * naming the first id it could not find, so a binding that bind returns never holds a missing
 * view.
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
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollapsingHeaderBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to CoordinatorLayout. getRoot returns it, and it is the view a
     * caller places in a window or parent.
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

    public final ImageView settingIcon;

    public final MultiStateLayout stateLayout;

    public final LinearLayout syncButton;

    public final LinearLayout titleBar;

    public final Toolbar toolbar;

    public final ImageView topIcon;

    /**
     * Stores the resolved views without checking them. bind is the path that guarantees every
     * argument is non-null, so a caller who builds an instance by hand must do that check itself.
     */
    public CollapsingHeaderBinding(CoordinatorLayout rootView, AppBarLayout appBar,
            RelativeLayout bgLayout, LinearLayout bottomSheet, ImageView closeButton,
            CollapsingToolbarLayout collapsingToolbar, LinearLayout deletedButton, View expandBackground,
            SlidingTabLayout tabLayout, ViewPager viewPager, LinearLayout moveTopButton, View retractBackground,
            TextView selectedCountText, ImageView settingIcon, MultiStateLayout stateLayout,
            LinearLayout syncButton, LinearLayout titleBar, Toolbar toolbar, ImageView topIcon) {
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
        this.settingIcon = settingIcon;
        this.stateLayout = stateLayout;
        this.syncButton = syncButton;
        this.titleBar = titleBar;
        this.toolbar = toolbar;
        this.topIcon = topIcon;
    }

    /**
     * Satisfies ViewBinding with the narrower CoordinatorLayout type, so callers need no cast to
     * reach coordinator-specific APIs.
     */
    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a parent
     * and the caller must place it.
     */
    public static CollapsingHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it. With
     * attachToParent false, parent may be null.
     */
    public static CollapsingHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
                boolean attachToParent) {
        // Passing parent as the root argument lets the inflater build layout params from the
        // parent's type. Passing false for attachToRoot makes inflate return the inflated view
        // itself rather than the parent, and bind needs that view as its root.
        View root = inflater.inflate(R.layout.activity_music_favorites, parent, false);
        if (attachToParent) {
            // Attaching here, before bind, has the same effect as inflating with attachToRoot true
            // but keeps the inflated root in hand.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Walks the ids in declaration order, with each lookup nested inside the success of the
     * previous one. A view that is present but of a different class than its field fails at its
     * cast with ClassCastException, not with the NullPointerException below.
     */
    public static CollapsingHeaderBinding bind(View rootView) {
        // id is reassigned before each lookup, so on falling out of the nest it holds the id that
        // failed. For example, if app_bar and bgLayout resolve but bottomSheet does not, id is
        // R.id.bottomSheet when the message is built.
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
                                                        id = R.id.settingIv;
                                                        ImageView settingIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                        if (settingIcon != null) {
                                                            id = R.id.stateLayout;
                                                            MultiStateLayout stateLayout = (MultiStateLayout)ViewBindings.findChildViewById(rootView, id);
                                                            if (stateLayout != null) {
                                                                id = R.id.syncBtn;
                                                                LinearLayout syncButton = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                                if (syncButton != null) {
                                                                    id = R.id.titleBar;
                                                                    LinearLayout titleBar = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                                                    if (titleBar != null) {
                                                                        id = R.id.toolbar;
                                                                        Toolbar toolbar = (Toolbar)ViewBindings.findChildViewById(rootView, id);
                                                                        if (toolbar != null) {
                                                                            id = R.id.topIv;
                                                                            ImageView topIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                                                            if (topIcon != null) {
                                                                                // Reached only when all eighteen lookups succeed.
                                                                                // The cast of rootView requires the layout's top
                                                                                // element to be a CoordinatorLayout.
                                                                                return new CollapsingHeaderBinding((CoordinatorLayout)rootView, appBar, bgLayout, bottomSheet, closeButton, collapsingToolbar, deletedButton, expandBackground, tabLayout, viewPager, moveTopButton, retractBackground, selectedCountText, settingIcon, stateLayout, syncButton, titleBar, toolbar, topIcon);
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
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry form, so the message identifies both
        // the id and the package that defines it. It throws Resources.NotFoundException if these
        // resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException here marks a layout that lacks a required view, so callers see
        // the missing id at bind time instead of a later null dereference.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
