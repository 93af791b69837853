/*
 * Feature flags for an in-app browser: favouriting, forwarding, hiding the navigation bar and
 * toolbar, and dismissing the advert, all false by default. The fields are public and also have
 * getter and setter pairs, and both routes read and write the same values.
 */
package com.telnevio.rainbow.common.model;

public class InAppBrowserFeatures {
    public boolean enableFav = false;
    public boolean enableForward = false;
    public boolean hideNavigationbar = false;
    public boolean hideToolbar = false;
    public boolean dismissAdvert = false;
    public InAppBrowserFeatures() {

    }

    public boolean getEnableFav() {
        return enableFav;
    }

    public void setEnableFav(boolean enableFav) {
        this.enableFav = enableFav;
    }

    public boolean getEnableForward() {
        return enableForward;
    }

    public void setEnableForward(boolean enableForward) {
        this.enableForward = enableForward;
    }

    public boolean getHideNavigationbar() {
        return hideNavigationbar;
    }

    public void setHideNavigationbar(boolean hideNavigationbar) {
        this.hideNavigationbar = hideNavigationbar;
    }

    public boolean getHideToolbar() {
        return hideToolbar;
    }

    public void setHideToolbar(boolean hideToolbar) {
        this.hideToolbar = hideToolbar;
    }

	/**
	 * Unlike the other four flags, this getter uses the is- prefix instead of get-.
	 */
	public boolean isDismissAdvert() {
		return dismissAdvert;
	}

	public void setDismissAdvert(boolean dismissAdvert) {
		this.dismissAdvert = dismissAdvert;
	}
}
