/*
 * Answers GET_USER_INFO by passing a fixed JSON string to callback.success. Every other action is
 * delegated to BasePluginImp.exec, whose result is returned.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.plugin;

import android.content.Context;

import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginImp;

import org.json.JSONArray;
import org.json.JSONException;

public class UserInfoPlugin extends BasePluginImp {
	public UserInfoPlugin(Context context) {
		super(context);
	}
	
	@Override
	public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
		// Stays true unless the action is delegated, in which case the superclass's answer
		// replaces it.
		boolean retVal = true;
	
		if (action.equals(Config.CMD.GET_USER_INFO.toString())) {
			this.getUserInfo(callback);
		} else {
			retVal = super.exec(action, args, callback);
		}
		
		return retVal;
	}
	
	
	private void getUserInfo(BaseCallback callback) {
		String user = "{\"name\":\"test\"}";
		callback.success(user);
	}

}
