/*
 * Gives typed, final access to four rows under a RoundLinearLayoutEx root. inflate builds the tree
 * and passes its root to bind. bind looks up each row by id, in field order, and throws at the
 * first one that is missing; otherwise it passes all of them to the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.RoundLinearLayoutEx;

public final class MoreSettingDialogBinding implements ViewBinding {
    /**
     * The root type is RoundLinearLayoutEx rather than a platform layout, so bind's cast needs a
     * layout whose outermost element is that class.
     */
    @NonNull
    public final RoundLinearLayoutEx rootView;

    @NonNull
    public final LinearLayout llSyncSong;

    @NonNull
    public final LinearLayout musicReport;

    @NonNull
    public final LinearLayout musicScoreFeedback;

    @NonNull
    public final RocketTextView tvConnect;

    public MoreSettingDialogBinding(@NonNull RoundLinearLayoutEx rootView, @NonNull LinearLayout llSyncSong,
            @NonNull LinearLayout musicReport, @NonNull LinearLayout musicScoreFeedback,
            @NonNull RocketTextView tvConnect) {
        this.rootView = rootView;
        this.llSyncSong = llSyncSong;
        this.musicReport = musicReport;
        this.musicScoreFeedback = musicScoreFeedback;
        this.tvConnect = tvConnect;
    }

    @Override
    @NonNull
    public RoundLinearLayoutEx getRoot() {
        return rootView;
    }

    /**
     * Shorthand for no parent and no attaching, so the root gets no layout params from a parent.
     */
    @NonNull
    public static MoreSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoreSettingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false so that root is the new view; attaching, if asked for,
        // happens separately below.
        View root = inflater.inflate(R.layout.dialog_ai_more_setting_layout, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MoreSettingDialogBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this labeled block to the throw. Example: if musicReport is
        // missing, one lookup has succeeded, and the message names musicReport.
        missingId: {
            id = R.id.llSyncSong;
            LinearLayout llSyncSong = ViewBindings.findChildViewById(rootView, id);
            if (llSyncSong == null) {
                break missingId;
            }

            id = R.id.musicReport;
            LinearLayout musicReport = ViewBindings.findChildViewById(rootView, id);
            if (musicReport == null) {
                break missingId;
            }

            id = R.id.musicScoreFeedback;
            LinearLayout musicScoreFeedback = ViewBindings.findChildViewById(rootView, id);
            if (musicScoreFeedback == null) {
                break missingId;
            }

            // The resource id has an underscore, but the field name is camel-cased. Search the
            // layout for tv_connect, not tvConnect.
            id = R.id.tv_connect;
            RocketTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
            if (tvConnect == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is any class other than
            // RoundLinearLayoutEx.
            return new MoreSettingDialogBinding((RoundLinearLayoutEx) rootView, llSyncSong, musicReport, musicScoreFeedback, tvConnect);
        }
        // The message is built from the id that failed, as held in id at the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
