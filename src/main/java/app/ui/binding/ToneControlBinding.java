/*
 * Holds a LinearLayout root and its three RocketTextView children, which make up a tone control.
 * inflate builds R.layout.activity_chord_debug, and bind then requires raiseTv, reduceTv and
 * tonalityTv in that order, failing on the first one that is absent. The one-argument inflate
 * returns a detached view with no parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 变调控件
 */
public final class ToneControlBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RocketTextView raiseTv;

    @NonNull
    public final RocketTextView reduceTv;

    @NonNull
    public final RocketTextView tonalityTv;

    /**
     * Stores the four references without checks; bind calls this only after all three children
     * were found.
     */
    public ToneControlBinding(@NonNull LinearLayout rootView, @NonNull RocketTextView raiseTv,
                               @NonNull RocketTextView reduceTv, @NonNull RocketTextView tonalityTv) {
        this.rootView = rootView;
        this.raiseTv = raiseTv;
        this.reduceTv = reduceTv;
        this.tonalityTv = tonalityTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToneControlBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no LayoutParams, so the layout width and
        // height attributes on its top element are not applied until a container assigns its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToneControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                boolean attachToParent) {
        // bind checks the same three IDs no matter which layout produced the view, so this layout
        // must contain all of them under a LinearLayout root.
        View root = inflater.inflate(R.layout.activity_chord_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Takes the root of activity_chord_debug (see inflate), a LinearLayout holding all three text
     * views.
     */
    @NonNull
    public static ToneControlBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so the throw below names the first ID that came back
        // null.
        int id = R.id.raiseTv;
        RocketTextView raiseTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
        if (raiseTv != null) {
            id = R.id.reduceTv;
            RocketTextView reduceTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
            if (reduceTv != null) {
                id = R.id.tonalityTv;
                RocketTextView tonalityTv = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
                if (tonalityTv != null) {
                    // Root cast to LinearLayout only after all three children are found.
                    return new ToneControlBinding((LinearLayout) rootView, raiseTv, reduceTv, tonalityTv);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
