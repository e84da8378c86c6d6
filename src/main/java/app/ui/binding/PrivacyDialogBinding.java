/*
 * Binds R.layout.dialog_privacy: a ConstraintLayout root with agree and reject RocketTextView
 * buttons and a TextView under tvAgree. inflate creates the tree and passes the root to bind. bind
 * resolves btnAgree, btnReject and tvAgree in that order and throws naming the first id that is
 * absent.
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

public final class PrivacyDialogBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * agreeButton and rejectButton share a type, so only the ids btnAgree and btnReject keep them
     * apart.
     */
    public final RocketTextView agreeButton;

    public final RocketTextView rejectButton;

    public final TextView agreeText;

    public PrivacyDialogBinding(ConstraintLayout rootView, RocketTextView agreeButton,
            RocketTextView rejectButton, TextView agreeText) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.rejectButton = rejectButton;
        this.agreeText = agreeText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * If btnAgree is present but btnReject is not, id is R.id.btnReject when control reaches the
     * throw, so the message names the reject button.
     */
    public static PrivacyDialogBinding bind(View rootView) {
        int id = R.id.btnAgree;
        RocketTextView agreeButton = (RocketTextView)ViewBindings.findChildViewById(rootView, id);
        if (agreeButton != null) {
            id = R.id.btnReject;
            RocketTextView rejectButton = (RocketTextView)ViewBindings.findChildViewById(rootView, id);
            if (rejectButton != null) {
                id = R.id.tvAgree;
                TextView agreeText = (TextView)ViewBindings.findChildViewById(rootView, id);
                if (agreeText != null) {
                    // The cast requires the dialog layout's top element to be a ConstraintLayout.
                    return new PrivacyDialogBinding((ConstraintLayout)rootView, agreeButton, rejectButton, agreeText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PrivacyDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent. inflate returns the dialog root itself
     * because attachToRoot is false.
     */
    public static PrivacyDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
