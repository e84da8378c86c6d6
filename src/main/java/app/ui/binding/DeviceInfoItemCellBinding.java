/*
 * Binds the single text view of device_info_item_cell into a typed holder. inflate builds the
 * layout and passes its root to bind, which finds tvDeviceInfo or throws, so a returned instance
 * always has both references set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnofen.aimusic.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 设备信息列表项
 * R.layout.device_info_item_cell
 */
public final class DeviceInfoItemCellBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDeviceInfo;

    /**
     * Stores both references without checks; bind is the path that checks tvDeviceInfo exists
     * before calling this.
     */
    public DeviceInfoItemCellBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull TextView tvDeviceInfo) {
        this.rootView = rootView;
        this.tvDeviceInfo = tvDeviceInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceInfoItemCellBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_info_item_cell, parent, false);
        // Adding to the parent needs a non-null parent; the inflater itself never attaches the
        // view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceInfoItemCellBinding bind(@NonNull View rootView) {
        int id = R.id.tvDeviceInfo;
        TextView tvDeviceInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
        // One required ID needs just one test; the message carries tvDeviceInfo's full resource
        // name.
        if (tvDeviceInfo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root is cast after the lookup, so a missing text view is reported before a wrong
        // root type.
        return new DeviceInfoItemCellBinding((ConstraintLayout) rootView, tvDeviceInfo);
    }
}
