/*
 * Holds the update-check response and exposes it through getters and setters. SplashActivity reads
 * isEnabled and isTipsUpdate to choose between offering an update and moving on, and passes the
 * whole bean to AppUpdater when both are true.
 */
package com.cylaria.qcr.activity.main.bean;

public class CheckUpdateBean {

    private String appFileUrl;
    private String createTime;
    /**
     * With tipsUpdate, one of the two flags that must both be true for SplashActivity to offer the
     * update.
     */
    private boolean enabled;
    /**
     * Not read by SplashActivity's routing; only enabled and tipsUpdate decide whether AppUpdater
     * is called.
     */
    private boolean forceUpdate;
    private boolean tipsUpdate;
    private String version;

    public String getAppFileUrl() {
        return appFileUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isTipsUpdate() {
        return tipsUpdate;
    }

    public void setAppFileUrl(String appFileUrl) {
        this.appFileUrl = appFileUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setTipsUpdate(boolean tipsUpdate) {
        this.tipsUpdate = tipsUpdate;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
