/*
 * Binds an existing view tree to typed fields: image buttons, text labels, section LinearLayouts,
 * a ConstraintLayout header, two RecyclerViews, a ScrollView and a status bar view. This class has
 * no inflate method, so callers must inflate a layout themselves and pass its root to bind. bind
 * resolves seventeen children by id in one nested order. It either returns a binding holding all
 * of them or throws a NullPointerException naming the first missing id. The root must be a
 * LinearLayout, and it is cast only after every child is found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.utils.StatusBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WifiListBinding implements ViewBinding {
    /**
     * bind fills this field from the view it was given rather than from a lookup; getRoot returns
     * it.
     */
    public final LinearLayout root;
    public final ImageView btnClose;
    public final RocketTextView closeWifi;
    public final ImageView ivWifiRef;
    public final ConstraintLayout layoutTitle;
    public final LinearLayout llOtherWifi;
    public final LinearLayout llWifiConnected;
    public final LinearLayout llWifiList;
    public final LinearLayout llWifiMan;
    public final RecyclerView rvSurroundingWiFi;
    /**
     * bind only locates the two RecyclerViews and sets no adapter or layout manager. The caller
     * must attach those before either list can show items.
     */
    public final RecyclerView rvWifiList;
    public final ScrollView scrollView;
    public final StatusBarView statusBarView;
    public final TextView tvEmptyTips;
    public final RocketTextView tvManager;
    public final RocketTextView tvSearch;
    public final RocketTextView tvTitle;
    public final RocketTextView wifiName;

    /**
     * Stores the given views without checks. Only bind guarantees that every field is non-null.
     */
    public WifiListBinding(LinearLayout root,
                           ImageView btnClose,
                           RocketTextView closeWifi,
                           ImageView ivWifiRef,
                           ConstraintLayout layoutTitle,
                           LinearLayout llOtherWifi,
                           LinearLayout llWifiConnected,
                           LinearLayout llWifiList,
                           LinearLayout llWifiMan,
                           RecyclerView rvSurroundingWiFi,
                           RecyclerView rvWifiList,
                           ScrollView scrollView,
                           StatusBarView statusBarView,
                           TextView tvEmptyTips,
                           RocketTextView tvManager,
                           RocketTextView tvSearch,
                           RocketTextView tvTitle,
                           RocketTextView wifiName) {
        this.root = root;
        this.btnClose = btnClose;
        this.closeWifi = closeWifi;
        this.ivWifiRef = ivWifiRef;
        this.layoutTitle = layoutTitle;
        this.llOtherWifi = llOtherWifi;
        this.llWifiConnected = llWifiConnected;
        this.llWifiList = llWifiList;
        this.llWifiMan = llWifiMan;
        this.rvSurroundingWiFi = rvSurroundingWiFi;
        this.rvWifiList = rvWifiList;
        this.scrollView = scrollView;
        this.statusBarView = statusBarView;
        this.tvEmptyTips = tvEmptyTips;
        this.tvManager = tvManager;
        this.tvSearch = tvSearch;
        this.tvTitle = tvTitle;
        this.wifiName = wifiName;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * bind has no layout of its own: the view may come from any inflation, as long as it contains
     * every id below. findChildViewById searches the views inside view, so a view that is not a
     * ViewGroup fails at the first lookup, with btnClose named.
     */
    public static WifiListBinding bind(View view) {
        int id;
        id = R.id.btnClose;
        ImageView btnClose = (ImageView) ViewBindings.findChildViewById(view, id);
        if (btnClose != null) {
            id = R.id.closeWifi;
            RocketTextView closeWifi = (RocketTextView) ViewBindings.findChildViewById(view, id);
            if (closeWifi != null) {
                id = R.id.ivWifiRef;
                ImageView ivWifiRef = (ImageView) ViewBindings.findChildViewById(view, id);
                if (ivWifiRef != null) {
                    id = R.id.layoutTitle;
                    // layoutTitle must be a ConstraintLayout. A different class under that id
                    // makes this cast throw ClassCastException instead of the missing-view error.
                    ConstraintLayout layoutTitle = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (layoutTitle != null) {
                        id = R.id.llOtherWifi;
                        LinearLayout llOtherWifi = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (llOtherWifi != null) {
                            id = R.id.llWifiConnected;
                            LinearLayout llWifiConnected = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (llWifiConnected != null) {
                                id = R.id.llWifiList;
                                LinearLayout llWifiList = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (llWifiList != null) {
                                    id = R.id.llWifiMan;
                                    LinearLayout llWifiMan = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (llWifiMan != null) {
                                        id = R.id.rvSurroundingWiFi;
                                        // rvSurroundingWiFi is searched before rvWifiList, so if
                                        // both are missing, the message names rvSurroundingWiFi.
                                        RecyclerView rvSurroundingWiFi = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                        if (rvSurroundingWiFi != null) {
                                            id = R.id.rvWifiList;
                                            RecyclerView rvWifiList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                                            if (rvWifiList != null) {
                                                id = R.id.scrollView;
                                                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, id);
                                                if (scrollView != null) {
                                                    id = R.id.statusBarView;
                                                    StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(view, id);
                                                    if (statusBarView != null) {
                                                        id = R.id.tvEmptyTips;
                                                        // tvEmptyTips is cast to a plain TextView, while the
                                                        // other labels are cast to RocketTextView. Each cast
                                                        // must match the class the layout declares.
                                                        TextView tvEmptyTips = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (tvEmptyTips != null) {
                                                            id = R.id.tvManager;
                                                            RocketTextView tvManager = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                            if (tvManager != null) {
                                                                id = R.id.tvSearch;
                                                                RocketTextView tvSearch = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                if (tvSearch != null) {
                                                                    id = R.id.tvTitle;
                                                                    RocketTextView tvTitle = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                    // tvTitle and wifiName are looked up last. If only
                                                                    // wifiName is missing, every other child has already
                                                                    // been found and cast, and all of them are discarded
                                                                    // when the exception is thrown.
                                                                    if (tvTitle != null) {
                                                                        id = R.id.wifiName;
                                                                        RocketTextView wifiName = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                        if (wifiName != null) {
                                                                            // This line is reached only when all seventeen
                                                                            // lookups returned non-null. The root cast to
                                                                            // LinearLayout is the last check.
                                                                            return new WifiListBinding((LinearLayout) view,
                                                                                    btnClose, closeWifi, ivWifiRef, layoutTitle,
                                                                                    llOtherWifi, llWifiConnected, llWifiList, llWifiMan,
                                                                                    rvSurroundingWiFi, rvWifiList, scrollView,
                                                                                    statusBarView, tvEmptyTips, tvManager, tvSearch,
                                                                                    tvTitle, wifiName);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if btnClose and closeWifi exist but ivWifiRef does not, id holds
        // R.id.ivWifiRef. layoutTitle and the later ids are never searched, and the message is the
        // fixed prefix followed by ivWifiRef's full resource name.
        String missingId = view.getResources().getResourceName(id);
        // bind never returns null or a partly filled binding; a missing child always ends here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
