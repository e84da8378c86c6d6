/*
 * Binds R.layout.ai_finger_search_dialog: a ConstraintLayout root holding a search EditText, a
 * clear icon, a cancel text and a RocketTextView title. inflate creates the view and passes it to
 * bind, which resolves the four ids in order and throws naming the first one that is absent.
 * RenameDialogBinding resolves the same four ids against a different layout.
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

public final class FingerSearchDialogBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final EditText searchInput;

    public final ImageView clearIcon;

    public final TextView cancelText;

    public final RocketTextView titleText;

    public FingerSearchDialogBinding(ConstraintLayout rootView, EditText searchInput,
            ImageView clearIcon, TextView cancelText, RocketTextView titleText) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.clearIcon = clearIcon;
        this.cancelText = cancelText;
        this.titleText = titleText;
    }

    /**
     * Implements ViewBinding.getRoot with the ConstraintLayout type.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run etSearch, imgClean, tvCancel, tvTitle. If imgClean is missing, id is left at
     * R.id.imgClean and the exception names it.
     */
    public static FingerSearchDialogBinding bind(View rootView) {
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
                        // rootView must be a ConstraintLayout here, or the cast throws
                        // ClassCastException.
                        return new FingerSearchDialogBinding((ConstraintLayout)rootView, searchInput, clearIcon, cancelText, titleText);
                    }
                }
            }
        }
        // Turns the failing id into its package:type/entry resource name so the message says which
        // view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FingerSearchDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null. Inflating with attachToRoot false returns
     * the dialog root itself, which bind needs.
     */
    public static FingerSearchDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.ai_finger_search_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
