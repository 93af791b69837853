/*
 * Holds the parameters of an upgrade check: platform, branch, base and delta version codes,
 * version name, user, checksum, update type and the last upgrade prompt. The fields can only be
 * written through the setters, and nothing inside the class reads them, so whatever sends the
 * request must read the fields directly.
 */
package com.telnevio.rainbow.common.network.request;

public class CheckUpgradeRequest {
    //升级信息（兼容不同参数）
    private int platform;
    private String branch;//渠道信息
    private int basevc;//基础版本code
    private int deltavc;//差量版本总code
    private String vn;//当前版本name
    private String uid;//用户id
    private String md5;//当前版本md5
    /**
     * Stays "system" unless setType is called, and passing null there replaces the default with
     * null.
     */
    private String type = "system";//更新类型（可选默认system）
    private long last_notify_date;//最后提示更新的日期
    private String last_notify_vn;//最后提示更新的版本号

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBasevc(int basevc) {
        this.basevc = basevc;
    }

    public void setDeltavc(int deltavc) {
        this.deltavc = deltavc;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLastNotifyDate(long last_notify_date) {
        this.last_notify_date = last_notify_date;
    }

    public void setLastNotifyVn(String last_notify_vn) {
        this.last_notify_vn = last_notify_vn;
    }
}
