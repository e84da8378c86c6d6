/*
 * Binds the screen_info layout: a LinearLayout root with two icons and three texts for song name,
 * tone and BPM. The constructor is private, so instances come only from inflate or from bind.
 * inflate reads the layout and hands the root to bind; bind can also be called on a view that is
 * already inflated. bind looks up the five children in field order and throws a
 * NullPointerException naming the first one that is absent.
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

/**
 * Binding for screen_info: the link icons and the song, tone and BPM of the chord screen.
 */
public final class ScreenInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView wifiIcon;

    @NonNull
    public final ImageView bleIcon;

    @NonNull
    public final TextView songNameText;

    @NonNull
    public final TextView toneText;

    @NonNull
    public final TextView bpmText;

    private ScreenInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView wifiIcon,
            @NonNull ImageView bleIcon, @NonNull TextView songNameText, @NonNull TextView toneText,
            @NonNull TextView bpmText) {
        this.rootView = rootView;
        this.wifiIcon = wifiIcon;
        this.bleIcon = bleIcon;
        this.songNameText = songNameText;
        this.toneText = toneText;
        this.bpmText = bpmText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the root takes its layout params from parent without being
        // added to it. When attachToParent is true, parent must not be null, because the root is
        // then added to it by hand.
        View root = inflater.inflate(R.layout.screen_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScreenInfoBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it still holds the id of the missing
        // child. getResourceName below turns that id into the text of the exception, and the
        // children after it are never searched.
        missingId: {
            id = R.id.wifiIcon;
            ImageView wifiIcon = ViewBindings.findChildViewById(rootView, id);
            if (wifiIcon == null) {
                break missingId;
            }

            id = R.id.bleIcon;
            ImageView bleIcon = ViewBindings.findChildViewById(rootView, id);
            if (bleIcon == null) {
                break missingId;
            }

            id = R.id.songNameText;
            TextView songNameText = ViewBindings.findChildViewById(rootView, id);
            if (songNameText == null) {
                break missingId;
            }

            id = R.id.toneText;
            TextView toneText = ViewBindings.findChildViewById(rootView, id);
            if (toneText == null) {
                break missingId;
            }

            id = R.id.bpmText;
            TextView bpmText = ViewBindings.findChildViewById(rootView, id);
            if (bpmText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so calling bind on a view of another type throws
            // ClassCastException instead.
            return new ScreenInfoBinding((LinearLayout) rootView, wifiIcon, bleIcon, songNameText,
                    toneText, bpmText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
