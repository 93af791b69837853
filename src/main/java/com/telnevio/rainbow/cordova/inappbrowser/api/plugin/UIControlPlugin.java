/*
 * Maps seven window commands onto the InAppBrowserDialog returned by the static
 * InAppBrowser.getDialog(): entering and leaving full screen, closing the window, and showing or
 * hiding the navigation bar and the tool bar. Each handler fetches the dialog when it runs instead
 * of keeping a reference, so it acts on whatever dialog getDialog returns at that moment. The
 * handlers take the callback but do not call it, so exec returning true is the only result the
 * caller gets. Unmatched actions fall through to BasePluginImp.exec.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.plugin;

import android.content.Context;

import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowser;
import com.telnevio.rainbow.cordova.inappbrowser.InAppBrowserDialog;
import com.telnevio.rainbow.cordova.inappbrowser.api.Config;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.telnevio.rainbow.cordova.inappbrowser.api.common.BasePluginImp;

import org.json.JSONArray;
import org.json.JSONException;

public class UIControlPlugin extends BasePluginImp{
	
	public UIControlPlugin (Context context) {
		super(context);
	}

	/**
	 * Compares the action with each Config.CMD constant's toString. Returns true for a match;
	 * otherwise returns the superclass's answer.
	 */
	@Override
	public boolean exec(String action, JSONArray args, BaseCallback callback) throws JSONException {
		if (action.equals(Config.CMD.ENTER_FULL_SCREEN.toString())) {
			this.enterFullScreen(callback);
		} else if (action.equals(Config.CMD.EXIT_FULL_SCREEN.toString())){
			this.exitFullScreen(callback);
		} else if (action.equals(Config.CMD.CLOSE_WINDOW.toString())){
			this.closeWindow(callback);
		} else if (action.equals(Config.CMD.SHOW_NAVIGATION_BAR.toString())){
			this.showNavigationBar(callback);
		} else if (action.equals(Config.CMD.HIDE_NAVIGATION_BAR.toString())){
			this.hideNavigationBar(callback);
		} else if (action.equals(Config.CMD.SHOW_TOOL_BAR.toString())){
			this.showToolBar(callback);
		} else if (action.equals(Config.CMD.HIDE_TOOL_BAR.toString())){
			this.hideToolBar(callback);
		} else {
			return super.exec(action, args, callback);
		}
		return true;
	}

	/**
	 * Gets the current dialog on every call; the same pattern is repeated in the six handlers
	 * below.
	 */
	private void enterFullScreen(BaseCallback callback) {
		InAppBrowserDialog dialog = InAppBrowser.getDialog();
		dialog.enterFullScreen();
	}
	
	private void exitFullScreen(BaseCallback callback) {
		InAppBrowserDialog dialog = InAppBrowser.getDialog();
		dialog.exitFullScreen();
	}
	
	private void closeWindow(BaseCallback callback) {
		InAppBrowserDialog dialog = InAppBrowser.getDialog();
		dialog.closeWindow();
	}
	
	private void showNavigationBar(BaseCallback callback) {
		InAppBrowserDialog dialog = InAppBrowser.getDialog();
		dialog.showNavigationBar();
	}
	
	private void hideNavigationBar(BaseCallback callback) {
		InAppBrowserDialog dialog = InAppBrowser.getDialog();
		dialog.hideNavigationBar();
	}
	
	private void showToolBar(BaseCallback callback) {
		InAppBrowserDialog dialog = InAppBrowser.getDialog();
		dialog.showToolBar();
	}
	
	private void hideToolBar(BaseCallback callback) {
		InAppBrowserDialog dialog = InAppBrowser.getDialog();
		dialog.hideToolBar();
	}
	
	
}
