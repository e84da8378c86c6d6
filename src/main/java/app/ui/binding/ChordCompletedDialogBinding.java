/*
 * Wraps the dialog_chord_completed layout and exposes its two text views, restartTv and
 * continueTv, while the root stays private and is reachable only through getRoot. inflate always
 * inflates unattached, adds the root to the parent only on request, and passes it to bind. bind
 * looks up both children before it casts the root to LinearLayout.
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
 * Binding for dialog_chord_completed: the chord completion sheet (play again or finish).
 */
public final class ChordCompletedDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView restartTv;

    @NonNull
    public final TextView continueTv;

    private ChordCompletedDialogBinding(@NonNull LinearLayout rootView,
            @NonNull TextView restartTv, @NonNull TextView continueTv) {
        this.rootView = rootView;
        this.restartTv = restartTv;
        this.continueTv = continueTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChordCompletedDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChordCompletedDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_chord_completed, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent fails here with NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChordCompletedDialogBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the null view; with
        // both views missing the message names restartTv.
        missingId: {
            id = R.id.restartTv;
            TextView restartTv = ViewBindings.findChildViewById(rootView, id);
            if (restartTv == null) {
                break missingId;
            }

            id = R.id.continueTv;
            TextView continueTv = ViewBindings.findChildViewById(rootView, id);
            if (continueTv == null) {
                break missingId;
            }

            // The root cast runs only after both children are found, so a root of another type
            // throws ClassCastException rather than the missing-view error.
            return new ChordCompletedDialogBinding((LinearLayout) rootView, restartTv,
                    continueTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
