/*
 * Plain data holder for the values a client registers with: app, user ids, version code and name,
 * gender, platform, and a free-form string map of extra properties. Each field has a getter and
 * setter with no checks, so callers must fill in every value they need. The @Keep annotation stops
 * code shrinking from removing or renaming the class and its members.
 */
package com.evnofen.aimusic.channel.base.socketio;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class RegisterMessage {

    private String app;

    /**
     * Starts as an empty HashMap, so getProp on a new object returns a map rather than null.
     * setProp can still replace it with any map, including null.
     */
    private Map<String,String> prop = new HashMap<>();

    private String uid;

    private String utdid;

    private int versionCode;

    private String versionName;

    private String gender;

    private String platform;


    public String getApp() {
        return app;
    }

    public String getGender() {
        return gender;
    }

    public String getPlatform() {
        return platform;
    }

    public Map<String, String> getProp() {
        return prop;
    }

    public String getUid() {
        return uid;
    }

    public String getUtdid() {
        return utdid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Stores the caller's map by reference, so later changes the caller makes to that map show up
     * here.
     */
    public void setProp(Map<String, String> prop) {
        this.prop = prop;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
