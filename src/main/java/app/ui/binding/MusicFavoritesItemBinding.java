/*
 * Wraps the music_favorites_item layout: a RelativeLayout root plus nine children found by id,
 * exposed as final fields. inflate creates the view, optionally adds it to the parent, and
 * delegates to bind. bind resolves each child by id and builds the binding, or throws naming the
 * first id not found. Callers then reach the row's views through the fields without further
 * lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

public final class MusicFavoritesItemBinding implements ViewBinding {

    public final RelativeLayout root;
    public final LinearLayout dragIv;
    public final ImageView leadIv;
    public final ImageView moreIv;
    public final ImageView selectedIv;
    public final TextView singerTv;
    public final LinearLayout songNameLL;
    public final RocketTextView songNameTv;
    public final ImageView syncIv;
    public final ImageView syncStatusIv;

    /**
     * After root, the views are taken in alphabetical id order. The positional call in bind must
     * follow that order, and since five of the parameters are ImageViews, a swap among them would
     * compile and bind the wrong view.
     */
    public MusicFavoritesItemBinding(RelativeLayout root, LinearLayout dragIv,
                                     ImageView leadIv, ImageView moreIv,
                                     ImageView selectedIv,
                                     TextView singerTv, LinearLayout songNameLL,
                                     RocketTextView songNameTv, ImageView syncIv, ImageView syncStatusIv) {
        this.root = root;
        this.dragIv = dragIv;
        this.leadIv = leadIv;
        this.moreIv = moreIv;
        this.selectedIv = selectedIv;
        this.singerTv = singerTv;
        this.songNameLL = songNameLL;
        this.songNameTv = songNameTv;
        this.syncIv = syncIv;
        this.syncStatusIv = syncStatusIv;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with the parent for layout parameters but attach set to false, then adds the view
     * only if attachToParent is true. A null parent combined with true throws at addView.
     */
    public static MusicFavoritesItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.music_favorites_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Setting id before each lookup lets the final throw report which view was missing. The search
     * stops at the first absent id in written order, so a layout missing both leadIv and syncIv
     * reports leadIv.
     */
    public static MusicFavoritesItemBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.dragIv;
            LinearLayout dragIv = ViewBindings.findChildViewById(view, id);
            if (dragIv == null) {
                break missingId;
            }

            id = R.id.leadIv;
            ImageView leadIv = ViewBindings.findChildViewById(view, id);
            if (leadIv == null) {
                break missingId;
            }

            id = R.id.moreIv;
            ImageView moreIv = ViewBindings.findChildViewById(view, id);
            if (moreIv == null) {
                break missingId;
            }

            id = R.id.selectedIv;
            ImageView selectedIv = ViewBindings.findChildViewById(view, id);
            if (selectedIv == null) {
                break missingId;
            }

            id = R.id.singerTv;
            TextView singerTv = ViewBindings.findChildViewById(view, id);
            if (singerTv == null) {
                break missingId;
            }

            id = R.id.songNameLL;
            LinearLayout songNameLL = ViewBindings.findChildViewById(view, id);
            if (songNameLL == null) {
                break missingId;
            }

            id = R.id.songNameTv;
            RocketTextView songNameTv = ViewBindings.findChildViewById(view, id);
            if (songNameTv == null) {
                break missingId;
            }

            id = R.id.syncIv;
            ImageView syncIv = ViewBindings.findChildViewById(view, id);
            if (syncIv == null) {
                break missingId;
            }

            id = R.id.syncStatusIv;
            ImageView syncStatusIv = ViewBindings.findChildViewById(view, id);
            if (syncStatusIv == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned views; the cast requires a
            // RelativeLayout root.
            return new MusicFavoritesItemBinding((RelativeLayout) view, dragIv, leadIv, moreIv, selectedIv,
                    singerTv, songNameLL, songNameTv, syncIv, syncStatusIv);
        }
        // concat builds the same text as string concatenation with +; getResourceName converts the
        // remembered id into its resource name.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
