/*
 * Base callback for config changes that carries the resource code the manager assigns at
 * registration.
 */
package com.evnofen.aimusic.base.cms;

public abstract class ConfigListener {
    public String resCode;

    public String getResCode() {
        return this.resCode;
    }

    public abstract void onConfigActived();

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }
}
