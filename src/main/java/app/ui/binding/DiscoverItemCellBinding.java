/*
 * Wraps the ai_finger_discover_item_cell layout, exposing its eleven children found by id and its
 * ConstraintLayout root as final fields. The only entry points are the three-argument inflate,
 * which inflates the layout and passes the new view to bind, and bind itself. bind resolves every
 * child by id and constructs the binding or throws, naming the first missing id. Holding the
 * binding lets a caller update a cell's views without searching the tree again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/**
 * View binding for R.layout.ai_finger_discover_item_cell
 */
public final class DiscoverItemCellBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final ConstraintLayout tvTitleLayout;
    public final LinearLayout subTitleLayout;
    public final LinearLayout rightLayout;
    /**
     * Typed as plain View, so any view class carrying this id is accepted, while the other fields
     * require their declared widget class.
     */
    public final View bodyClickLayout;
    public final ImageView imgMakeSame;
    public final ImageView imgSync;
    public final ImageView imgSyncing;
    public final ImageView imgSyncStatus;
    public final TextView tvTitle;
    public final TextView tvSubTitle;
    public final TextView tvDebug;

    /**
     * After root, the arguments are in alphabetical id order, not field order. bind must pass them
     * positionally in exactly this sequence, and the four ImageView and three TextView slots would
     * silently swap if reordered.
     */
    public DiscoverItemCellBinding(ConstraintLayout root,
                                   View bodyClickLayout, ImageView imgMakeSame,
                                   ImageView imgSync, ImageView imgSyncStatus, ImageView imgSyncing, LinearLayout rightLayout,
                                   LinearLayout subTitleLayout, TextView tvDebug, TextView tvSubTitle, TextView tvTitle,
                                   ConstraintLayout tvTitleLayout) {
        this.root = root;
        this.bodyClickLayout = bodyClickLayout;
        this.imgMakeSame = imgMakeSame;
        this.imgSync = imgSync;
        this.imgSyncStatus = imgSyncStatus;
        this.imgSyncing = imgSyncing;
        this.rightLayout = rightLayout;
        this.subTitleLayout = subTitleLayout;
        this.tvDebug = tvDebug;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
        this.tvTitleLayout = tvTitleLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * There is no overload without a parent here. The parent only supplies layout parameters
     * during inflation, and the view is added to it only when attachToParent is true. Passing null
     * with true throws at addView.
     */
    public static DiscoverItemCellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ai_finger_discover_item_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before every lookup so the throw below can name the view that caused the
     * break. The checks stop at the first missing id, in the order written. Example: if imgSync
     * and tvDebug are both absent, the message names imgSync.
     */
    public static DiscoverItemCellBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.bodyClickLayout;
            View bodyClickLayout = ViewBindings.findChildViewById(view, id);
            if (bodyClickLayout == null) {
                break missingId;
            }

            id = R.id.imgMakeSame;
            ImageView imgMakeSame = ViewBindings.findChildViewById(view, id);
            if (imgMakeSame == null) {
                break missingId;
            }

            id = R.id.imgSync;
            ImageView imgSync = ViewBindings.findChildViewById(view, id);
            if (imgSync == null) {
                break missingId;
            }

            id = R.id.imgSyncStatus;
            ImageView imgSyncStatus = ViewBindings.findChildViewById(view, id);
            if (imgSyncStatus == null) {
                break missingId;
            }

            id = R.id.imgSyncing;
            ImageView imgSyncing = ViewBindings.findChildViewById(view, id);
            if (imgSyncing == null) {
                break missingId;
            }

            id = R.id.rightLayout;
            LinearLayout rightLayout = ViewBindings.findChildViewById(view, id);
            if (rightLayout == null) {
                break missingId;
            }

            id = R.id.subTitleLayout;
            LinearLayout subTitleLayout = ViewBindings.findChildViewById(view, id);
            if (subTitleLayout == null) {
                break missingId;
            }

            id = R.id.tvDebug;
            TextView tvDebug = ViewBindings.findChildViewById(view, id);
            if (tvDebug == null) {
                break missingId;
            }

            id = R.id.tvSubTitle;
            TextView tvSubTitle = ViewBindings.findChildViewById(view, id);
            if (tvSubTitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvTitleLayout;
            ConstraintLayout tvTitleLayout = ViewBindings.findChildViewById(view, id);
            if (tvTitleLayout == null) {
                break missingId;
            }

            // The root cast requires the layout's top element to be a ConstraintLayout, matching
            // getRoot's return type.
            return new DiscoverItemCellBinding((ConstraintLayout) view,
                    bodyClickLayout, imgMakeSame, imgSync, imgSyncStatus, imgSyncing, rightLayout, subTitleLayout,
                    tvDebug, tvSubTitle, tvTitle, tvTitleLayout);
        }
        // Reached only by a break; id still holds the failing lookup, and getResourceName turns it
        // into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
