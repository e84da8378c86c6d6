/*
 * Wraps the views of a dialog layout in typed fields, so callers reach its two buttons and two
 * text views without their own lookups. Either inflate overload inflates the layout and hands its
 * root to bind. bind looks up each child by id in a fixed order and stops at the first one that is
 * absent. All fields are final and are set once by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Has a getRoot accessor and two inflate overloads.
 */
public final class AgreementDialogBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RocketTextView btnAgree;
    public final RocketTextView btnReject;
    public final TextView tvSubTitle;
    public final RocketTextView tvTitle;

    public AgreementDialogBinding(ConstraintLayout root,
                                  RocketTextView btnAgree,
                                  RocketTextView btnReject,
                                  TextView tvSubTitle,
                                  RocketTextView tvTitle) {
        this.root = root;
        this.btnAgree = btnAgree;
        this.btnReject = btnReject;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Each lookup runs only after the one before it succeeded, and id is reassigned just before
     * each lookup. When any lookup returns null, the chain falls through with id naming that view.
     * The view itself must be a ConstraintLayout, and only the final cast checks this.
     */
    public static AgreementDialogBinding bind(View view) {
        int id;
        id = R.id.btnAgree;
        RocketTextView btnAgree = (RocketTextView) ViewBindings.findChildViewById(view, id);
        if (btnAgree != null) {
            id = R.id.btnReject;
            RocketTextView btnReject = (RocketTextView) ViewBindings.findChildViewById(view, id);
            if (btnReject != null) {
                id = R.id.tvSubTitle;
                TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvSubTitle != null) {
                    // The field is named tvTitle but the resource searched is R.id.tvTitile.
                    // Renaming either one requires changing this reference.
                    id = R.id.tvTitile;
                    RocketTextView tvTitle = (RocketTextView) ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        return new AgreementDialogBinding((ConstraintLayout) view,
                                btnAgree, btnReject, tvSubTitle, tvTitle);
                    }
                }
            }
        }
        // Example: if btnAgree and btnReject are found but tvSubTitle is not, id still equals
        // R.id.tvSubTitle here. tvTitile is never searched, and the message carries tvSubTitle's
        // full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AgreementDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AgreementDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself. A non-null parent still supplies layout
        // params, while the single-argument overload passes null. parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.common_vertical_bottom_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
