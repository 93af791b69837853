/*
 * Describes an available app update through public fields: version name and codes, size, date,
 * mode, download url, md5 and an optional patch. Getters return the fields as stored, except
 * getPatch and getMd5, which replace missing values on read.
 */
package com.telnevio.rainbow.common.model;

import android.text.TextUtils;

public class AppUpdateItem {
	public int platform;
	public String _id;
    public long date;
    public int deltavc;
    public int size;
    public String vn;
    public String desc;
    public int open;
    public int basevc;
    public int mode;
    public String appurl;
    public AppUpdatePatchItem patch;
    public String md5;
    public String getAppurl() {
        return appurl;
    }

    public int getBasevc() {
        return basevc;
    }

    public String getDesc() {
        return desc;
    }

    public int getMode() {
        return mode;
    }

    public int getOpen() {
        return open;
    }

    public String getVn() {
        return vn;
    }

    public int getSize() {
        return size;
    }

    public int getDeltavc() {
        return deltavc;
    }

    public long getDate() {
        return date;
    }
    
    public int getPlatform(){
    	return platform;
    }
    
    public String get_id(){
    	return _id;
    }
    
    /**
     * When no patch was set, an empty AppUpdatePatchItem is created and kept, so callers never get
     * null but may get null strings and zero numbers.
     */
    public AppUpdatePatchItem getPatch() {
    	if (patch == null) {
    		patch = new AppUpdatePatchItem();
    	}
		return patch;
	}

	/**
	 * A null md5 is replaced by "" and stored, so the result is never null.
	 */
	public String getMd5() {
        if (TextUtils.isEmpty(md5)) {
            md5 = "";
        }
        return md5;
    }
}
