/*
 * Wraps a ConstraintLayout root and the one MidiContainerWidget found beneath it. bind is the only
 * factory, so the caller must supply a view tree that has already been built, and getRoot returns
 * that same root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.features.chord.MidiContainerWidget;

public final class ChordContainerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MidiContainerWidget mChordContainer;

    public ChordContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull MidiContainerWidget mChordContainer) {
        this.rootView = rootView;
        this.mChordContainer = mChordContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChordContainerBinding bind(@NonNull View rootView) {
        // The id is kept in a local so that the failure path can turn it into a resource name for
        // the error message.
        int id = R.id.mChordContainer;
        MidiContainerWidget mChordContainer = ViewBindings.findChildViewById(rootView, id);
        if (mChordContainer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the root itself to be a ConstraintLayout; any other root type throws
        // ClassCastException here, even though the child was found.
        return new ChordContainerBinding((ConstraintLayout) rootView, mChordContainer);
    }
}
