/*
 * Binds R.layout.dialog_preset_chord_setting: a ConstraintLayout root with two WheelView pickers
 * and a RocketTextView title. inflate creates the tree and passes the root to bind. bind checks
 * chordWheelView, fingerboardWheelView and tvTitle in that order and throws naming the first one
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.contrarywind.view.WheelView;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PresetChordSettingDialogBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * chordWheelView and fingerboardWheelView share the WheelView type, and only their ids tell
     * them apart. Swapping the ids in the layout would swap the fields without any error.
     */
    public final WheelView chordWheelView;

    public final WheelView fingerboardWheelView;

    public final RocketTextView titleText;

    public PresetChordSettingDialogBinding(ConstraintLayout rootView, WheelView chordWheelView,
            WheelView fingerboardWheelView, RocketTextView titleText) {
        this.rootView = rootView;
        this.chordWheelView = chordWheelView;
        this.fingerboardWheelView = fingerboardWheelView;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * If both wheels resolve but tvTitle does not, id holds R.id.tvTitle when control falls
     * through to the throw.
     */
    public static PresetChordSettingDialogBinding bind(View rootView) {
        int id = R.id.chordWheelView;
        WheelView chordWheelView = (WheelView)ViewBindings.findChildViewById(rootView, id);
        if (chordWheelView != null) {
            id = R.id.fingerboardWheelView;
            WheelView fingerboardWheelView = (WheelView)ViewBindings.findChildViewById(rootView, id);
            if (fingerboardWheelView != null) {
                id = R.id.tvTitle;
                RocketTextView titleText = (RocketTextView)ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    // The cast requires the layout's top element to be a ConstraintLayout.
                    return new PresetChordSettingDialogBinding((ConstraintLayout)rootView, chordWheelView, fingerboardWheelView, titleText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PresetChordSettingDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null. The root is added to parent before
     * bind runs.
     */
    public static PresetChordSettingDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_preset_chord_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
