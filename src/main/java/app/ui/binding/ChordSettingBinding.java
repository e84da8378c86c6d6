/*
 * Holds typed, final references to the views of one layout. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child by id, in field order, and sends them
 * all to the constructor. If a lookup fails, bind throws and returns no partial binding. The
 * references are set once, so they show the tree as it was at bind time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widget.FretboardRegionView;
import com.evnofen.aimusic.utils.StatusBarView;

/**
 * Typed references to eleven views under a ConstraintLayout root. inflate reads
 * activity_chord_setting; a root passed to bind must hold every id below.
 */
public final class ChordSettingBinding implements ViewBinding {
    /**
     * This is the same object that was passed to bind, after a cast. getRoot returns it so callers
     * can set it as content or add it to a parent.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final RocketTextView btnReset;

    @NonNull
    public final RocketTextView btnSet21Key;

    @NonNull
    public final RocketTextView btnSet7Key;

    @NonNull
    public final RecyclerView chord21RecyclerView;

    @NonNull
    public final RecyclerView chordSevenRecyclerView;

    @NonNull
    public final ConstraintLayout chordsettingTop;

    @NonNull
    public final FretboardRegionView fretboardRegionView;

    @NonNull
    public final ConstraintLayout layoutTitle;

    @NonNull
    public final StatusBarView statusBarView;

    @NonNull
    public final RocketTextView tvTitle;

    /**
     * Stores the views it is given and checks none of them. A caller other than bind must pass
     * non-null views that come from the same tree.
     */
    public ChordSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
            @NonNull RocketTextView btnReset, @NonNull RocketTextView btnSet21Key,
            @NonNull RocketTextView btnSet7Key, @NonNull RecyclerView chord21RecyclerView,
            @NonNull RecyclerView chordSevenRecyclerView, @NonNull ConstraintLayout chordsettingTop,
            @NonNull FretboardRegionView fretboardRegionView, @NonNull ConstraintLayout layoutTitle,
            @NonNull StatusBarView statusBarView, @NonNull RocketTextView tvTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnReset = btnReset;
        this.btnSet21Key = btnSet21Key;
        this.btnSet7Key = btnSet7Key;
        this.chord21RecyclerView = chord21RecyclerView;
        this.chordSevenRecyclerView = chordSevenRecyclerView;
        this.chordsettingTop = chordsettingTop;
        this.fretboardRegionView = fretboardRegionView;
        this.layoutTitle = layoutTitle;
        this.statusBarView = statusBarView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChordSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for no parent and no attaching. Without a parent, the inflater gets no parent
        // from which to build layout params for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChordSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent without
        // attaching the view. Attaching separately below keeps root as the inflated view, because
        // inflate returns the parent when it attaches.
        View root = inflater.inflate(R.layout.activity_chord_setting, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChordSettingBinding bind(@NonNull View rootView) {
        // id is declared outside the block so that its last value survives the break and names the
        // view that is missing.
        int id;
        // A null lookup breaks out of this labeled block, which skips the return and reaches the
        // throw. Only the first missing id is reported. Example: if btnSet7Key is absent, id holds
        // R.id.btnSet7Key at the break, and the later ids are never searched.
        missingId: {
            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btnReset;
            RocketTextView btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }

            id = R.id.btnSet21Key;
            RocketTextView btnSet21Key = ViewBindings.findChildViewById(rootView, id);
            if (btnSet21Key == null) {
                break missingId;
            }

            id = R.id.btnSet7Key;
            RocketTextView btnSet7Key = ViewBindings.findChildViewById(rootView, id);
            if (btnSet7Key == null) {
                break missingId;
            }

            id = R.id.chord21RecyclerView;
            RecyclerView chord21RecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (chord21RecyclerView == null) {
                break missingId;
            }

            id = R.id.chordSevenRecyclerView;
            RecyclerView chordSevenRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (chordSevenRecyclerView == null) {
                break missingId;
            }

            // The resource id has an underscore, but the field name is camel-cased. Search the
            // layout for chordsetting_top, not chordsettingTop.
            id = R.id.chordsetting_top;
            ConstraintLayout chordsettingTop = ViewBindings.findChildViewById(rootView, id);
            if (chordsettingTop == null) {
                break missingId;
            }

            id = R.id.fretboardRegionView;
            FretboardRegionView fretboardRegionView = ViewBindings.findChildViewById(rootView, id);
            if (fretboardRegionView == null) {
                break missingId;
            }

            id = R.id.layoutTitle;
            ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitle == null) {
                break missingId;
            }

            id = R.id.statusBarView;
            StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
            if (statusBarView == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            RocketTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeed. The cast throws ClassCastException if
            // rootView is not a ConstraintLayout.
            return new ChordSettingBinding((ConstraintLayout) rootView, btnClose, btnReset, btnSet21Key,
                    btnSet7Key, chord21RecyclerView, chordSevenRecyclerView, chordsettingTop, fretboardRegionView,
                    layoutTitle, statusBarView, tvTitle);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
