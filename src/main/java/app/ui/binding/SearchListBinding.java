/*
 * Binds a view tree with a ConstraintLayout root and nine required descendants. These are an
 * EditText, two ImageViews, a generic View, an AutoLoadMoreRecycleView, a
 * RocketSwipeRefreshLayout, a RelativeLayout, a Space and a MultiStateLayout. inflate creates the
 * tree from the ai_finger_my_work_cell layout and hands it to bind, or bind can take a tree
 * inflated elsewhere. Lookups run in the order the fields are declared. The first missing id
 * throws an exception naming that id, so no binding with a null field is ever returned.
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

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.widgets.AutoLoadMoreRecycleView;
import com.evnofen.aimusic.base.widgets.status.MultiStateLayout;
import com.evnofen.aimusic.widget.RocketSwipeRefreshLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SearchListBinding implements ViewBinding {
	@NonNull
	public final ConstraintLayout rootView;

	@NonNull
	public final EditText etSearch;

	@NonNull
	public final ImageView imgClean;

	@NonNull
	public final ImageView imgSearch;

	/**
	 * This field is typed as plain View, so its lookup below needs no cast and accepts whatever
	 * widget the layout uses.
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

	public SearchListBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
			@NonNull ImageView imgClean, @NonNull ImageView imgSearch, @NonNull View layoutSearch,
			@NonNull AutoLoadMoreRecycleView recyclerView, @NonNull RocketSwipeRefreshLayout refreshLayout,
			@NonNull RelativeLayout searchLayout, @NonNull Space space, @NonNull MultiStateLayout stateLayout) {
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

	@NonNull
	public static SearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The inflater does not attach the tree, and parent supplies only layout parameters. A
		// true attachToParent requires a non-null parent, since addView is then called on it.
		View root = inflater.inflate(R.layout.ai_finger_my_work_cell, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static SearchListBinding bind(@NonNull View rootView) {
		// Every child below is required; the first one missing leaves the block and is reported by name.
		int id;
		// id is overwritten before each lookup. For example, if etSearch through refreshLayout are
		// present but searchLayout is missing, id ends at R.id.searchLayout, and that is the name
		// reported.
		missingId: {
			id = R.id.etSearch;
			EditText etSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
			if (etSearch == null) {
				break missingId;
			}

			id = R.id.imgClean;
			ImageView imgClean = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (imgClean == null) {
				break missingId;
			}

			id = R.id.imgSearch;
			ImageView imgSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (imgSearch == null) {
				break missingId;
			}

			id = R.id.layoutSearch;
			// Without a cast, this lookup can fail only by returning null, never by a type
			// mismatch.
			View layoutSearch = ViewBindings.findChildViewById(rootView, id);
			if (layoutSearch == null) {
				break missingId;
			}

			id = R.id.recyclerView;
			AutoLoadMoreRecycleView recyclerView = (AutoLoadMoreRecycleView) ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = R.id.refreshLayout;
			RocketSwipeRefreshLayout refreshLayout = (RocketSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
			if (refreshLayout == null) {
				break missingId;
			}

			id = R.id.searchLayout;
			RelativeLayout searchLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (searchLayout == null) {
				break missingId;
			}

			id = R.id.space;
			Space space = (Space) ViewBindings.findChildViewById(rootView, id);
			if (space == null) {
				break missingId;
			}

			id = R.id.stateLayout;
			MultiStateLayout stateLayout = (MultiStateLayout) ViewBindings.findChildViewById(rootView, id);
			if (stateLayout == null) {
				break missingId;
			}

			// The root is cast instead of looked up, so a tree whose top view is not a
			// ConstraintLayout throws ClassCastException here, even after every child was found.
			return new SearchListBinding((ConstraintLayout) rootView, etSearch, imgClean, imgSearch, layoutSearch,
					recyclerView, refreshLayout, searchLayout, space, stateLayout);
		}
		// This line is reached only after a break. The numeric id is turned into its full resource
		// name so that the message identifies the missing view.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
