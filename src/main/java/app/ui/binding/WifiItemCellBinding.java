/*
 * Wraps the wifi_item_cell layout, a row with a network name, level and lock icons, action icons
 * and a bottom divider. inflate creates the row and passes it to bind, which collects the eight
 * child views by ID with each lookup nested inside the previous null check. The constructor
 * therefore runs only when all eight are present; otherwise a NullPointerException names the first
 * absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * WiFi列表项布局
 * R.layout.wifi_item_cell
 */
public final class WifiItemCellBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Held as a plain View, so any view class may carry this ID and no cast is applied.
     */
    @NonNull
    public final View bottomLine;

    @NonNull
    public final ImageView ivDel;

    @NonNull
    public final ImageView ivLoading;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivWifiLevel;

    @NonNull
    public final ImageView ivWifiLock;

    @NonNull
    public final LinearLayout llOne;

    /**
     * Typed as the app's RocketTextView; a plain TextView carrying this ID would fail the cast in
     * bind with ClassCastException.
     */
    @NonNull
    public final RocketTextView tvWiFiName;

    /**
     * Stores the nine references unchecked; parameter order matches field order, which is also the
     * order bind passes them in.
     */
    public WifiItemCellBinding(@NonNull LinearLayout rootView, @NonNull View bottomLine,
                                @NonNull ImageView ivDel, @NonNull ImageView ivLoading,
                                @NonNull ImageView ivNext, @NonNull ImageView ivWifiLevel,
                                @NonNull ImageView ivWifiLock, @NonNull LinearLayout llOne,
                                @NonNull RocketTextView tvWiFiName) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.ivDel = ivDel;
        this.ivLoading = ivLoading;
        this.ivNext = ivNext;
        this.ivWifiLevel = ivWifiLevel;
        this.ivWifiLock = ivWifiLock;
        this.llOne = llOne;
        this.tvWiFiName = tvWiFiName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with the parent only for its LayoutParams, then adds the view itself when
     * attachToParent is true, which requires a non-null parent.
     */
    @NonNull
    public static WifiItemCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wifi_item_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WifiItemCellBinding bind(@NonNull View rootView) {
        // Lookups run in field order, and id is set before each one so the throw at the end names
        // the one that failed. Example: with bottomLine and ivDel found but ivLoading absent, the
        // chain stops there and the message names ivLoading.
        int id = R.id.bottomLine;
        View bottomLine = ViewBindings.findChildViewById(rootView, id);
        if (bottomLine != null) {
            id = R.id.ivDel;
            ImageView ivDel = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivDel != null) {
                id = R.id.ivLoading;
                ImageView ivLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivLoading != null) {
                    id = R.id.ivNext;
                    ImageView ivNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (ivNext != null) {
                        id = R.id.ivWifiLevel;
                        ImageView ivWifiLevel = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (ivWifiLevel != null) {
                            id = R.id.ivWifiLock;
                            ImageView ivWifiLock = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (ivWifiLock != null) {
                                id = R.id.llOne;
                                LinearLayout llOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (llOne != null) {
                                    id = R.id.tvWiFiName;
                                    // A found view of another class throws ClassCastException
                                    // here; a missing one passes the cast as null and is caught
                                    // below.
                                    RocketTextView tvWiFiName = (RocketTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvWiFiName != null) {
                                        // The root is cast only after all eight children were
                                        // found, so it must be a LinearLayout.
                                        return new WifiItemCellBinding((LinearLayout) rootView, bottomLine, ivDel, ivLoading, ivNext, ivWifiLevel, ivWifiLock, llOne, tvWiFiName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName gives the full name of that
        // ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
