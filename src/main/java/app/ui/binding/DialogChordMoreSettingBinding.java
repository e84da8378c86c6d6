/*
 * Wraps dialog_chord_more_setting, exposing three text views under a private LinearLayout root.
 * inflate builds the tree unattached, adds it to the parent only when asked, then hands the root
 * to bind. bind checks showChordNameTv, showLevelTv and hideChordTv in that order and either
 * returns a binding holding all of them or throws naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/**
 * Binding for dialog_chord_more_setting: the three chord display options.
 */
public final class DialogChordMoreSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView showChordNameTv;

    @NonNull
    public final TextView showLevelTv;

    @NonNull
    public final TextView hideChordTv;

    private DialogChordMoreSettingBinding(@NonNull LinearLayout rootView,
            @NonNull TextView showChordNameTv, @NonNull TextView showLevelTv,
            @NonNull TextView hideChordTv) {
        this.rootView = rootView;
        this.showChordNameTv = showChordNameTv;
        this.showLevelTv = showLevelTv;
        this.hideChordTv = hideChordTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChordMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChordMoreSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater's result equal to this layout's root, which bind needs;
        // a parent here only contributes layout params.
        View root = inflater.inflate(R.layout.dialog_chord_more_setting, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChordMoreSettingBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so on a break it names the view that was null; with all
        // three missing the message names showChordNameTv.
        missingId: {
            id = R.id.showChordNameTv;
            TextView showChordNameTv = ViewBindings.findChildViewById(rootView, id);
            if (showChordNameTv == null) {
                break missingId;
            }

            id = R.id.showLevelTv;
            TextView showLevelTv = ViewBindings.findChildViewById(rootView, id);
            if (showLevelTv == null) {
                break missingId;
            }

            id = R.id.hideChordTv;
            TextView hideChordTv = ViewBindings.findChildViewById(rootView, id);
            if (hideChordTv == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, and only after all
            // three children were found.
            return new DialogChordMoreSettingBinding((LinearLayout) rootView, showChordNameTv,
                    showLevelTv, hideChordTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
