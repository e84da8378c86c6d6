/*
 * Holds one upgrade notice that fastjson maps from the JSON keys ver_code and update_text,
 * together with the scene it applies to.
 */
package com.evnofen.aimusic.upgrade;

import androidx.annotation.Keep;
import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class ForcibleUpgradeCheckerUpgradeInfo {
    @JSONField(name = "ver_code")
    public int ver_code;
    @JSONField(name = "update_text")
    public String update_text;
    /**
     * Transient and without a JSON name mapping, so it is not read from the upgrade JSON.
     */
    public transient ForcibleUpgradeCheckerUpgradeScene scene;

    public ForcibleUpgradeCheckerUpgradeScene getScene() {
        return scene;
    }

    public String getUpdate_text() {
        return update_text;
    }

    public int getVer_code() {
        return ver_code;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "ver_code=" + ver_code +
                ", update_text='" + update_text + '\'' +
                ", scene=" + scene +
                '}';
    }
}
