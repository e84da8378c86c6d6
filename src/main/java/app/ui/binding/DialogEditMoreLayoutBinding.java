/*
 * Binds a dialog layout whose root is a RoundLinearLayoutEx to three required child views held in
 * final fields. inflate builds the view tree and passes it to bind, or a caller passes an existing
 * tree straight to bind. bind looks up each child by id in a fixed order and creates the instance
 * only once every lookup has succeeded.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RoundLinearLayoutEx;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class DialogEditMoreLayoutBinding implements ViewBinding {
	@NonNull
	public final RoundLinearLayoutEx rootView;

	@NonNull
	public final LinearLayout deletedBtn;

	@NonNull
	public final LinearLayout moveTopBtn;

	@NonNull
	public final TextView songInfoTv;

	public DialogEditMoreLayoutBinding(@NonNull RoundLinearLayoutEx rootView, @NonNull LinearLayout deletedBtn,
			@NonNull LinearLayout moveTopBtn, @NonNull TextView songInfoTv) {
		this.rootView = rootView;
		this.deletedBtn = deletedBtn;
		this.moveTopBtn = moveTopBtn;
		this.songInfoTv = songInfoTv;
	}

	@NonNull
	public RoundLinearLayoutEx getRoot() {
		return rootView;
	}

	@NonNull
	public static DialogEditMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DialogEditMoreLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// False is passed so the inflater uses parent only for layout parameters. Attaching
		// happens below through addView, so parent must be non-null whenever attachToParent is
		// true.
		View root = inflater.inflate(R.layout.dialog_edit_more_layout, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static DialogEditMoreLayoutBinding bind(@NonNull View rootView) {
		// Every child below is required; the first one missing leaves the block and is reported by name.
		int id;
		// id always holds the id of the last lookup tried, so after a break it names the view that
		// was not found.
		missingId: {
			id = R.id.deletedBtn;
			LinearLayout deletedBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (deletedBtn == null) {
				break missingId;
			}

			id = R.id.moveTopBtn;
			LinearLayout moveTopBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (moveTopBtn == null) {
				break missingId;
			}

			id = R.id.songInfoTv;
			TextView songInfoTv = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (songInfoTv == null) {
				break missingId;
			}

			// The root is cast rather than looked up, so bind throws ClassCastException if the top
			// view of the tree is not a RoundLinearLayoutEx.
			return new DialogEditMoreLayoutBinding((RoundLinearLayoutEx) rootView, deletedBtn, moveTopBtn, songInfoTv);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
