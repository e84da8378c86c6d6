/*
 * Maps the activity_wifi_setting layout onto eight typed child views under a LinearLayout root.
 * inflate builds the tree and passes the root to bind. bind walks an id table and a matching View
 * array in step, filling slot i from ids[i]. It then casts each slot by index into the
 * constructor. bind throws at the first id not found, so the constructor is reached only with all
 * eight views present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

/**
 * Holds typed references to the views of the activity_wifi_setting layout. When built through
 * bind, every field is non-null, because bind throws rather than return a partial binding.
 */
public final class ActivityWifiSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ImageView imgPasswordStatus;

    @NonNull
    public final LinearLayout layoutPassword;

    @NonNull
    public final LinearLayout layoutWifiDisConnect;

    @NonNull
    public final LinearLayout layoutWifiName;

    @NonNull
    public final RocketTextView tvWifiName;

    /**
     * Stores the views exactly as passed, without checks. The three LinearLayout parameters share
     * a type, so a swapped pair compiles but binds the wrong views.
     */
    public ActivityWifiSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
            @NonNull Button btnConfirm, @NonNull EditText etPassword, @NonNull ImageView imgPasswordStatus,
            @NonNull LinearLayout layoutPassword, @NonNull LinearLayout layoutWifiDisConnect,
            @NonNull LinearLayout layoutWifiName, @NonNull RocketTextView tvWifiName) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.etPassword = etPassword;
        this.imgPasswordStatus = imgPasswordStatus;
        this.layoutPassword = layoutPassword;
        this.layoutWifiDisConnect = layoutWifiDisConnect;
        this.layoutWifiName = layoutWifiName;
        this.tvWifiName = tvWifiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate overload here, so callers always pass parent and attachToParent. Inflating
     * with false keeps parent as the source of layout params only. A true flag adds the root
     * afterwards and needs a non-null parent.
     */
    @NonNull
    public static ActivityWifiSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wifi_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the child views by id beneath rootView; the first missing one is reported.
     */
    @NonNull
    public static ActivityWifiSettingBinding bind(@NonNull View rootView) {
        // Position in this array fixes both the lookup order and the cast applied at the same
        // index below: index 0 becomes ImageView and index 7 becomes RocketTextView. Inserting or
        // reordering an id means updating the casts and constructor arguments to match.
        int[] ids = {R.id.btnClose, R.id.btnConfirm, R.id.etPassword, R.id.imgPasswordStatus,
                R.id.layoutPassword, R.id.layoutWifiDisConnect, R.id.layoutWifiName, R.id.tvWifiName};
        // Sized from ids, so views[i] always holds the view found for ids[i].
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The result is stored as a plain View, so a view of the wrong class is not caught
            // here. It surfaces as ClassCastException in the final casts, after every id has been
            // found.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // For example, if etPassword at index 2 is absent, the loop stops at i = 2 after
                // finding btnClose and btnConfirm, and the message names etPassword. The later ids
                // are never searched.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Each cast must match both the layout's widget class and the constructor parameter at
        // that index. The root must be a LinearLayout, or the first cast throws
        // ClassCastException.
        return new ActivityWifiSettingBinding((LinearLayout) rootView, (ImageView) views[0], (Button) views[1],
                (EditText) views[2], (ImageView) views[3], (LinearLayout) views[4], (LinearLayout) views[5],
                (LinearLayout) views[6], (RocketTextView) views[7]);
    }
}
