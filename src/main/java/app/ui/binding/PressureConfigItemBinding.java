/*
 * Binds R.layout.pressure_config_item_cell, a LinearLayout row holding a setup TextView, a
 * current-value TextView, a RocketTextView title and yuzhiText. Its single inflate form takes a
 * parent and an attach flag. bind resolves btnSetup, tvCurrentValue, tvTitle and tvYuzhi in that
 * order and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.RocketTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PressureConfigItemBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * setupButton is typed as TextView, so the element under btnSetup must be a TextView or a
     * subclass of it for the cast to pass.
     */
    public final TextView setupButton;

    public final TextView currentValueText;

    public final RocketTextView titleText;

    public final TextView yuzhiText;

    public PressureConfigItemBinding(LinearLayout rootView, TextView setupButton,
            TextView currentValueText, RocketTextView titleText, TextView yuzhiText) {
        this.rootView = rootView;
        this.setupButton = setupButton;
        this.currentValueText = currentValueText;
        this.titleText = titleText;
        this.yuzhiText = yuzhiText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup is nested inside the previous one's success. For a row missing only tvYuzhi, id
     * ends as R.id.tvYuzhi and the message names it.
     */
    public static PressureConfigItemBinding bind(View rootView) {
        int id = R.id.btnSetup;
        TextView setupButton = (TextView)ViewBindings.findChildViewById(rootView, id);
        if (setupButton != null) {
            id = R.id.tvCurrentValue;
            TextView currentValueText = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (currentValueText != null) {
                id = R.id.tvTitle;
                RocketTextView titleText = (RocketTextView)ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = R.id.tvYuzhi;
                    TextView yuzhiText = (TextView)ViewBindings.findChildViewById(rootView, id);
                    if (yuzhiText != null) {
                        // The cast requires the row's top element to be a LinearLayout.
                        return new PressureConfigItemBinding((LinearLayout)rootView, setupButton, currentValueText, titleText, yuzhiText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent must be non-null when attachToParent is true. With false, the row is returned
     * unattached, with layout params derived from parent when parent is non-null.
     */
    public static PressureConfigItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.pressure_config_item_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
