/*
 * Collects the views of dialog_chord_setting into one object. inflate builds the tree without
 * attaching it, optionally adds the root to a parent, and passes it to bind. bind runs twenty-nine
 * child lookups in field order and casts each result to its field type. It fills both rootView and
 * rootView2 from the root itself. The first null lookup leaves the labelled block and ends in a
 * NullPointerException naming that id; otherwise the constructor receives all thirty-one arguments
 * in declaration order. A view of the wrong type surfaces as ClassCastException rather than the
 * missing-view message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.RoundLinearLayoutEx;
import com.evnofen.aimusic.base.widgets.InterceptTouchSeekBar;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the thirty views of dialog_chord_setting. rootView and rootView2 are both the root.
 */
public final class DialogChordSettingBinding implements ViewBinding {
	/**
	 * Typed as RoundLinearLayoutEx, so the layout's root element must be that class or a subclass,
	 * or bind's casts throw.
	 */
	@NonNull
	public final RoundLinearLayoutEx rootView;

	/**
	 * The view under bpmSeekbar must be an InterceptTouchSeekBar or a subclass; this is the first
	 * lookup in bind, so a missing seek bar is reported before anything else.
	 */
	@NonNull
	public final InterceptTouchSeekBar bpmSeekbar;

	@NonNull
	public final LinearLayout chordUI;

	@NonNull
	public final RocketTextView drumContentTv;

	@NonNull
	public final LinearLayout drumPreset;

	/**
	 * An android.widget.Switch field; bind's cast accepts only that class or a subclass.
	 */
	@NonNull
	public final Switch drumSwitch;

	@NonNull
	public final LinearLayout drumSwitchLayout;

	@NonNull
	public final RocketTextView drumTv;

	@NonNull
	public final LinearLayout feedbackBtn;

	@NonNull
	public final RocketTextView hideChordTv;

	@NonNull
	public final LinearLayout instrumentLayout;

	@NonNull
	public final LinearLayout joystickA;

	@NonNull
	public final RocketTextView joystickABtn;

	@NonNull
	public final RocketTextView joystickATv;

	@NonNull
	public final LinearLayout joystickB;

	@NonNull
	public final RocketTextView joystickBBtn;

	@NonNull
	public final RocketTextView joystickBTv;

	@NonNull
	public final RocketTextView noteContentTv;

	@NonNull
	public final RocketTextView raiseTv;

	@NonNull
	public final RocketTextView reduceTv;

	@NonNull
	public final LinearLayout reportBtn;

	@NonNull
	public final LinearLayout resetBtn;

	/**
	 * rootView2 is never found by id. bind sets it to the root, so any change made through
	 * rootView2, such as padding or visibility, acts on rootView too.
	 */
	@NonNull
	public final RoundLinearLayoutEx rootView2;

	@NonNull
	public final RocketTextView showChordNameTv;

	@NonNull
	public final RocketTextView showLevelTv;

	@NonNull
	public final LinearLayout singleChordTimbre;

	@NonNull
	public final LinearLayout syncLL;

	@NonNull
	public final RocketTextView syncStatusTv;

	@NonNull
	public final RocketTextView tapTv;

	@NonNull
	public final LinearLayout timbrePreset;

	@NonNull
	public final RocketTextView tonalityTv;

	/**
	 * The argument order in bind must match this list exactly. Many parameters share a type, so a
	 * swapped pair still compiles and binds the wrong view.
	 */
	public DialogChordSettingBinding(@NonNull RoundLinearLayoutEx rootView, @NonNull InterceptTouchSeekBar bpmSeekbar,
			@NonNull LinearLayout chordUI, @NonNull RocketTextView drumContentTv, @NonNull LinearLayout drumPreset,
			@NonNull Switch drumSwitch, @NonNull LinearLayout drumSwitchLayout, @NonNull RocketTextView drumTv,
			@NonNull LinearLayout feedbackBtn, @NonNull RocketTextView hideChordTv,
			@NonNull LinearLayout instrumentLayout, @NonNull LinearLayout joystickA,
			@NonNull RocketTextView joystickABtn, @NonNull RocketTextView joystickATv, @NonNull LinearLayout joystickB,
			@NonNull RocketTextView joystickBBtn, @NonNull RocketTextView joystickBTv,
			@NonNull RocketTextView noteContentTv, @NonNull RocketTextView raiseTv, @NonNull RocketTextView reduceTv,
			@NonNull LinearLayout reportBtn, @NonNull LinearLayout resetBtn,
			@NonNull RoundLinearLayoutEx rootView2, @NonNull RocketTextView showChordNameTv,
			@NonNull RocketTextView showLevelTv, @NonNull LinearLayout singleChordTimbre,
			@NonNull LinearLayout syncLL, @NonNull RocketTextView syncStatusTv, @NonNull RocketTextView tapTv,
			@NonNull LinearLayout timbrePreset, @NonNull RocketTextView tonalityTv) {
		// These lines only store the arguments. The @NonNull marks are not checked at run time, so
		// a caller of this public constructor other than bind must supply non-null views itself.
		this.rootView = rootView;
		this.bpmSeekbar = bpmSeekbar;
		this.chordUI = chordUI;
		this.drumContentTv = drumContentTv;
		this.drumPreset = drumPreset;
		this.drumSwitch = drumSwitch;
		this.drumSwitchLayout = drumSwitchLayout;
		this.drumTv = drumTv;
		this.feedbackBtn = feedbackBtn;
		this.hideChordTv = hideChordTv;
		this.instrumentLayout = instrumentLayout;
		this.joystickA = joystickA;
		this.joystickABtn = joystickABtn;
		this.joystickATv = joystickATv;
		this.joystickB = joystickB;
		this.joystickBBtn = joystickBBtn;
		this.joystickBTv = joystickBTv;
		this.noteContentTv = noteContentTv;
		this.raiseTv = raiseTv;
		this.reduceTv = reduceTv;
		this.reportBtn = reportBtn;
		this.resetBtn = resetBtn;
		this.rootView2 = rootView2;
		this.showChordNameTv = showChordNameTv;
		this.showLevelTv = showLevelTv;
		this.singleChordTimbre = singleChordTimbre;
		this.syncLL = syncLL;
		this.syncStatusTv = syncStatusTv;
		this.tapTv = tapTv;
		this.timbrePreset = timbrePreset;
		this.tonalityTv = tonalityTv;
	}

	@NonNull
	public RoundLinearLayoutEx getRoot() {
		return rootView;
	}

	@NonNull
	public static DialogChordSettingBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent the root gets no parent layout params and stays detached.
		return inflate(inflater, null, false);
	}

	/**
	 * addView runs before bind, so if bind throws, a root already added to the parent stays
	 * attached.
	 */
	@NonNull
	public static DialogChordSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent) {
		// Attach is always false so bind gets this layout's root. A non-null parent only supplies
		// layout params.
		View root = inflater.inflate(R.layout.dialog_chord_setting, parent, false);
		if (attachToParent) {
			// attachToParent true with a null parent throws NullPointerException here.
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * Creates no views, only looks them up, so it can also be called on a dialog_chord_setting
	 * root that was inflated elsewhere.
	 */
	@NonNull
	public static DialogChordSettingBinding bind(@NonNull View rootView) {
		// Every child below is required; the first one missing leaves the block and is reported by name.
		int id;
		// break missingId jumps past the return to the lines after the block, so reaching those
		// lines always means a lookup came back null.
		missingId: {
			// Lookups run in field order. When several views are missing, only the first one in
			// this order is named.
			id = R.id.bpmSeekbar;
			// findChildViewById searches the root's children and their descendants, so each id
			// must sit somewhere below the root.
			InterceptTouchSeekBar bpmSeekbar = (InterceptTouchSeekBar) ViewBindings.findChildViewById(rootView, id);
			if (bpmSeekbar == null) {
				break missingId;
			}

			id = R.id.chordUI;
			LinearLayout chordUI = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (chordUI == null) {
				break missingId;
			}

			id = R.id.drumContentTv;
			RocketTextView drumContentTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (drumContentTv == null) {
				break missingId;
			}

			id = R.id.drumPreset;
			LinearLayout drumPreset = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (drumPreset == null) {
				break missingId;
			}

			id = R.id.drumSwitch;
			// The view under drumSwitch must be an android.widget.Switch or a subclass. Another
			// type throws ClassCastException, not the missing-view error.
			Switch drumSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
			if (drumSwitch == null) {
				break missingId;
			}

			// drumSwitchLayout is checked after drumSwitch, so if both are missing the message
			// names only drumSwitch.
			id = R.id.drumSwitchLayout;
			LinearLayout drumSwitchLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (drumSwitchLayout == null) {
				break missingId;
			}

			id = R.id.drumTv;
			RocketTextView drumTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (drumTv == null) {
				break missingId;
			}

			id = R.id.feedbackBtn;
			LinearLayout feedbackBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (feedbackBtn == null) {
				break missingId;
			}

			id = R.id.hideChordTv;
			RocketTextView hideChordTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (hideChordTv == null) {
				break missingId;
			}

			id = R.id.instrumentLayout;
			LinearLayout instrumentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (instrumentLayout == null) {
				break missingId;
			}

			// The containers joystickA and joystickB are looked up separately from their Btn and
			// Tv children, so all six need their own id in the layout.
			id = R.id.joystickA;
			LinearLayout joystickA = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (joystickA == null) {
				break missingId;
			}

			id = R.id.joystickABtn;
			RocketTextView joystickABtn = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (joystickABtn == null) {
				break missingId;
			}

			id = R.id.joystickATv;
			RocketTextView joystickATv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (joystickATv == null) {
				break missingId;
			}

			id = R.id.joystickB;
			LinearLayout joystickB = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (joystickB == null) {
				break missingId;
			}

			id = R.id.joystickBBtn;
			RocketTextView joystickBBtn = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (joystickBBtn == null) {
				break missingId;
			}

			id = R.id.joystickBTv;
			RocketTextView joystickBTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (joystickBTv == null) {
				break missingId;
			}

			id = R.id.noteContentTv;
			RocketTextView noteContentTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (noteContentTv == null) {
				break missingId;
			}

			id = R.id.raiseTv;
			RocketTextView raiseTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (raiseTv == null) {
				break missingId;
			}

			id = R.id.reduceTv;
			RocketTextView reduceTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (reduceTv == null) {
				break missingId;
			}

			// reportBtn, resetBtn and feedbackBtn are LinearLayout views, not Button views, so
			// listeners attach to the layouts themselves.
			id = R.id.reportBtn;
			LinearLayout reportBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (reportBtn == null) {
				break missingId;
			}

			id = R.id.resetBtn;
			LinearLayout resetBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (resetBtn == null) {
				break missingId;
			}

			// rootView2 is the root itself, cast rather than looked up, so it can never take the
			// missing-view branch. A root that is not a RoundLinearLayoutEx throws
			// ClassCastException here, before the remaining lookups run.
			RoundLinearLayoutEx rootView2 = (RoundLinearLayoutEx) rootView;

			// Lookups from here on run only once the root cast has succeeded. For example, a
			// missing showChordNameTv is reported only when the root really is a
			// RoundLinearLayoutEx.
			id = R.id.showChordNameTv;
			RocketTextView showChordNameTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (showChordNameTv == null) {
				break missingId;
			}

			id = R.id.showLevelTv;
			RocketTextView showLevelTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (showLevelTv == null) {
				break missingId;
			}

			id = R.id.singleChordTimbre;
			LinearLayout singleChordTimbre = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (singleChordTimbre == null) {
				break missingId;
			}

			id = R.id.syncLL;
			LinearLayout syncLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (syncLL == null) {
				break missingId;
			}

			// syncStatusTv and its neighbour syncLL are both required; findViewById ignores
			// visibility, so a hidden view still counts as present.
			id = R.id.syncStatusTv;
			RocketTextView syncStatusTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (syncStatusTv == null) {
				break missingId;
			}

			id = R.id.tapTv;
			RocketTextView tapTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (tapTv == null) {
				break missingId;
			}

			id = R.id.timbrePreset;
			LinearLayout timbrePreset = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (timbrePreset == null) {
				break missingId;
			}

			// tonalityTv is the last check; reaching the return means all twenty-nine lookups gave
			// non-null views.
			id = R.id.tonalityTv;
			RocketTextView tonalityTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
			if (tonalityTv == null) {
				break missingId;
			}

			// The first argument is the same cast as rootView2, so both fields always refer to one
			// object.
			return new DialogChordSettingBinding((RoundLinearLayoutEx) rootView, bpmSeekbar, chordUI, drumContentTv,
					drumPreset, drumSwitch, drumSwitchLayout, drumTv, feedbackBtn, hideChordTv, instrumentLayout,
					joystickA, joystickABtn, joystickATv, joystickB, joystickBBtn, joystickBTv, noteContentTv, raiseTv,
					reduceTv, reportBtn, resetBtn, rootView2, showChordNameTv, showLevelTv, singleChordTimbre, syncLL,
					syncStatusTv, tapTv, timbrePreset, tonalityTv);
		}
		// id is the first lookup that returned null. Its resource name makes up the message.
		String missingId = rootView.getResources().getResourceName(id);
		// A missing view is reported as a NullPointerException, so code that recovers from a bad
		// layout must catch that type.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
