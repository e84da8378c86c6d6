/*
 * Wraps the dialog_ble_scan layout so callers reach its seventeen child views by id through typed
 * final fields instead of repeated lookups. A caller gets an instance from one of the inflate
 * methods, which inflate the layout and hand the new root to bind. A caller can also call bind
 * directly on a view that already holds that layout. bind resolves every child by id and either
 * builds the binding or throws, naming the first id it could not find. getRoot then returns the
 * ConstraintLayout at the top of the tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;
import com.evnofen.aimusic.ble.client.scan.CircleIndicatorView;

/**
 * Holds view references only and keeps no other state, so one instance corresponds to one inflated
 * view tree.
 */
public final class BleScanDialogBinding implements ViewBinding {

    /**
     * The outermost view, cast from the view handed to bind, so the layout's top element must be a
     * ConstraintLayout.
     */
    public final ConstraintLayout root;
    public final ConstraintLayout layoutBody;
    public final RocketTextView tvTitle;
    public final CircleIndicatorView circleIndicatorView;
    public final RelativeLayout circleIndicatorViewWrap;
    public final LinearLayout layoutConnecting;
    public final RocketTextView tvConnecting;
    public final ImageView imgLoadingLogo;
    public final ImageView imgLoading;
    public final RocketTextView macName;
    public final RocketTextView tvConnectTips;
    public final ImageView imgConnectDevice;
    public final RocketTextView deviceName;
    public final Space space;
    public final RocketTextView btnConnect;
    public final ViewPager2 viewPager;
    public final RocketTextView tvReSearch;
    public final ImageView imgEmpty;

    /**
     * After root, the parameters follow alphabetical id order rather than field order. The
     * positional call at the end of bind must list the views in this same sequence. Swapping two
     * views of the same type would still compile but wire them to the wrong fields.
     */
    public BleScanDialogBinding(ConstraintLayout root,  RocketTextView btnConnect,
                                CircleIndicatorView circleIndicatorView, RelativeLayout circleIndicatorViewWrap,
                                RocketTextView deviceName, ImageView imgConnectDevice, ImageView imgEmpty, ImageView imgLoading,
                                ImageView imgLoadingLogo, ConstraintLayout layoutBody,
                                LinearLayout layoutConnecting, RocketTextView macName, Space space, RocketTextView tvConnectTips,
                                RocketTextView tvConnecting, RocketTextView tvReSearch, RocketTextView tvTitle, ViewPager2 viewPager) {

        this.root = root;
        this.btnConnect = btnConnect;
        this.circleIndicatorView = circleIndicatorView;
        this.circleIndicatorViewWrap = circleIndicatorViewWrap;
        this.deviceName = deviceName;
        this.imgConnectDevice = imgConnectDevice;
        this.imgEmpty = imgEmpty;
        this.imgLoading = imgLoading;
        this.imgLoadingLogo = imgLoadingLogo;
        this.layoutBody = layoutBody;
        this.layoutConnecting = layoutConnecting;
        this.macName = macName;
        this.space = space;
        this.tvConnectTips = tvConnectTips;
        this.tvConnecting = tvConnecting;
        this.tvReSearch = tvReSearch;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Form with no parent: the view is inflated without parent layout parameters and left
     * detached, so the caller must attach it or use it as content itself.
     */
    public static BleScanDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attach set to false, which lets it build layout
     * parameters from the parent without adding the view. The view is then added by hand only when
     * attachToParent is true. A null parent together with attachToParent true fails with a
     * NullPointerException at addView.
     */
    public static BleScanDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_ble_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup stores its id in id before searching, so when a break leaves the labelled block,
     * id still names the view that was missing. The checks run in a fixed order and stop at the
     * first miss, so if several ids are absent only the first in this order is reported. Example:
     * a layout lacking both tvTitle and viewPager throws for tvTitle.
     */
    public static BleScanDialogBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.btnConnect;
            RocketTextView btnConnect = ViewBindings.findChildViewById(view, id);
            if (btnConnect == null) {
                break missingId;
            }

            id = R.id.circleIndicatorView;
            CircleIndicatorView circleIndicatorView = ViewBindings.findChildViewById(view, id);
            if (circleIndicatorView == null) {
                break missingId;
            }

            id = R.id.circleIndicatorViewWrap;
            RelativeLayout circleIndicatorViewWrap = ViewBindings.findChildViewById(view, id);
            if (circleIndicatorViewWrap == null) {
                break missingId;
            }

            id = R.id.deviceName;
            RocketTextView deviceName = ViewBindings.findChildViewById(view, id);
            if (deviceName == null) {
                break missingId;
            }

            id = R.id.imgConnectDevice;
            ImageView imgConnectDevice = ViewBindings.findChildViewById(view, id);
            if (imgConnectDevice == null) {
                break missingId;
            }

            id = R.id.imgEmpty;
            ImageView imgEmpty = ViewBindings.findChildViewById(view, id);
            if (imgEmpty == null) {
                break missingId;
            }

            id = R.id.imgLoading;
            ImageView imgLoading = ViewBindings.findChildViewById(view, id);
            if (imgLoading == null) {
                break missingId;
            }

            id = R.id.imgLoadingLogo;
            ImageView imgLoadingLogo = ViewBindings.findChildViewById(view, id);
            if (imgLoadingLogo == null) {
                break missingId;
            }

            id = R.id.layoutBody;
            ConstraintLayout layoutBody = ViewBindings.findChildViewById(view, id);
            if (layoutBody == null) {
                break missingId;
            }

            id = R.id.layoutConnecting;
            LinearLayout layoutConnecting = ViewBindings.findChildViewById(view, id);
            if (layoutConnecting == null) {
                break missingId;
            }

            id = R.id.macName;
            RocketTextView macName = ViewBindings.findChildViewById(view, id);
            if (macName == null) {
                break missingId;
            }

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(view, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.tvConnectTips;
            RocketTextView tvConnectTips = ViewBindings.findChildViewById(view, id);
            if (tvConnectTips == null) {
                break missingId;
            }

            id = R.id.tvConnecting;
            RocketTextView tvConnecting = ViewBindings.findChildViewById(view, id);
            if (tvConnecting == null) {
                break missingId;
            }

            id = R.id.tvReSearch;
            RocketTextView tvReSearch = ViewBindings.findChildViewById(view, id);
            if (tvReSearch == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            RocketTextView tvTitle = ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups succeeded; the cast throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new BleScanDialogBinding((ConstraintLayout) view,
                    btnConnect, circleIndicatorView, circleIndicatorViewWrap, deviceName, imgConnectDevice,
                    imgEmpty, imgLoading, imgLoadingLogo,layoutBody, layoutConnecting,
                    macName, space, tvConnectTips, tvConnecting, tvReSearch, tvTitle, viewPager);
        }
        // The message carries the resource name resolved from the remembered id rather than the
        // raw integer, so the missing view can be identified in the layout.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
