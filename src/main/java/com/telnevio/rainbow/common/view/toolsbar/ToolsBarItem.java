/*
 * Plain holder for one toolbar entry: icon, text, tag, order and click listener. ToolsBar uses the
 * icon, tag and listener for its side buttons, while the popup menu shows the icon and text and
 * puts the tag on the row.
 */
package com.telnevio.rainbow.common.view.toolsbar;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ToolsBarItem {

	private Drawable icon;

	private View.OnClickListener clickListener;

	private String text = "";

	private Object tag = "";

	private int order = 0;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public View.OnClickListener getClickListener() {
		return this.clickListener;
	}

}
