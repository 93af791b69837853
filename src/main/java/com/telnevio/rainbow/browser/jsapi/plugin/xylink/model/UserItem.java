package com.telnevio.rainbow.browser.jsapi.plugin.xylink.model;

/**
 * One row of the invitation lists: a call record, a contact or a device. number is what an
 * invitation calls (empty when the row has none), callNumber the number a call record shows;
 * dept, phone, jobTitle and joinTime (epoch ms) are the detail line. select is the row's choice
 * on screen and is not read from or sent to the server.
 */
public class UserItem {
    private String number = "";
    private String name;
    private String callNumber;
    private String avatar;
    private String dept;
    private String phone;
    private String jobTitle;
    private long joinTime;
    private transient boolean select;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
