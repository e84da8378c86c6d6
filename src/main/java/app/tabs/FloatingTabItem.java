/*
 * Tab with only an icon: its view is inflated from a layout, the icon view is looked up after the
 * base constructor returns, and selection swaps between a normal and a selected image while a
 * scale bounce plays. Each icon setter updates the image at once only when the tab's active state
 * matches the image it sets.
 */
package app.tabs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evnofen.aimusic.R;

/**
 * 悬浮标签
 */
public class FloatingTabItem extends BaseTab {
    public ImageView iconView;
    public int iconRes;
    public int selectedIconRes;
    public ObjectAnimator bounceAnimator;

    public FloatingTabItem(Context context, String title) {
        super(context, title);
        bindViews();
        // Marks the tab selected but leaves it inactive, so setIconRes still updates the image
        // straight away.
        setSelected(true);
    }

    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.floating_tab_button_layout, null);
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        // With no selected image set (0), the normal one is shown; for example selectedIconRes 0
        // and iconRes R shows R.
        iconView.setImageResource(selectedIconRes != 0 ? selectedIconRes : iconRes);
        startBounce();
    }

    @Override
    public void onTabUnselected() {
        super.onTabUnselected();
        iconView.setImageResource(iconRes);
        cancelBounce();
    }

    public final void bindViews() {
        iconView = findView(R.id.iv_tab_icon);
    }

    public void setIconRes(int res) {
        iconRes = res;
        if (!this.isActive()) {
            iconView.setImageResource(iconRes);
        }
    }

    public void setSelectedIconRes(int res) {
        selectedIconRes = res;
        if (this.isActive()) {
            iconView.setImageResource(selectedIconRes);
        }
    }

    public void setLabel(String label) {
    }

    public final void startBounce() {
        // The first bounce builds a 500 ms animator scaling the icon from 1 to 1.2 and back; later
        // bounces end any running one and replay it at 300 ms.
        if (bounceAnimator == null) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
            bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(iconView, scaleX, scaleY);
            bounceAnimator.setDuration(500L);
        } else {
            cancelBounce();
            bounceAnimator.setDuration(300L);
        }

        if (bounceAnimator != null) {
            try {
                bounceAnimator.start();
            } catch (Exception ignored) {
            }
        }
    }

    public final void cancelBounce() {
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.end();
        }
    }
}
