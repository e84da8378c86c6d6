/*
 * Holds typed references to the views of the layout_frament_me_page2 layout, covering image views,
 * LinearLayout sections, a ScrollView, a status bar view, many text views and one plain View.
 * inflate inflates that layout, optionally adds the result to parent, and calls bind. bind walks a
 * nested chain of id lookups in one fixed order. A binding is returned only when every lookup
 * succeeds; otherwise bind throws a NullPointerException naming the first id it could not find.
 * The root LinearLayout is stored in two fields, so root and container refer to one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.base.widgets.RoundedImageView;
import com.evnofen.aimusic.utils.StatusBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MePageBinding implements ViewBinding {
    /**
     * getRoot returns this field. bind fills it with the very view it was given, not with a child
     * found by id.
     */
    public final LinearLayout root;
    public final ConstraintLayout clDeviceInfo;
    /**
     * Unlike the other child fields, this one is not looked up by id; it holds the root view
     * again. Any change made through container is therefore seen through root as well.
     */
    public final LinearLayout container;
    public final RoundedImageView imgUser;
    public final ImageView imgWifi;
    public final ImageView ivWifiRight;
    public final LinearLayout layoutFavorite;
    public final LinearLayout layoutMoreSetting;
    public final LinearLayout llUnConnect;
    public final LinearLayout llWifiState;
    public final ScrollView scrollView;
    public final StatusBarView statusBarView;
    public final RocketTextView tvAboutUs;
    public final RocketTextView tvAppShareList;
    public final RocketTextView tvCancelled;
    public final RocketTextView tvChildProtection;
    public final RocketTextView tvCollectPersonalInfo;
    public final RocketTextView tvDebug;
    public final RocketTextView tvDeviceInfo;
    public final RocketTextView tvDeviceName;
    public final RocketTextView tvFavorite;
    /**
     * This field is filled from R.id.tvFeekback, not from an id spelled like the field. Renaming
     * either side requires changing the lookup in bind.
     */
    public final RocketTextView tvFeedback;
    public final RocketTextView tvLogout;
    public final RocketTextView tvMoreSetting;
    public final RocketTextView tvServiceInfo;
    public final RocketTextView tvState;
    public final TextView tvUserId;
    public final RocketTextView tvUserName;
    public final RocketTextView tvUserProto;
    public final TextView tvWifiState;
    /**
     * Like every other field, this one is required: bind throws if the layout lacks it, even
     * though the field is typed only as View.
     */
    public final View vDebug;

    /**
     * Stores the given views without any checks. A caller using this constructor directly, instead
     * of bind, could pass null or a container that differs from root. The only call in bind passes
     * the same view for both.
     */
    public MePageBinding(LinearLayout root,
                         ConstraintLayout clDeviceInfo,
                         LinearLayout container,
                         RoundedImageView imgUser,
                         ImageView imgWifi,
                         ImageView ivWifiRight,
                         LinearLayout layoutFavorite,
                         LinearLayout layoutMoreSetting,
                         LinearLayout llUnConnect,
                         LinearLayout llWifiState,
                         ScrollView scrollView,
                         StatusBarView statusBarView,
                         RocketTextView tvAboutUs,
                         RocketTextView tvAppShareList,
                         RocketTextView tvCancelled,
                         RocketTextView tvChildProtection,
                         RocketTextView tvCollectPersonalInfo,
                         RocketTextView tvDebug,
                         RocketTextView tvDeviceInfo,
                         RocketTextView tvDeviceName,
                         RocketTextView tvFavorite,
                         RocketTextView tvFeedback,
                         RocketTextView tvLogout,
                         RocketTextView tvMoreSetting,
                         RocketTextView tvServiceInfo,
                         RocketTextView tvState,
                         TextView tvUserId,
                         RocketTextView tvUserName,
                         RocketTextView tvUserProto,
                         TextView tvWifiState,
                         View vDebug) {
        this.root = root;
        this.clDeviceInfo = clDeviceInfo;
        this.container = container;
        this.imgUser = imgUser;
        this.imgWifi = imgWifi;
        this.ivWifiRight = ivWifiRight;
        this.layoutFavorite = layoutFavorite;
        this.layoutMoreSetting = layoutMoreSetting;
        this.llUnConnect = llUnConnect;
        this.llWifiState = llWifiState;
        this.scrollView = scrollView;
        this.statusBarView = statusBarView;
        this.tvAboutUs = tvAboutUs;
        this.tvAppShareList = tvAppShareList;
        this.tvCancelled = tvCancelled;
        this.tvChildProtection = tvChildProtection;
        this.tvCollectPersonalInfo = tvCollectPersonalInfo;
        this.tvDebug = tvDebug;
        this.tvDeviceInfo = tvDeviceInfo;
        this.tvDeviceName = tvDeviceName;
        this.tvFavorite = tvFavorite;
        this.tvFeedback = tvFeedback;
        this.tvLogout = tvLogout;
        this.tvMoreSetting = tvMoreSetting;
        this.tvServiceInfo = tvServiceInfo;
        this.tvState = tvState;
        this.tvUserId = tvUserId;
        this.tvUserName = tvUserName;
        this.tvUserProto = tvUserProto;
        this.tvWifiState = tvWifiState;
        this.vDebug = vDebug;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Each lookup is nested inside the success of the previous one, so the lookups run strictly in
     * the order written and stop at the first null. id is updated just before each lookup, which
     * lets the single failure path after the chain report which view was missing. There are no
     * optional views here.
     */
    public static MePageBinding bind(View view) {
        int id;
        // clDeviceInfo is checked before the root is cast. A view lacking this child therefore
        // fails with the missing-view NullPointerException even when that view is not a
        // LinearLayout.
        id = R.id.clDeviceInfo;
        ConstraintLayout clDeviceInfo = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (clDeviceInfo != null) {
            // the root view is also exposed as the container
            LinearLayout container = (LinearLayout) view;
            // The cast of view to LinearLayout has already run before this lookup. A ViewGroup
            // root of another type that does contain clDeviceInfo throws ClassCastException there,
            // before imgUser or any later child is searched.
            id = R.id.imgUser;
            // imgUser is cast to RoundedImageView. A view carrying this id but of another class
            // makes the cast throw ClassCastException rather than the missing-view error.
            RoundedImageView imgUser = (RoundedImageView) ViewBindings.findChildViewById(view, id);
            if (imgUser != null) {
                id = R.id.imgWifi;
                ImageView imgWifi = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imgWifi != null) {
                    id = R.id.ivWifiRight;
                    ImageView ivWifiRight = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (ivWifiRight != null) {
                        id = R.id.layoutFavorite;
                        LinearLayout layoutFavorite = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (layoutFavorite != null) {
                            id = R.id.layoutMoreSetting;
                            LinearLayout layoutMoreSetting = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (layoutMoreSetting != null) {
                                id = R.id.llUnConnect;
                                LinearLayout llUnConnect = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                // bind treats every id in this chain as mandatory. A layout
                                // variant that omits llUnConnect, llWifiState or any other id here
                                // makes the whole bind fail.
                                if (llUnConnect != null) {
                                    id = R.id.llWifiState;
                                    LinearLayout llWifiState = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (llWifiState != null) {
                                        id = R.id.scrollView;
                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, id);
                                        if (scrollView != null) {
                                            id = R.id.statusBarView;
                                            // statusBarView, like the text fields below, is cast
                                            // to its own class (StatusBarView, RocketTextView).
                                            // The layout must declare exactly a compatible class
                                            // under each id, or the cast throws
                                            // ClassCastException.
                                            StatusBarView statusBarView = (StatusBarView) ViewBindings.findChildViewById(view, id);
                                            if (statusBarView != null) {
                                                id = R.id.tvAboutUs;
                                                RocketTextView tvAboutUs = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                if (tvAboutUs != null) {
                                                    id = R.id.tvAppShareList;
                                                    RocketTextView tvAppShareList = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                    if (tvAppShareList != null) {
                                                        id = R.id.tvCancelled;
                                                        RocketTextView tvCancelled = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                        if (tvCancelled != null) {
                                                            id = R.id.tvChildProtection;
                                                            RocketTextView tvChildProtection = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                            if (tvChildProtection != null) {
                                                                id = R.id.tvCollectPersonalInfo;
                                                                // Example: suppose tvAboutUs through
                                                                // tvChildProtection are found but
                                                                // tvCollectPersonalInfo is not. id then stays
                                                                // R.id.tvCollectPersonalInfo, the lookups from
                                                                // tvDebug onward never run, and the thrown message
                                                                // names tvCollectPersonalInfo.
                                                                RocketTextView tvCollectPersonalInfo = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                if (tvCollectPersonalInfo != null) {
                                                                    id = R.id.tvDebug;
                                                                    RocketTextView tvDebug = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                    if (tvDebug != null) {
                                                                        id = R.id.tvDeviceInfo;
                                                                        RocketTextView tvDeviceInfo = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                        if (tvDeviceInfo != null) {
                                                                            id = R.id.tvDeviceName;
                                                                            RocketTextView tvDeviceName = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                            if (tvDeviceName != null) {
                                                                                id = R.id.tvFavorite;
                                                                                RocketTextView tvFavorite = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                if (tvFavorite != null) {
                                                                                    // The local and the field are named tvFeedback, but
                                                                                    // the resource searched is tvFeekback. If it is
                                                                                    // missing, the message shows the resource name
                                                                                    // tvFeekback, not the field name.
                                                                                    id = R.id.tvFeekback;
                                                                                    RocketTextView tvFeedback = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                    if (tvFeedback != null) {
                                                                                        id = R.id.tvLogout;
                                                                                        RocketTextView tvLogout = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (tvLogout != null) {
                                                                                            id = R.id.tvMoreSetting;
                                                                                            RocketTextView tvMoreSetting = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                            if (tvMoreSetting != null) {
                                                                                                id = R.id.tvServiceInfo;
                                                                                                RocketTextView tvServiceInfo = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                                if (tvServiceInfo != null) {
                                                                                                    id = R.id.tvState;
                                                                                                    RocketTextView tvState = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                                    if (tvState != null) {
                                                                                                        id = R.id.tvUserId;
                                                                                                        // tvUserId and tvWifiState are cast only to
                                                                                                        // TextView, while most text fields here are cast to
                                                                                                        // RocketTextView. Each cast must match what the
                                                                                                        // layout declares for that id.
                                                                                                        TextView tvUserId = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (tvUserId != null) {
                                                                                                            id = R.id.tvUserName;
                                                                                                            RocketTextView tvUserName = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                                            if (tvUserName != null) {
                                                                                                                id = R.id.tvUserProto;
                                                                                                                RocketTextView tvUserProto = (RocketTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                // Apart from their order, these lookups do not
                                                                                                                // depend on each other. Rearranging the blocks
                                                                                                                // changes which id is reported when several are
                                                                                                                // missing, but not the result when all are present.
                                                                                                                if (tvUserProto != null) {
                                                                                                                    id = R.id.tvWifiState;
                                                                                                                    TextView tvWifiState = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (tvWifiState != null) {
                                                                                                                        id = R.id.vDebug;
                                                                                                                        // There is no cast here, so a view of any class with
                                                                                                                        // the vDebug id satisfies this lookup; only its
                                                                                                                        // presence is required.
                                                                                                                        View vDebug = ViewBindings.findChildViewById(view, id);
                                                                                                                        if (vDebug != null) {
                                                                                                                            // container is passed for both the root and the
                                                                                                                            // container parameters, so getRoot and the container
                                                                                                                            // field return one object.
                                                                                                                            return new MePageBinding(container, clDeviceInfo, container,
                                                                                                                                    imgUser, imgWifi, ivWifiRight, layoutFavorite, layoutMoreSetting,
                                                                                                                                    llUnConnect, llWifiState, scrollView, statusBarView,
                                                                                                                                    tvAboutUs, tvAppShareList, tvCancelled, tvChildProtection,
                                                                                                                                    tvCollectPersonalInfo, tvDebug, tvDeviceInfo, tvDeviceName,
                                                                                                                                    tvFavorite, tvFeedback, tvLogout, tvMoreSetting,
                                                                                                                                    tvServiceInfo, tvState, tvUserId, tvUserName,
                                                                                                                                    tvUserProto, tvWifiState, vDebug);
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
        // This line is reached only when some lookup returned null. getResourceName turns the int
        // id into its package:type/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        // Throwing instead of returning null means callers get either a fully populated binding or
        // an exception, never a partial one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent must be non-null when attachToParent is true. Inflating without attaching and then
     * calling addView yields the same tree as letting the inflater attach, but the value handed to
     * bind is the inflated root, not parent.
     */
    public static MePageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_frament_me_page2, parent, false);
        // addView runs before bind, so if bind then throws, the inflated view stays added to
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
