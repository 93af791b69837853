/*
 * Holds one user's login identity, passwords and settings. Settings exist twice: as parsed objects
 * (UserInfo, a channel-setting map, SysSetting, an extension list) and as raw strings (userInfos,
 * channelSettings, userSetting, extensions). Nothing here converts between the two forms, so
 * callers set each one separately. The password goes through RainbowUtil.encrypt when set and
 * RainbowUtil.decrypt when read, while stringPassword is stored exactly as given. The extension
 * list is sorted by code whenever it is replaced.
 */
package com.telnevio.rainbow.common.model;

import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class UserAccount {
	private String uid = ""; // 登陆成功后，服务器响应的user id
	private String loginId = "";

	private String username = "";
	private String stringPassword = ""; // 明文密码

	/**
	 * Only setPassword writes this field and only getPassword reads it.
	 */
	private String password = ""; // 加密后存储的密码
	private UserInfo userInfo = new UserInfo();

	private HashMap<String, ChannelSetting> channelSettingHashMap = new HashMap<String, ChannelSetting>();
	private SysSetting sysSetting = new SysSetting();
	private ArrayList<ExtensionItem> extensionList = new ArrayList<ExtensionItem>();

	/**
	 * Two setters exist for this field: one takes the raw int, the other a boolean.
	 */
	private int enableAutoLogin; // 1启用自动登录  0不启用自动登录
	
	/* 用户个人信息 */
	private String userInfos;
	/* 用户频道设置 */
	private String channelSettings;
	/* 用户系统设置 */
	private String userSetting;
	/* 用户私有应用配置信息 */
	private String extensions;
	
	
	public UserAccount() {}
	
	/**
	 * Stores the raw setting strings as given; userInfo, the map, sysSetting and extensionList
	 * keep their default objects and are not built from those strings. The encrypted password
	 * field is left at its default.
	 */
	public UserAccount(String uid,String loginId, String username, String stringPassword, 
			int enableAutoLogin,String userInfos,String channelSettings,
			String userSetting,String extensions) {
		super();
		this.uid = uid;
		this.loginId = loginId;
		
		this.username = username;
		this.stringPassword = stringPassword;
		
		this.enableAutoLogin = enableAutoLogin;
		
		this.userInfos = userInfos;
		this.channelSettings = channelSettings;
		
		this.userSetting = userSetting;
		this.extensions = extensions;
	}
	
	
	public String getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(String userInfos) {
		this.userInfos = userInfos;
	}

	public int getEnableAutoLogin() {
		return enableAutoLogin;
	}

	public void setEnableAutoLogin(int enableAutoLogin) {
		this.enableAutoLogin = enableAutoLogin;
	}

	public String getStringPassword() {
		return stringPassword;
	}



	public void setStringPassword(String stringPassword) {
		this.stringPassword = stringPassword;
	}



	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChannelSettings() {
		return channelSettings;
	}

	public void setChannelSettings(String channelSettings) {
		this.channelSettings = channelSettings;
	}

	public String getUserSetting() {
		return userSetting;
	}

	public void setUserSetting(String userSetting) {
		this.userSetting = userSetting;
	}

	public String getExtensions() {
		return extensions;
	}

	public void setExtensions(String extensions) {
		this.extensions = extensions;
	}

	/**
	 * Decrypts on every read; the plain text is never kept in this field.
	 */
	public String getPassword() {
		return RainbowUtil.decrypt(password);
	}


	/**
	 * Encrypts before storing, so the field only ever holds encrypt's output.
	 */
	public void setPassword(String value) {
		this.password = RainbowUtil.encrypt(value);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	/**
	 * True only for exactly 1; any other stored value, such as 2 passed to the int setter, reads
	 * as false.
	 */
	public boolean isEnableAutoLogin() {
		return (enableAutoLogin == 1);
	}
	
	/**
	 * Writes only 1 or 0, the values isEnableAutoLogin tells apart.
	 */
	public void setEnableAutoLogin(boolean enable) {
		if (enable)
			this.enableAutoLogin = 1;
		else
			this.enableAutoLogin = 0;
	}
	
	/**
	 * 获取用户频道设置
	 */
	public HashMap<String, ChannelSetting> getChannelSettingHashMap() {
		// Returns the held map itself, so changes a caller makes show up in this account.
		return channelSettingHashMap;
	}
	
	public void setChannelSettingHashMap(HashMap<String, ChannelSetting> map) {
		this.channelSettingHashMap = map;
	}

	/**
	 * 获取用户系统设置
	 */
	public SysSetting getSysSetting() {
		return sysSetting;
	}
	
	public void setSysSetting(SysSetting sysSetting) {
		this.sysSetting = sysSetting;
	}

	/**
	 * 获取用户私有应用配置信息
	 */
	public ArrayList<ExtensionItem> getExtensionList() {
		// Returns the held list; items a caller adds later are not sorted.
		return extensionList;
	}
	
	/**
	 * A null argument becomes an empty list. The list passed in is sorted in place and kept, so
	 * the caller's own list is reordered too.
	 */
	public void setExtensionList(ArrayList<ExtensionItem> extensionList) {
		if (extensionList == null)
			extensionList = new ArrayList<ExtensionItem>();
		
		this.extensionList = sortExtensionList(extensionList); 
	}
	
	/**
	 * Sorts in ascending order of getCode(); for example, codes ordered b, a, c end up as a, b, c.
	 */
	private ArrayList<ExtensionItem> sortExtensionList(ArrayList<ExtensionItem> items) {
		Collections.sort(items, new Comparator<ExtensionItem>() {
			@Override
			public int compare(ExtensionItem lhs, ExtensionItem rhs) {
				// Each item must have a non-null code, since compareTo is called on the left
				// item's code.
				return lhs.getCode().compareTo(rhs.getCode());
			}
			// Has no effect on sorting, because Collections.sort only calls compare.
			@Override
			public boolean equals(Object object) {
				return false;
			}
		});
		return items;
	}
}
