package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/**
 * Views of activity_account_manager (account info screen). Only bind creates it, from the
 * activity's already inflated root.
 */
public final class ActivityAccountManagerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView tvCancelAccount;

    @NonNull
    public final TextView tvPhoneNumber;

    @NonNull
    public final TextView tvUcid;

    public ActivityAccountManagerBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
            @NonNull TextView tvCancelAccount, @NonNull TextView tvPhoneNumber, @NonNull TextView tvUcid) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.tvCancelAccount = tvCancelAccount;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvUcid = tvUcid;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountManagerBinding bind(@NonNull View rootView) {
        int id = R.id.btnClose;
        ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose != null) {
            id = R.id.tvCancelAccount;
            TextView tvCancelAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvCancelAccount != null) {
                id = R.id.tvPhoneNumber;
                TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
                if (tvPhoneNumber != null) {
                    id = R.id.tvUcid;
                    TextView tvUcid = ViewBindings.findChildViewById(rootView, id);
                    if (tvUcid != null) {
                        return new ActivityAccountManagerBinding((LinearLayout) rootView, btnClose,
                                tvCancelAccount, tvPhoneNumber, tvUcid);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
