/*
 * Gives typed, final access to twenty-seven views under a LinearLayout root. The views form
 * parallel groups: dot markers, icons, two levels of containers, spacer texts and tip texts.
 * inflate builds the tree and passes its root to bind. bind looks up every child by id, in field
 * order, and throws at the first one that is missing. Only after every lookup succeeds does it
 * pass all twenty-seven views and the root to the constructor.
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

public final class WifiTipsCellBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * The dot fields are declared as plain View, so a view of any type with these ids satisfies
     * bind.
     */
    @NonNull
    public final View dot1;

    /**
     * Suffixes jump from 1 to 3 for the dot, tvSpace and tvTips groups. bind never asks for an id
     * ending in 2, so no such view is required or exposed here.
     */
    @NonNull
    public final View dot3;

    @NonNull
    public final View dot4;

    @NonNull
    public final View dot5;

    @NonNull
    public final View dot6;

    @NonNull
    public final View dot7;

    @NonNull
    public final ImageView ivHow;

    @NonNull
    public final ImageView ivTips;

    @NonNull
    public final ImageView ivUsage;

    /**
     * lHow, lTips and lUsage are separate ids and fields from llHow, llTips and llUsage below.
     * bind looks up each of the six on its own.
     */
    @NonNull
    public final LinearLayout lHow;

    @NonNull
    public final LinearLayout lTips;

    @NonNull
    public final LinearLayout lUsage;

    @NonNull
    public final LinearLayout llHow;

    @NonNull
    public final LinearLayout llTips;

    @NonNull
    public final LinearLayout llUsage;

    @NonNull
    public final TextView tvSpace1;

    @NonNull
    public final TextView tvSpace3;

    @NonNull
    public final TextView tvSpace4;

    @NonNull
    public final TextView tvSpace5;

    @NonNull
    public final TextView tvSpace6;

    @NonNull
    public final TextView tvSpace7;

    @NonNull
    public final TextView tvTips1;

    @NonNull
    public final TextView tvTips3;

    @NonNull
    public final TextView tvTips4;

    @NonNull
    public final TextView tvTips5;

    @NonNull
    public final TextView tvTips6;

    @NonNull
    public final TextView tvTips7;

    /**
     * All twenty-eight parameters are positional and most of them share a type. Swapping two
     * TextViews or two LinearLayouts compiles without error and silently binds the wrong views.
     */
    public WifiTipsCellBinding(@NonNull LinearLayout rootView, @NonNull View dot1, @NonNull View dot3,
            @NonNull View dot4, @NonNull View dot5, @NonNull View dot6, @NonNull View dot7,
            @NonNull ImageView ivHow, @NonNull ImageView ivTips, @NonNull ImageView ivUsage,
            @NonNull LinearLayout lHow, @NonNull LinearLayout lTips, @NonNull LinearLayout lUsage,
            @NonNull LinearLayout llHow, @NonNull LinearLayout llTips, @NonNull LinearLayout llUsage,
            @NonNull TextView tvSpace1, @NonNull TextView tvSpace3, @NonNull TextView tvSpace4,
            @NonNull TextView tvSpace5, @NonNull TextView tvSpace6, @NonNull TextView tvSpace7,
            @NonNull TextView tvTips1, @NonNull TextView tvTips3, @NonNull TextView tvTips4,
            @NonNull TextView tvTips5, @NonNull TextView tvTips6, @NonNull TextView tvTips7) {
        // Each assignment only copies a reference. Nothing here checks that a view belongs to
        // rootView.
        this.rootView = rootView;
        this.dot1 = dot1;
        this.dot3 = dot3;
        this.dot4 = dot4;
        this.dot5 = dot5;
        this.dot6 = dot6;
        this.dot7 = dot7;
        this.ivHow = ivHow;
        this.ivTips = ivTips;
        this.ivUsage = ivUsage;
        this.lHow = lHow;
        this.lTips = lTips;
        this.lUsage = lUsage;
        this.llHow = llHow;
        this.llTips = llTips;
        this.llUsage = llUsage;
        this.tvSpace1 = tvSpace1;
        this.tvSpace3 = tvSpace3;
        this.tvSpace4 = tvSpace4;
        this.tvSpace5 = tvSpace5;
        this.tvSpace6 = tvSpace6;
        this.tvSpace7 = tvSpace7;
        this.tvTips1 = tvTips1;
        this.tvTips3 = tvTips3;
        this.tvTips4 = tvTips4;
        this.tvTips5 = tvTips5;
        this.tvTips6 = tvTips6;
        this.tvTips7 = tvTips7;
    }

    /**
     * Returns the LinearLayout that was passed to bind after a cast, the same object as rootView.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no one-argument overload here, so callers always give a parent and an attach flag.
     */
    @NonNull
    public static WifiTipsCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the new view itself rather than parent, while
        // still letting parent supply layout params.
        View root = inflater.inflate(R.layout.wifi_tips_cell, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WifiTipsCellBinding bind(@NonNull View rootView) {
        // id is declared outside the block so that its last value survives the break and names the
        // missing view.
        int id;
        // A null lookup breaks out of this labeled block, which skips the return and reaches the
        // throw. Example: if tvTips5 is missing, twenty-four lookups have succeeded, id holds
        // R.id.tvTips5, and tvTips6 and tvTips7 are never searched.
        missingId: {
            id = R.id.dot1;
            View dot1 = ViewBindings.findChildViewById(rootView, id);
            if (dot1 == null) {
                break missingId;
            }

            id = R.id.dot3;
            View dot3 = ViewBindings.findChildViewById(rootView, id);
            if (dot3 == null) {
                break missingId;
            }

            id = R.id.dot4;
            View dot4 = ViewBindings.findChildViewById(rootView, id);
            if (dot4 == null) {
                break missingId;
            }

            id = R.id.dot5;
            View dot5 = ViewBindings.findChildViewById(rootView, id);
            if (dot5 == null) {
                break missingId;
            }

            id = R.id.dot6;
            View dot6 = ViewBindings.findChildViewById(rootView, id);
            if (dot6 == null) {
                break missingId;
            }

            id = R.id.dot7;
            View dot7 = ViewBindings.findChildViewById(rootView, id);
            if (dot7 == null) {
                break missingId;
            }

            // The three icon lookups run here, after the dot group. Their order decides which id
            // is reported when several are missing.
            id = R.id.ivHow;
            ImageView ivHow = ViewBindings.findChildViewById(rootView, id);
            if (ivHow == null) {
                break missingId;
            }

            id = R.id.ivTips;
            ImageView ivTips = ViewBindings.findChildViewById(rootView, id);
            if (ivTips == null) {
                break missingId;
            }

            id = R.id.ivUsage;
            ImageView ivUsage = ViewBindings.findChildViewById(rootView, id);
            if (ivUsage == null) {
                break missingId;
            }

            id = R.id.lHow;
            LinearLayout lHow = ViewBindings.findChildViewById(rootView, id);
            if (lHow == null) {
                break missingId;
            }

            id = R.id.lTips;
            LinearLayout lTips = ViewBindings.findChildViewById(rootView, id);
            if (lTips == null) {
                break missingId;
            }

            id = R.id.lUsage;
            LinearLayout lUsage = ViewBindings.findChildViewById(rootView, id);
            if (lUsage == null) {
                break missingId;
            }

            // The ll containers come after the l containers. When both are missing, only the l id
            // reaches the message.
            id = R.id.llHow;
            LinearLayout llHow = ViewBindings.findChildViewById(rootView, id);
            if (llHow == null) {
                break missingId;
            }

            id = R.id.llTips;
            LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
            if (llTips == null) {
                break missingId;
            }

            id = R.id.llUsage;
            LinearLayout llUsage = ViewBindings.findChildViewById(rootView, id);
            if (llUsage == null) {
                break missingId;
            }

            // The spacer texts begin here, again skipping suffix 2, in the same pattern as the dot
            // group above.
            id = R.id.tvSpace1;
            TextView tvSpace1 = ViewBindings.findChildViewById(rootView, id);
            if (tvSpace1 == null) {
                break missingId;
            }

            id = R.id.tvSpace3;
            TextView tvSpace3 = ViewBindings.findChildViewById(rootView, id);
            if (tvSpace3 == null) {
                break missingId;
            }

            id = R.id.tvSpace4;
            TextView tvSpace4 = ViewBindings.findChildViewById(rootView, id);
            if (tvSpace4 == null) {
                break missingId;
            }

            id = R.id.tvSpace5;
            TextView tvSpace5 = ViewBindings.findChildViewById(rootView, id);
            if (tvSpace5 == null) {
                break missingId;
            }

            id = R.id.tvSpace6;
            TextView tvSpace6 = ViewBindings.findChildViewById(rootView, id);
            if (tvSpace6 == null) {
                break missingId;
            }

            id = R.id.tvSpace7;
            TextView tvSpace7 = ViewBindings.findChildViewById(rootView, id);
            if (tvSpace7 == null) {
                break missingId;
            }

            // The tip texts are looked up last, so a missing tip is reported only after every
            // other view was found.
            id = R.id.tvTips1;
            TextView tvTips1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips1 == null) {
                break missingId;
            }

            id = R.id.tvTips3;
            TextView tvTips3 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips3 == null) {
                break missingId;
            }

            id = R.id.tvTips4;
            TextView tvTips4 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips4 == null) {
                break missingId;
            }

            id = R.id.tvTips5;
            TextView tvTips5 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips5 == null) {
                break missingId;
            }

            id = R.id.tvTips6;
            TextView tvTips6 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips6 == null) {
                break missingId;
            }

            id = R.id.tvTips7;
            TextView tvTips7 = ViewBindings.findChildViewById(rootView, id);
            if (tvTips7 == null) {
                break missingId;
            }

            // The order of arguments must match the constructor's order of parameters exactly. The
            // cast throws ClassCastException if the root is not a LinearLayout.
            return new WifiTipsCellBinding((LinearLayout) rootView, dot1, dot3, dot4, dot5, dot6, dot7, ivHow,
                    ivTips, ivUsage, lHow, lTips, lUsage, llHow, llTips, llUsage, tvSpace1, tvSpace3, tvSpace4,
                    tvSpace5, tvSpace6, tvSpace7, tvTips1, tvTips3, tvTips4, tvTips5, tvTips6, tvTips7);
        }
        // getResourceName gives the package:type/name form of the id that failed, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only a view that is missing is reported this way. The thrown exception stops binding,
        // and no partial binding exists.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
