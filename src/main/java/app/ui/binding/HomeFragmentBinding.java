/*
 * Gives typed access to the views of R.layout.new_home_page_fragment. Its root is a LinearLayout
 * holding a RocketSwipeRefreshLayout, a ScrollView, a search LinearLayout, two MusicSectionWidget
 * sections, a HomeDeviceInfoCell, a StatusBarView, and a TutorialGuideView with its container.
 * inflate builds the tree and hands the root to bind, which checks nine ids in a fixed order. A
 * returned binding has every field set, and a layout missing any of the nine makes bind throw
 * instead.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.main.HomeDeviceInfoCell;
import com.evnofen.aimusic.main.widget.MusicSectionWidget;
import com.evnofen.aimusic.utils.StatusBarView;
import com.evnofen.aimusic.widget.RocketSwipeRefreshLayout;
import com.evnofen.aimusic.widget.TutorialGuideView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeFragmentBinding implements ViewBinding {
    /**
     * Set from the cast in bind, so the layout's top element must be a LinearLayout.
     */
    public final LinearLayout rootView;

    /**
     * fingerstyleSection and singingSection share the MusicSectionWidget type and differ only by
     * the id they are found under. Swapping those ids in the layout would swap the fields without
     * any error.
     */
    public final MusicSectionWidget fingerstyleSection;

    public final HomeDeviceInfoCell homeDeviceInfoCell;

    public final RocketSwipeRefreshLayout refreshLayout;

    public final ScrollView scrollView;

    public final LinearLayout searchLayout;

    public final MusicSectionWidget singingSection;

    public final StatusBarView statusBarView;

    /**
     * tutorialGuideView and tutorialGuideViewContainer are both required ids, and bind checks the
     * view before its container.
     */
    public final TutorialGuideView tutorialGuideView;

    public final LinearLayout tutorialGuideViewContainer;

    /**
     * Assigns fields with no checks. bind ensures each argument is non-null before calling this.
     */
    public HomeFragmentBinding(LinearLayout rootView, MusicSectionWidget fingerstyleSection,
            HomeDeviceInfoCell homeDeviceInfoCell, RocketSwipeRefreshLayout refreshLayout,
            ScrollView scrollView, LinearLayout searchLayout, MusicSectionWidget singingSection,
            StatusBarView statusBarView, TutorialGuideView tutorialGuideView,
            LinearLayout tutorialGuideViewContainer) {
        this.rootView = rootView;
        this.fingerstyleSection = fingerstyleSection;
        this.homeDeviceInfoCell = homeDeviceInfoCell;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
        this.searchLayout = searchLayout;
        this.singingSection = singingSection;
        this.statusBarView = statusBarView;
        this.tutorialGuideView = tutorialGuideView;
        this.tutorialGuideViewContainer = tutorialGuideViewContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout params are left to whoever attaches it.
     */
    public static HomeFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is required when attachToParent is true, since addView is called on it. Passing
     * parent to inflate with false lets the inflater derive layout params from it while still
     * returning the inflated root.
     */
    public static HomeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                boolean attachToParent) {
        View root = inflater.inflate(R.layout.new_home_page_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nine nested lookups, each reached only if the one before found its view. id tracks the
     * current lookup: a tree that lacks statusBarView but holds the six ids before it reaches the
     * throw with id equal to R.id.statusBarView.
     */
    public static HomeFragmentBinding bind(View rootView) {
        int id = R.id.fingerstyleSection;
        MusicSectionWidget fingerstyleSection = (MusicSectionWidget)ViewBindings.findChildViewById(rootView, id);
        if (fingerstyleSection != null) {
            id = R.id.homeDeviceInfoCell;
            HomeDeviceInfoCell homeDeviceInfoCell = (HomeDeviceInfoCell)ViewBindings.findChildViewById(rootView, id);
            if (homeDeviceInfoCell != null) {
                id = R.id.refreshLayout;
                RocketSwipeRefreshLayout refreshLayout = (RocketSwipeRefreshLayout)ViewBindings.findChildViewById(rootView, id);
                if (refreshLayout != null) {
                    id = R.id.scrollView;
                    ScrollView scrollView = (ScrollView)ViewBindings.findChildViewById(rootView, id);
                    if (scrollView != null) {
                        id = R.id.searchLayout;
                        LinearLayout searchLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                        if (searchLayout != null) {
                            id = R.id.singingSection;
                            MusicSectionWidget singingSection = (MusicSectionWidget)ViewBindings.findChildViewById(rootView, id);
                            if (singingSection != null) {
                                id = R.id.statusBarView;
                                StatusBarView statusBarView = (StatusBarView)ViewBindings.findChildViewById(rootView, id);
                                if (statusBarView != null) {
                                    id = R.id.tutorialGuideView;
                                    TutorialGuideView tutorialGuideView = (TutorialGuideView)ViewBindings.findChildViewById(rootView, id);
                                    if (tutorialGuideView != null) {
                                        id = R.id.tutorialGuideViewContainer;
                                        LinearLayout tutorialGuideViewContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                                        if (tutorialGuideViewContainer != null) {
                                            // A view found under one of these ids but of another
                                            // class would already have failed at its cast with
                                            // ClassCastException.
                                            return new HomeFragmentBinding((LinearLayout)rootView, fingerstyleSection, homeDeviceInfoCell, refreshLayout, scrollView, searchLayout, singingSection, statusBarView, tutorialGuideView, tutorialGuideViewContainer);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Resolves the failing id to a package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
