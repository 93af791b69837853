/*
 * A file entry for a list: name, display time and size strings, path, date, an avatar value
 * defaulting to -1, suffix, sort mode, and a selection flag that is reachable only through
 * isSelect and setSelect.
 */
package com.telnevio.rainbow.common.model;

public class FileItem {
	public String name;
	public String time;
	public String size;
	public String path;
	public long date;
	public int avatar = -1;
	public String suffix;
	private boolean isSelect = false;
	public int sort = 0;	//排序方式

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
