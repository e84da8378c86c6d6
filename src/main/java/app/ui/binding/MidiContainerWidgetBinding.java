/*
 * Gives typed, final access to the views of a layout whose root is a RelativeLayout. inflate
 * builds the tree and passes its root to bind. bind looks up eight children by id and fails at the
 * first one that is missing. The rootLayout field is not looked up: it is the root itself, so
 * rootView and rootLayout always point to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.features.chord.ChordLyricWidget;
import com.evnofen.aimusic.features.chord.widget.ScreenInfoView;

public final class MidiContainerWidgetBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ScreenInfoView gtStatusLL;

    @NonNull
    public final TextView infoTv;

    @NonNull
    public final ChordLyricWidget mLyricWidget;

    @NonNull
    public final LinearLayout mMidiContainer;

    @NonNull
    public final LinearLayout pickTone;

    @NonNull
    public final RocketTextView pickTone1;

    @NonNull
    public final RocketTextView pickTone2;

    /**
     * Set from the same cast as rootView in bind. Changes made through either reference affect the
     * one root view.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final RocketTextView songNameTv;

    /**
     * Stores its arguments without checking them. Many arguments share a type, so the order of
     * arguments must match the order of parameters exactly.
     */
    public MidiContainerWidgetBinding(@NonNull RelativeLayout rootView,
            @NonNull ScreenInfoView gtStatusLL, @NonNull TextView infoTv,
            @NonNull ChordLyricWidget mLyricWidget, @NonNull LinearLayout mMidiContainer,
            @NonNull LinearLayout pickTone, @NonNull RocketTextView pickTone1,
            @NonNull RocketTextView pickTone2, @NonNull RelativeLayout rootLayout,
            @NonNull RocketTextView songNameTv) {
        this.rootView = rootView;
        this.gtStatusLL = gtStatusLL;
        this.infoTv = infoTv;
        this.mLyricWidget = mLyricWidget;
        this.mMidiContainer = mMidiContainer;
        this.pickTone = pickTone;
        this.pickTone1 = pickTone1;
        this.pickTone2 = pickTone2;
        this.rootLayout = rootLayout;
        this.songNameTv = songNameTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attach set to false and attaches afterwards, so root stays the inflated view
     * rather than parent.
     */
    @NonNull
    public static MidiContainerWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.midi_container_widget, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MidiContainerWidgetBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this labeled block to the throw. Example: if pickTone1 is
        // absent, id holds R.id.pickTone1 at the break, and pickTone2 and songNameTv are never
        // searched.
        missingId: {
            id = R.id.gtStatusLL;
            ScreenInfoView gtStatusLL = ViewBindings.findChildViewById(rootView, id);
            if (gtStatusLL == null) {
                break missingId;
            }

            id = R.id.infoTv;
            TextView infoTv = ViewBindings.findChildViewById(rootView, id);
            if (infoTv == null) {
                break missingId;
            }

            id = R.id.mLyricWidget;
            ChordLyricWidget mLyricWidget = ViewBindings.findChildViewById(rootView, id);
            if (mLyricWidget == null) {
                break missingId;
            }

            id = R.id.mMidiContainer;
            LinearLayout mMidiContainer = ViewBindings.findChildViewById(rootView, id);
            if (mMidiContainer == null) {
                break missingId;
            }

            id = R.id.pickTone;
            LinearLayout pickTone = ViewBindings.findChildViewById(rootView, id);
            if (pickTone == null) {
                break missingId;
            }

            id = R.id.pickTone1;
            RocketTextView pickTone1 = ViewBindings.findChildViewById(rootView, id);
            if (pickTone1 == null) {
                break missingId;
            }

            id = R.id.pickTone2;
            RocketTextView pickTone2 = ViewBindings.findChildViewById(rootView, id);
            if (pickTone2 == null) {
                break missingId;
            }

            // This step does no lookup and does not change id. If rootView is not a
            // RelativeLayout, it throws ClassCastException here, before songNameTv is searched,
            // instead of producing the missing-view message.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.songNameTv;
            RocketTextView songNameTv = ViewBindings.findChildViewById(rootView, id);
            if (songNameTv == null) {
                break missingId;
            }

            // rootView is cast again for the first argument, so the first argument and rootLayout
            // are the same object.
            return new MidiContainerWidgetBinding((RelativeLayout) rootView, gtStatusLL, infoTv, mLyricWidget,
                    mMidiContainer, pickTone, pickTone1, pickTone2, rootLayout, songNameTv);
        }
        // id still holds the last id tried, and this turns it into a readable resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
