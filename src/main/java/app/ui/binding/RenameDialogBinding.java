/*
 * Binds R.layout.ai_finger_rename_dialog with the same four ids and field names as
 * FingerSearchDialogBinding: an EditText under etSearch, an ImageView under imgClean, a TextView
 * under tvCancel and a RocketTextView under tvTitle, all inside a ConstraintLayout root. inflate
 * builds the tree and passes it to bind, which throws naming the first id that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RenameDialogBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * Bound from R.id.etSearch, the same id FingerSearchDialogBinding uses, so code written
     * against either binding reaches the input through the same field name.
     */
    public final EditText searchInput;

    public final ImageView clearIcon;

    public final TextView cancelText;

    public final RocketTextView titleText;

    public RenameDialogBinding(ConstraintLayout rootView, EditText searchInput, ImageView clearIcon,
            TextView cancelText, RocketTextView titleText) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.clearIcon = clearIcon;
        this.cancelText = cancelText;
        this.titleText = titleText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The order is etSearch, imgClean, tvCancel, tvTitle. With only tvTitle missing, id ends as
     * R.id.tvTitle and the exception names it.
     */
    public static RenameDialogBinding bind(View rootView) {
        int id = R.id.etSearch;
        EditText searchInput = (EditText)ViewBindings.findChildViewById(rootView, id);
        if (searchInput != null) {
            id = R.id.imgClean;
            ImageView clearIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (clearIcon != null) {
                id = R.id.tvCancel;
                TextView cancelText = (TextView)ViewBindings.findChildViewById(rootView, id);
                if (cancelText != null) {
                    id = R.id.tvTitle;
                    RocketTextView titleText = (RocketTextView)ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        // The cast requires the layout's root to be a ConstraintLayout.
                        return new RenameDialogBinding((ConstraintLayout)rootView, searchInput, clearIcon, cancelText, titleText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RenameDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The inflated root, not parent, is what
     * bind receives.
     */
    public static RenameDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.ai_finger_rename_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
