/*
 * Response describing a user: identity and avatar, work details, contact and personal data, status
 * flags, and the last login and activity dates. Every field is private with a getter only, so the
 * class never assigns values itself; whatever fills it writes the fields directly, and unfilled
 * strings read as null and numbers as 0.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

public class GetUserResponse extends ApiResponse {
    private String uid;
    private String fn;
    private String avatar;
    /**
     * Getter names mirror the field names, as in getSc and getFn, except that fields with
     * underscores get camel-case getters such as getWorkArea.
     */
    private String sc;
    private String workid;
    private String work_area;
    private String org_code;
    private String company;
    private String department;
    private String title;
    private String group;
    private String area;
    private String tel;
    private String desc;
    private int status;
    private int is_tel_bind;
    /**
     * Explicitly 0, which matches the int default anyway; getSmsEnable returns it as is.
     */
    private int sms_enable = 0;
    //个人信息
    private String idnumber;
    private String email;
    private String adr;
    private String area_code;
    private String province;
    private String city;
    private String sex;
    //日期信息
    private long last_login;
    private long last_act;
    private int notify_type;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFn() {
        return fn;
    }

    public String getTel() {
        return tel;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Despite the is prefix, this returns the raw int is_tel_bind, so callers compare numbers
     * rather than test a boolean.
     */
    public int isTelBind() {
        return is_tel_bind;
    }

    public int getSmsEnable() {
        return sms_enable;
    }

    public String getSc() {
        return sc;
    }

    public String getGroup() {
        return group;
    }

    public String getOrgCode() {
        return org_code;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getTitle() {
        return title;
    }

    public String getWorkid() {
        return workid;
    }

    public String getWorkArea() {
        return work_area;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getSex() {
        return sex;
    }

    public String getAreaCode() {
        return area_code;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAdr() {
        return adr;
    }

    public String getEmail() {
        return email;
    }

    public long getLastLogin() {
        return last_login;
    }

    public long getLastAct() {
        return last_act;
    }

    public int getNotifyType() {
        return notify_type;
    }
}
