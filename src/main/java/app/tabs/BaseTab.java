/*
 * Base for a tab: the subclass builds the tab's view while the base constructor runs, and the tab
 * keeps a title, an owner and two separate flags, selected (set through setSelected) and active
 * (switched by onTabSelected and onTabUnselected).
 */
package app.tabs;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class BaseTab {
    public String title;
    public int index = 0;
    public boolean selected = false;
    public boolean active = false;
    public LifecycleOwner owner;

    public View view;

    public BaseTab(Context context, String title) {
        this.title = title;
        // createView runs from the base constructor, before any subclass field initializers, so an
        // override must rely only on the context it is given.
        view = createView(context);
    }

    public void setOwner(LifecycleOwner owner) {
        this.owner = owner;
    }

    public abstract View createView(Context context);

    public <T extends View> T findView(int id) {
        return view.findViewById(id);
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return view;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelected() {
        return selected;
    }

    public void onTabReselected() {
        new StringBuilder().append("onTabReselected:").append(title);
    }

    public void onTabSelected() {
        new StringBuilder().append("onTabSelected:").append(title);
        active = true;
    }

    public void onTabUnselected() {
        new StringBuilder().append("onTabUnselected:").append(title);
        active = false;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
