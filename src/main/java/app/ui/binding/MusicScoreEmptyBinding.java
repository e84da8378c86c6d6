/*
 * Binds an empty-state view tree whose root is a NestedScrollView holding one required
 * RocketTextView. Only the three-argument inflate is offered, so callers must always supply the
 * parent and the attach flag. It inflates music_score_empty_view and passes the tree to bind,
 * which finds the child and builds the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MusicScoreEmptyBinding implements ViewBinding {
	@NonNull
	public final NestedScrollView rootView;

	@NonNull
	public final RocketTextView goExploreTv;

	/**
	 * This field refers to the same object as rootView, because bind assigns both from the single
	 * view it is given.
	 */
	@NonNull
	public final NestedScrollView root;

	public MusicScoreEmptyBinding(@NonNull NestedScrollView rootView, @NonNull RocketTextView goExploreTv,
			@NonNull NestedScrollView root) {
		this.rootView = rootView;
		this.goExploreTv = goExploreTv;
		this.root = root;
	}

	@Override
	@NonNull
	public NestedScrollView getRoot() {
		return rootView;
	}

	@NonNull
	public static MusicScoreEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Attaching is done by addView below rather than by the inflater, so parent must be
		// non-null whenever attachToParent is true.
		View root = inflater.inflate(R.layout.music_score_empty_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static MusicScoreEmptyBinding bind(@NonNull View rootView) {
		// Every child below is required; the first one missing leaves the block and is reported by name.
		int id;
		missingId: {
			id = R.id.goExploreTv;
			RocketTextView goExploreTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (goExploreTv == null) {
				break missingId;
			}

			// No lookup is made here; the given root is simply cast again, so this step cannot
			// take the break.
			NestedScrollView root = (NestedScrollView) rootView;

			return new MusicScoreEmptyBinding((NestedScrollView) rootView, goExploreTv, root);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
