/*
 * Mutable holder for upload settings. PBTrackerApi reads the flush interval in seconds, 60 by
 * default, for delayed flushes, and flushBulkSize, 200 by default, as the in-memory list size that
 * triggers an immediate flush. No setter checks its range, and only setServerURL maps null, to an
 * empty string.
 */
package com.telneria.apm.config;

/**
 * 上报配置：项目、服务地址、刷新间隔(秒)、单次发送与批量刷新条数
 */
public class CommonConfig {
    private String projectId;
    /**
     * Empty rather than null, both by default and after setServerURL(null).
     */
    private String serverURL = "";
    /**
     * In seconds; PBTrackerApi multiplies it by 1000 to get the Handler delay.
     */
    private int flushInterval = 60;
    private int sendDataSize = 200;
    /**
     * Once tracking has started, the tracked event that brings the in-memory list to this size
     * triggers an immediate flush.
     */
    private int flushBulkSize = 200;
    private String libVersion;
    private String appName;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL == null ? "" : serverURL;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public void setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
    }

    public int getSendDataSize() {
        return sendDataSize;
    }

    public void setSendDataSize(int sendDataSize) {
        this.sendDataSize = sendDataSize;
    }

    public int getFlushBulkSize() {
        return flushBulkSize;
    }

    public void setFlushBulkSize(int flushBulkSize) {
        this.flushBulkSize = flushBulkSize;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
