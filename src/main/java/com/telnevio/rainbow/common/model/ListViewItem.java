package com.telnevio.rainbow.common.model;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One row of a ListViewDialog or popup menu: an optional icon, the text and the click listener
 * set on the row's view. tag marks the row for the caller.
 */
public class ListViewItem {
	public Drawable icon;
	public String text;
	public View.OnClickListener onClickListener;
	private int tag;
	// text size (dp) of a row that shows a font size choice
	private int textSize;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
