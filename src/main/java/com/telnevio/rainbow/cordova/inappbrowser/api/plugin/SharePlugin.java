/*
 * Routes three share commands from the in-app browser API. Two of them read one JSON object from
 * the first argument and turn it into a nested share request: an array holding a message (title,
 * description, thumbnail, media) and a scene number. They hand that request to the plugin
 * registered as "InAppBrowser" together with a label. The third command forwards its arguments
 * unchanged to the plugin registered as "RainbowShareToWX". Both lookups run only when the context
 * is a RainbowCordovaIonic.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.plugin;

import android.content.Context;

import com.telnevio.rainbow.cordova.RainbowCordovaIonic;
import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowser;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginImp;
import com.telnevio.rainbow.cordova.sharetowx.ShareToWXPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends BasePluginImp {

	public static final String KEY_ARG_MESSAGE_MEDIA_LINK = "link";
	public static final String KEY_ARG_MESSAGE_IMGURL = "imgUrl";
	public static final String KEY_ARG_MESSAGE_DESC = "desc";
	public static final String KEY_ARG_MESSAGE_MEDIA_DATAURL = "dataUrl";

	public SharePlugin(Context context) {
		super(context);
	}

	/**
	 * Returns true for the three share actions. Any other action goes to BasePluginImp.exec, and
	 * its result is returned. args.getJSONObject(0) throws JSONException when the first argument
	 * is missing or is not an object.
	 */
	@Override
	public boolean exec(String action, JSONArray args, BaseCallback callback)
			throws JSONException {
		if (action.equals(Config.CMD.ON_MENU_SHARE_TIMElINE.toString())) {
			this.shareTimeline(args.getJSONObject(0), callback);
		} else if (action.equals(Config.CMD.ON_MENU_SHARE_APP_MESSAGE.toString())) {
			this.shareAppMessage(args.getJSONObject(0), callback);
		}
		else if (action.equals(Config.CMD.ON_CUSTOM_SHARE_COMMAND.toString())) {
			this.share(args, callback);
		} else {
			return super.exec(action, args, callback);
		}
		return true;
	}

	/**
	 * Needs "link", "title" and "imgUrl"; getString throws JSONException if any of them is absent.
	 * The description is always empty. For example, {"link":"L","title":"T","imgUrl":"I"} becomes
	 * [{"message":{"title":"T","description":"","thumb":"I","media":{"type":7,"webpageUrl":"L"}},"scene":1}].
	 */
	private void shareTimeline(JSONObject data, BaseCallback callback)
			throws JSONException {

		JSONArray array = new JSONArray();

		JSONObject media = new JSONObject();
		// 7: webpage media
		media.put("type", 7);
		media.put("webpageUrl", data.getString(KEY_ARG_MESSAGE_MEDIA_LINK));

		JSONObject message = new JSONObject();
		message.put("title", data.getString("title"));
		message.put("description", "");
		message.put("thumb", data.getString(KEY_ARG_MESSAGE_IMGURL));
		message.put("media", media);

		JSONObject params = new JSONObject();
		params.put("message", message);
		// 1: timeline scene
		params.put("scene", 1);
		array.put(params);

		sendActionToInAppBrowser(array, callback,
				"moments");

	}

	/**
	 * The media type defaults to 7 when "type" is absent. Type 8 puts "desc" into "text", type 7
	 * puts "link" into "webpageUrl", and any other type puts "dataUrl" into "dataUrl"; so type 5
	 * gives {"dataUrl":...,"type":5}.
	 */
	private void shareAppMessage(JSONObject data, BaseCallback callback)
			throws JSONException {
		JSONArray array = new JSONArray();

		JSONObject media = new JSONObject();
		int type = 7;
		// if type == 8 means text, you must add parameter "desc" in share
		if (data.has("type")) {
			type = data.getInt("type");
		}
		if (type == 8) {
			media.put("text", data.getString(KEY_ARG_MESSAGE_DESC));
		} else if (type == 7) {
			media.put("webpageUrl", data.getString(KEY_ARG_MESSAGE_MEDIA_LINK));
		} else {
			media.put("dataUrl", data.getString(KEY_ARG_MESSAGE_MEDIA_DATAURL));
		}
		// Written after the content key, so the default type of 7 is also recorded in the media
		// object.
		media.put("type", type);

		JSONObject message = new JSONObject();
		message.put("title", data.getString("title"));
		// "desc" is read here for every type, so it is required even when the media carries a link
		// or a dataUrl.
		message.put("description", data.getString(KEY_ARG_MESSAGE_DESC));
		message.put("thumb", data.getString(KEY_ARG_MESSAGE_IMGURL));
		message.put("media", media);

		JSONObject params = new JSONObject();
		params.put("message", message);
		// 0: session scene
		params.put("scene", 0);
		array.put(params);

		sendActionToInAppBrowser(array, callback,
				"wechat");

	}

	/**
	 * Looks the browser plugin up by name each time. If it is not found, reports
	 * CLASS_NOT_FOUND_EXCEPTION. Otherwise only the callback's id goes to setMenuShare, along with
	 * the label "moments" or "wechat".
	 */
	private void sendActionToInAppBrowser(JSONArray args, BaseCallback callback, String type) {
		if (ctx instanceof RainbowCordovaIonic) {
			InAppBrowser inAppBrowser = (InAppBrowser) ((RainbowCordovaIonic) ctx)
					.getPlugin("InAppBrowser");
			if (inAppBrowser == null) {
				callback.error(Config.Status.CLASS_NOT_FOUND_EXCEPTION);
			} else {
				inAppBrowser.setMenuShare(args, callback.getCallbackId(),type);
			}
		}
	}
	
	/**
	 * Unlike sendActionToInAppBrowser, passes the whole argument array and the callback object
	 * itself to ShareToWXPlugin.share.
	 */
	private void share(JSONArray args, BaseCallback callback) throws JSONException {
		if (ctx instanceof RainbowCordovaIonic) {
			ShareToWXPlugin shareToWXPlugin = (ShareToWXPlugin) ((RainbowCordovaIonic) ctx)
					.getPlugin("RainbowShareToWX");
			if (shareToWXPlugin == null) {
				callback.error(Config.Status.CLASS_NOT_FOUND_EXCEPTION);
			} else {
				shareToWXPlugin.share(args, callback);
			}
		}
	}


}
