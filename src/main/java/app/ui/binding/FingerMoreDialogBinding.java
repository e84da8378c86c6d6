/*
 * Binds a dialog layout whose root is a RoundLinearLayoutEx to seven required descendants: four
 * LinearLayouts, one OneLoopMarqueeView and two RocketTextViews. inflate creates the tree from
 * ai_finger_more_dialog and hands it to bind, or a caller can pass an existing tree to bind
 * directly. bind checks the ids in the order the fields are declared. The first one it cannot find
 * stops the work with an exception that names it, so bind never returns a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.OneLoopMarqueeView;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.RoundLinearLayoutEx;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class FingerMoreDialogBinding implements ViewBinding {
	@NonNull
	public final RoundLinearLayoutEx rootView;

	@NonNull
	public final LinearLayout btnMakeSame;

	@NonNull
	public final LinearLayout btnMusicInfo;

	@NonNull
	public final LinearLayout btnReName;

	@NonNull
	public final LinearLayout deletedBtn;

	@NonNull
	public final OneLoopMarqueeView songInfoTv;

	@NonNull
	public final RocketTextView tvConnect;

	@NonNull
	public final RocketTextView tvMakeSame;

	public FingerMoreDialogBinding(@NonNull RoundLinearLayoutEx rootView, @NonNull LinearLayout btnMakeSame,
			@NonNull LinearLayout btnMusicInfo, @NonNull LinearLayout btnReName, @NonNull LinearLayout deletedBtn,
			@NonNull OneLoopMarqueeView songInfoTv, @NonNull RocketTextView tvConnect,
			@NonNull RocketTextView tvMakeSame) {
		this.rootView = rootView;
		this.btnMakeSame = btnMakeSame;
		this.btnMusicInfo = btnMusicInfo;
		this.btnReName = btnReName;
		this.deletedBtn = deletedBtn;
		this.songInfoTv = songInfoTv;
		this.tvConnect = tvConnect;
		this.tvMakeSame = tvMakeSame;
	}

	@NonNull
	public RoundLinearLayoutEx getRoot() {
		return rootView;
	}

	@NonNull
	public static FingerMoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static FingerMoreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// The inflater is told not to attach, and parent serves only for layout parameters. When
		// attachToParent is true, parent must be non-null because addView is called on it.
		View root = inflater.inflate(R.layout.ai_finger_more_dialog, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FingerMoreDialogBinding bind(@NonNull View rootView) {
		// Every child below is required; the first one missing leaves the block and is reported by name.
		int id;
		// id records the lookup in progress. For example, if only tv_connect is absent, the first
		// five lookups succeed, id is left at R.id.tv_connect, and the break sends that id to the
		// message below.
		missingId: {
			id = R.id.btnMakeSame;
			LinearLayout btnMakeSame = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (btnMakeSame == null) {
				break missingId;
			}

			id = R.id.btnMusicInfo;
			LinearLayout btnMusicInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (btnMusicInfo == null) {
				break missingId;
			}

			id = R.id.btnReName;
			LinearLayout btnReName = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (btnReName == null) {
				break missingId;
			}

			id = R.id.deletedBtn;
			LinearLayout deletedBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (deletedBtn == null) {
				break missingId;
			}

			id = R.id.songInfoTv;
			// A view found under this id must be a OneLoopMarqueeView. A view of another type
			// makes the cast throw ClassCastException instead of taking the break.
			OneLoopMarqueeView songInfoTv = (OneLoopMarqueeView) ViewBindings.findChildViewById(rootView, id);
			if (songInfoTv == null) {
				break missingId;
			}

			id = R.id.tv_connect;
			RocketTextView tvConnect = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvConnect == null) {
				break missingId;
			}

			id = R.id.tv_make_same;
			RocketTextView tvMakeSame = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvMakeSame == null) {
				break missingId;
			}

			// The root itself is cast rather than searched for, so a top view that is not a
			// RoundLinearLayoutEx fails here.
			return new FingerMoreDialogBinding((RoundLinearLayoutEx) rootView, btnMakeSame, btnMusicInfo, btnReName,
					deletedBtn, songInfoTv, tvConnect, tvMakeSame);
		}
		// This line is reached only through a break. getResourceName turns the numeric id into its
		// full resource name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
