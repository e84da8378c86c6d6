/*
 * Binds the activity_instrument_setting layout, whose root is a LinearLayout, to nine required
 * descendants: two WheelViews, a RecyclerView and six TextViews. inflate creates the tree and
 * passes it to bind, and the single-argument form inflates without a parent and without attaching.
 * bind looks up each id in field order and builds the instance only when all of them are found.
 * Otherwise it throws NullPointerException naming the first id that was missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class StylePickerBinding implements ViewBinding {
	@NonNull
	public final LinearLayout rootView;

	@NonNull
	public final WheelView tWheelView;

	@NonNull
	public final TextView key21;

	@NonNull
	public final TextView key7;

	@NonNull
	public final WheelView mWheelView;

	@NonNull
	public final RecyclerView titleRecycler;

	@NonNull
	public final TextView tvClassicWweep;

	@NonNull
	public final TextView tvDrumStyle;

	@NonNull
	public final TextView tvGeneralDecomposition;

	@NonNull
	public final TextView zhi;

	public StylePickerBinding(@NonNull LinearLayout rootView, @NonNull WheelView tWheelView, @NonNull TextView key21,
			@NonNull TextView key7, @NonNull WheelView mWheelView, @NonNull RecyclerView titleRecycler,
			@NonNull TextView tvClassicWweep, @NonNull TextView tvDrumStyle, @NonNull TextView tvGeneralDecomposition,
			@NonNull TextView zhi) {
		this.rootView = rootView;
		this.tWheelView = tWheelView;
		this.key21 = key21;
		this.key7 = key7;
		this.mWheelView = mWheelView;
		this.titleRecycler = titleRecycler;
		this.tvClassicWweep = tvClassicWweep;
		this.tvDrumStyle = tvDrumStyle;
		this.tvGeneralDecomposition = tvGeneralDecomposition;
		this.zhi = zhi;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static StylePickerBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static StylePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
				boolean attachToParent) {
		// False keeps the inflater from attaching the tree, and parent is used only for layout
		// parameters. When attachToParent is true, parent must be non-null because addView is
		// called on it directly.
		View root = inflater.inflate(R.layout.activity_instrument_setting, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static StylePickerBinding bind(@NonNull View rootView) {
		// Every child below is required; the first one missing leaves the block and is reported by name.
		int id;
		// id tracks the current lookup. For example, if key7 is absent, TWheelView and key21
		// succeed, id becomes R.id.key7, and the exception below names key7.
		missingId: {
			// The resource id starts with a capital T while the field starts with a lowercase t.
			// The lookup must use the id exactly as it is declared in the layout.
			id = R.id.TWheelView;
			WheelView tWheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
			if (tWheelView == null) {
				break missingId;
			}

			id = R.id.key21;
			TextView key21 = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (key21 == null) {
				break missingId;
			}

			id = R.id.key7;
			TextView key7 = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (key7 == null) {
				break missingId;
			}

			id = R.id.mWheelView;
			WheelView mWheelView = (WheelView) ViewBindings.findChildViewById(rootView, id);
			if (mWheelView == null) {
				break missingId;
			}

			id = R.id.titleRecycler;
			// The cast is to the androidx RecyclerView class, so any RecyclerView subclass placed
			// under this id in the layout also passes.
			RecyclerView titleRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (titleRecycler == null) {
				break missingId;
			}

			id = R.id.tvClassicWweep;
			TextView tvClassicWweep = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tvClassicWweep == null) {
				break missingId;
			}

			id = R.id.tvDrumStyle;
			TextView tvDrumStyle = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tvDrumStyle == null) {
				break missingId;
			}

			id = R.id.tvGeneralDecomposition;
			TextView tvGeneralDecomposition = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tvGeneralDecomposition == null) {
				break missingId;
			}

			id = R.id.zhi;
			TextView zhi = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (zhi == null) {
				break missingId;
			}

			// The root is cast, not searched for, so bind throws ClassCastException when given a
			// tree whose top view is not a LinearLayout.
			return new StylePickerBinding((LinearLayout) rootView, tWheelView, key21, key7, mWheelView, titleRecycler,
					tvClassicWweep, tvDrumStyle, tvGeneralDecomposition, zhi);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
