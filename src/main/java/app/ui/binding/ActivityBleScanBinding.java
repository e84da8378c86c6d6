/*
 * Turns an inflated LinearLayout tree into typed fields. bind looks up seven child ids in a fixed
 * order and throws a NullPointerException naming the first id it can't find. Otherwise it passes
 * the root and the children as one array to the private constructor, which casts each slot to its
 * field type. Callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evnofen.aimusic.R;

/** Holds the views of activity_ble_scan (ble/client/scan/BleScanActivity); bind throws on a missing one. */
public final class ActivityBleScanBinding implements ViewBinding {
    @NonNull public final LinearLayout rootView;
    @NonNull public final ImageView btnClose;
    @NonNull public final TextView btnSearch;
    @NonNull public final RecyclerView recyclerView;
    @NonNull public final TextView tvConnectState;
    @NonNull public final TextView tvDeviceInfo;
    @NonNull public final TextView tvVersion;
    @NonNull public final TextView tvWifiStatus;

    /**
     * Slot order is shared with bind: slot 0 is the root and slots 1 to 7 follow the ids array.
     * Changing one order without the other casts the wrong view, which fails with
     * ClassCastException or quietly swaps two TextViews.
     */
    private ActivityBleScanBinding(View[] views) {
        rootView = (LinearLayout) views[0];
        btnClose = (ImageView) views[1];
        btnSearch = (TextView) views[2];
        recyclerView = (RecyclerView) views[3];
        tvConnectState = (TextView) views[4];
        tvDeviceInfo = (TextView) views[5];
        tvVersion = (TextView) views[6];
        tvWifiStatus = (TextView) views[7];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBleScanBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.btnClose, R.id.btnSearch, R.id.recyclerView, R.id.tvConnectState, R.id.tvDeviceInfo,
                R.id.tvVersion, R.id.tvWifiStatus};
        // One slot more than ids, for the root: seven ids give eight slots, and ids[6],
        // tvWifiStatus, lands in views[7].
        View[] views = new View[ids.length + 1];
        views[0] = rootView;
        for (int i = 0; i < ids.length; i++) {
            views[i + 1] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i + 1] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new ActivityBleScanBinding(views);
    }
}
