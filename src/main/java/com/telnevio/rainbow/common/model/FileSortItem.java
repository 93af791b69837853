/*
 * A sort option: an icon value, a label and the click listener that goes with it.
 */
package com.telnevio.rainbow.common.model;

import android.view.View;

public class FileSortItem {

	public int icon;
	public String name;
	public View.OnClickListener onClickListener;
	
}
