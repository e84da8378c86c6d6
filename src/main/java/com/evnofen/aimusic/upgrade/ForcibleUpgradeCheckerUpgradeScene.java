/*
 * Lists the three scenes where an upgrade can be checked. Each scene pairs a CMS config key with a
 * short label for statistics.
 */
package com.evnofen.aimusic.upgrade;

import com.evnofen.aimusic.utils.StringUtils;

public enum ForcibleUpgradeCheckerUpgradeScene {
    GLOBAL("cms_app_update_global", "global"),
    SING("cms_app_update_sing", "sing"),
    LOGIN("cms_app_update_login", "login");

    private final String cmsKey;
    private final String nameForStat;

    ForcibleUpgradeCheckerUpgradeScene(String cmsKey, String nameForStat) {
        this.cmsKey = cmsKey;
        this.nameForStat = nameForStat;
    }

    public String getCmsKey() {
        return cmsKey;
    }

    public String getNameForStat() {
        return nameForStat;
    }

    /**
     * Searches all values in declaration order and compares keys with StringUtils.isEqual. An
     * unknown key such as "cms_app_update_other" falls through to null, so callers must check the
     * result.
     */
    public static ForcibleUpgradeCheckerUpgradeScene fromCmsKey(String cmsKey) {
        for (ForcibleUpgradeCheckerUpgradeScene scene : values()) {
            if (StringUtils.isEqual(cmsKey, scene.cmsKey)) {
                return scene;
            }
        }
        return null;
    }
}
