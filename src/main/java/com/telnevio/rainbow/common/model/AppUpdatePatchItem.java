/*
 * Public-field holder for an update patch's url, size, version name and code, and md5.
 */
package com.telnevio.rainbow.common.model;

public class AppUpdatePatchItem {
	public String url;
	public int size;
	public String vn;
	public int vc;
	public String md5;
	public AppUpdatePatchItem() { }
}
