/*
 * Data holder for one beat keyboard item. getGroupType passes groupType through w9.a_2 helpers
 * when the check against an empty string succeeds, and otherwise returns it unchanged.
 */
package com.evnofen.aimusic.base.beat.bean;

import androidx.annotation.Keep;

@Keep
public class BeatItemInfo {
    public String groupType;
    public String icon;
    //音调
    public String note;
    //显示内容
    public String showNote;

    public String getGroupType() {
        if (w9.a_2.g(groupType, "")) {
            return w9.a_2.h(this.groupType, 3);
        }
        return groupType;
    }
}
