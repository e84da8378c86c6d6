/*
 * Holds one Wi-Fi network entry: its name, password, a state code, a show-password flag, a scan
 * flag and a signal strength. getSignalLevel turns the signal strength into a bar count from 0 to
 * 3.
 */
package com.evnofen.aimusic.wifi.client;

import androidx.annotation.Keep;

@Keep
public class WifiInfo {

    public static final int WIFI_STATE_0 = 0;
    public static final int WIFI_STATE_1 = 1;
    public static final int WIFI_STATE_2 = 2;
    private String wifiName;//wifi名称
    private String pwd;
    private int state = WIFI_STATE_0;
    private int showPwd = 1;
    private int rssi = -200;//信号强度
    private int canScan = 1;//是否设备可以扫到，0不可以，1可以
    @Override
    public String toString() {
        return "WifiInfo{" +
                "wifiName='" + wifiName + '\'' +
                ", pwd='" + pwd + '\'' +
                ", state=" + state +
                ", showPwd=" + showPwd +
                ", rssi=" + rssi +
                ", canScan=" + canScan +
                '}';
    }
    public int getCanScan() {
        return canScan;
    }

    public void setCanScan(int canScan) {
        this.canScan = canScan;
    }

    public String getPwd() {
        return pwd;
    }
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getShowPwd() {
        return showPwd;
    }

    public void setShowPwd(int showPwd) {
        this.showPwd = showPwd;
    }

    /**
     * Thresholds are checked from strongest down. For example, -70 fails -60 and passes -75,
     * giving 2; the default -200 passes none, giving 0.
     */
    public int getSignalLevel() {
        if (rssi >= -60) {
            return 3;
        }
        if (rssi >= -75) {
            return 2;
        }
        if (rssi >= -90) {
            return 1;
        }
        return 0; // 信号太差，差不多没信号了
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

}
