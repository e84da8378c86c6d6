/*
 * Mutable description of one tab keyed by its TabPageFactory.Type; setters only store values, and
 * visible, enabled and subtitle have no getters, so they are read through the public fields.
 */
package app.tabs;

import com.evnofen.aimusic.main.TabPageFactory;

public class TabInfo {
    public TabPageFactory.Type type;
    /**
     * Defaults: hidden, disabled, no subtitle, badge count and position 0, no tag.
     */
    public boolean visible = false;

    public String subtitle = null;
    public int badgeCount;
    public int position;
    public boolean enabled = false;
    public String tag;

    public TabInfo(TabPageFactory.Type type) {
        this.type = type;
    }

    public TabPageFactory.Type getType() {
        return type;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
