/*
 * Holds one user's profile: signature, remark name, avatar id, real name, ID number, job number,
 * sex, contact data, address, employer and last login. Each String field starts as "". Most
 * setters turn null into "", but setAreaCode, setProvince, setCity, setArea and setOrgCode store
 * null as given. getAreaCode replaces a null with "" when read, while province, city, area and
 * orgCode can come back null. getAvatar builds an address by prefixing GlobalConfig.apiUrl, and
 * getFullArea merges the three region fields through TextJoinUtil.
 */
package com.telnevio.rainbow.common.model;

import android.support.v7.GlobalConfig;

import com.telnevio.rainbow.common.util.TextJoinUtil;

public class UserInfo {
	private String desc = ""; // 好友个性签名
	private String group = ""; // 好友备注名称
	private String avatar = ""; // 头像存储ID
	private String fn = "";    //真实姓名
	private String idnumber = "";    //身份证号
	private String workid = "";    //工号
	private String sex = "";    //性别
	private String email = "";    //邮件地址
	private String tel = "";     //电话号码
	private int is_tel_bind;   //是否绑定电话 1-是  0-不是  
	private int sms_enable = 0; //智能短信发送
	private String area_code = "";  //电话号码的区域码
	
	private String province="";   //省份
    private String city="";       //城市
    private String area="";       //地区
	private String adr= "";		//办公地址
	private String org_code="";    //单位ID
	private String company="";        //公司名
	private String department="";    //部门
	private String title="";    //职位

	private Long lastLogin = 0L; //最后一次登录时间
	

	
	public UserInfo() {
		super();
	}
	
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc == null ? "" : desc;
	}
	
	public String getGroup() {
		return group;
	}
	
	public void setGroup(String group) {
		this.group = group == null ? "" : group;
	}

	/**
	 * Returns the stored id with GlobalConfig.apiUrl prepended; getAvatarId returns the bare id.
	 */
	public String getAvatar() {
		return GlobalConfig.apiUrl + avatar;
	}
	
	public String getAvatarId() {
		return avatar;
	}
	
	/**
	 * Null becomes "", so getAvatarId never returns null after this call.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar == null ? "" : avatar;
	}

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn == null ? "" : fn;
	}

	public String getIdnumber() {
		return idnumber;
	}

	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber == null ? "" : idnumber;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid == null ? "" : workid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex == null ? "" : sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email == null ? "" : email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel == null ? "" : tel;
	}
	/**
	 * Returns the raw int field, not a boolean.
	 */
	public int isTelBind() {
		return is_tel_bind;
	}
	public void setIsTelBind(int is_tel_bind) {
		this.is_tel_bind = is_tel_bind;
	}

    /**
     * Returns the raw int flag, not a boolean; it starts at 0.
     */
    public int isSmsEnable() {
        return sms_enable;
    }

    public void setSmsEnable(int sms_enable) {
        this.sms_enable = sms_enable;
    }
	
	/**
	 * Stores null as given; getAreaCode turns it into "" on the next read.
	 */
	public void setAreaCode(String area_code) {
		this.area_code = area_code;
	}

	public String getAreaCode() {
		// Writes "" back into the field, so the null is replaced for good, not just for this call.
		if(area_code==null)
		{
			area_code="";
		}
		return area_code;
	}

    /**
     * Stores null as given, unlike most setters here, so getProvince can return null; setCity,
     * setArea and setOrgCode behave the same way.
     */
    public void setProvince(String province) {
        this.province = province;//省
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;//市
    }

    public String getCity() {
        return city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }
	public String getAdr() {
		return adr;
	}
	
	public void setAdr(String adr) {
		this.adr = adr == null ? "" : adr;
	}
	public String getOrgCode() {
		return org_code;
	}
	
	/**
	 * No null check here, so getOrgCode returns null if null was set.
	 */
	public void setOrgCode(String org_code) {
		this.org_code = org_code;
	}
	
	public String getCompany() {
		return company;
	}
	
	public void setCompany(String company) {
		this.company = company == null ? "" : company;
	}
	
	public String getDepartment() {
		return department;
	}
	
	public void setDepartment(String department) {
		this.department = department == null ? "" : department;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	/**
	 * Boxed Long: a null passed to setLastLogin is stored and returned, so a caller that unboxes
	 * it must check for null first.
	 */
	public Long getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Long lastLogin) {
		this.lastLogin = lastLogin;
	}

    /**
     * Passes province, city and area, in that order, to TextJoinUtil.joinNonEmpty and returns its
     * result.
     */
    public String getFullArea(){
        return TextJoinUtil.joinNonEmpty(province,city,area);
    }

}
