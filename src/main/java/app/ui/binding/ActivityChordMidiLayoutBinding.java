/*
 * Wraps the chord screen's LinearLayout tree in typed references to nine child views. inflate
 * builds the tree from activity_chord_midi_layout, attaches it to the parent only on request, and
 * then calls bind. bind looks each id up in a fixed order and throws a NullPointerException naming
 * the first absent one. A binding is built only after all nine lookups succeed, so no field is
 * left null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.features.chord.MidiContainerWidget;

/**
 * Binding for activity_chord_midi_layout (the chord play-along screen) with a LinearLayout root.
 */
public final class ActivityChordMidiLayoutBinding implements ViewBinding {
    /**
     * Private, unlike the child fields; outside code reaches it through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final ImageView collectIv;

    @NonNull
    public final TextView connectStatusTv;

    @NonNull
    public final LinearLayout connectedLayout;

    @NonNull
    public final ImageView moreIv;

    @NonNull
    public final ImageView settingIv;

    @NonNull
    public final RocketTextView songNameTv;

    @NonNull
    public final RocketTextView tonalityTv;

    @NonNull
    public final MidiContainerWidget midiContainerWidget;

    private ActivityChordMidiLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
            @NonNull ImageView collectIv, @NonNull TextView connectStatusTv,
            @NonNull LinearLayout connectedLayout, @NonNull ImageView moreIv,
            @NonNull ImageView settingIv, @NonNull RocketTextView songNameTv,
            @NonNull RocketTextView tonalityTv, @NonNull MidiContainerWidget midiContainerWidget) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.collectIv = collectIv;
        this.connectStatusTv = connectStatusTv;
        this.connectedLayout = connectedLayout;
        this.moreIv = moreIv;
        this.settingIv = settingIv;
        this.songNameTv = songNameTv;
        this.tonalityTv = tonalityTv;
        this.midiContainerWidget = midiContainerWidget;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChordMidiLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater use parent to build the root's layout params
        // from the XML without attaching it. Attaching is then done by hand below.
        View root = inflater.inflate(R.layout.activity_chord_midi_layout, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or addView throws. The root is
            // added before bind runs, so it stays in parent even when bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChordMidiLayoutBinding bind(@NonNull View rootView) {
        // id holds the id most recently looked up, so after a break it names the view that was
        // absent.
        int id;
        // Each failed lookup breaks out of this block, skipping the return and falling through to
        // the throw below. Example: if tonalityTv is absent, the first seven lookups succeed, id
        // is R.id.tonalityTv at the break, and the message names that id.
        missingId: {
            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.collectIv;
            ImageView collectIv = ViewBindings.findChildViewById(rootView, id);
            if (collectIv == null) {
                break missingId;
            }

            id = R.id.connectStatusTv;
            TextView connectStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (connectStatusTv == null) {
                break missingId;
            }

            id = R.id.connectedLayout;
            LinearLayout connectedLayout = ViewBindings.findChildViewById(rootView, id);
            if (connectedLayout == null) {
                break missingId;
            }

            id = R.id.moreIv;
            ImageView moreIv = ViewBindings.findChildViewById(rootView, id);
            if (moreIv == null) {
                break missingId;
            }

            id = R.id.settingIv;
            ImageView settingIv = ViewBindings.findChildViewById(rootView, id);
            if (settingIv == null) {
                break missingId;
            }

            id = R.id.songNameTv;
            RocketTextView songNameTv = ViewBindings.findChildViewById(rootView, id);
            if (songNameTv == null) {
                break missingId;
            }

            id = R.id.tonalityTv;
            RocketTextView tonalityTv = ViewBindings.findChildViewById(rootView, id);
            if (tonalityTv == null) {
                break missingId;
            }

            id = R.id.midiContainerWidget;
            MidiContainerWidget midiContainerWidget = ViewBindings.findChildViewById(rootView, id);
            if (midiContainerWidget == null) {
                break missingId;
            }

            // Throws ClassCastException if the root passed in is not a LinearLayout.
            return new ActivityChordMidiLayoutBinding((LinearLayout) rootView, btnClose, collectIv,
                    connectStatusTv, connectedLayout, moreIv, settingIv, songNameTv, tonalityTv,
                    midiContainerWidget);
        }
        // getResourceName turns the int id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
