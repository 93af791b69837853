/*
 * Carries the channel, size limit, start date and device id of a message sync; the values are only
 * written here.
 */
package com.telnevio.rainbow.common.network.request;

public class SyncMsgsRequest {
    //消息同步
    private String chid;//频道id
    /**
     * An unset limit or start date stays 0.
     */
    private int limit;//最大条数
    private long start_date;//开始日期
    private String device_id;

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStartDate(long start_date) {
        this.start_date = start_date;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }
}
