/*
 * Gives typed, final access to a search box, a list, a refresh container and a state container
 * under a ConstraintLayout root. inflate builds the tree and passes it to bind. bind finds each of
 * nine children by id and throws at the first one that is missing. Only after every lookup
 * succeeds does it call the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.widgets.AutoLoadMoreRecycleView;
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;
import com.evnofen.aimusic.widget.RocketSwipeRefreshLayout;

public final class FingerDiscoverCellBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView imgClean;

    @NonNull
    public final ImageView imgSearch;

    /**
     * Declared as plain View, so a view of any type with this id satisfies bind. Callers need a
     * cast to reach any subclass methods.
     */
    @NonNull
    public final View layoutSearch;

    @NonNull
    public final AutoLoadMoreRecycleView recyclerView;

    @NonNull
    public final RocketSwipeRefreshLayout refreshLayout;

    @NonNull
    public final RelativeLayout searchLayout;

    @NonNull
    public final Space space;

    @NonNull
    public final MultiStateLayout stateLayout;

    /**
     * Assigns its arguments without checking them. Arguments of the same type, such as imgClean
     * and imgSearch, can be swapped without any error at compile time.
     */
    public FingerDiscoverCellBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
            @NonNull ImageView imgClean, @NonNull ImageView imgSearch, @NonNull View layoutSearch,
            @NonNull AutoLoadMoreRecycleView recyclerView,
            @NonNull RocketSwipeRefreshLayout refreshLayout, @NonNull RelativeLayout searchLayout,
            @NonNull Space space, @NonNull MultiStateLayout stateLayout) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.imgClean = imgClean;
        this.imgSearch = imgSearch;
        this.layoutSearch = layoutSearch;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.searchLayout = searchLayout;
        this.space = space;
        this.stateLayout = stateLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There is no one-argument overload here, so callers always give a parent and an attach flag.
     */
    @NonNull
    public static FingerDiscoverCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the new view itself rather than parent, while
        // still letting parent supply layout params.
        View root = inflater.inflate(R.layout.ai_finger_discover_cell, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FingerDiscoverCellBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks to the throw below, and id still holds the id that failed.
        // Example: if refreshLayout is absent, five lookups have succeeded and the message names
        // refreshLayout. stateLayout is never searched.
        missingId: {
            id = R.id.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.imgClean;
            ImageView imgClean = ViewBindings.findChildViewById(rootView, id);
            if (imgClean == null) {
                break missingId;
            }

            id = R.id.imgSearch;
            ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
            if (imgSearch == null) {
                break missingId;
            }

            id = R.id.layoutSearch;
            View layoutSearch = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearch == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            AutoLoadMoreRecycleView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            RocketSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.searchLayout;
            RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.stateLayout;
            MultiStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout; otherwise the cast throws
            // ClassCastException after all nine children were found.
            return new FingerDiscoverCellBinding((ConstraintLayout) rootView, etSearch, imgClean, imgSearch,
                    layoutSearch, recyclerView, refreshLayout, searchLayout, space, stateLayout);
        }
        // The message carries the resource name of the first id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
