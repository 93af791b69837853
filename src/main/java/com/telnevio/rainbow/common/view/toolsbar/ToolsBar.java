/*
 * Title bar that inflates its layout into itself, reads its options from XML attributes, and wires
 * an optional back button, an optional more button and two rows of icon buttons. The more button
 * opens or closes a MenuPopupWindow built at construction, 160 dp wide or 180 dp in wide mode. The
 * context is cast to Activity in several places, so the bar must live in an activity: back calls
 * its onBackPressed, and enabling or disabling the more button runs on its UI thread.
 */
package com.telnevio.rainbow.common.view.toolsbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import com.telnevio.rainbow.main.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ToolsBar extends RelativeLayout implements View.OnClickListener {

	private boolean showBack;

	private boolean showMore;

	private boolean showSearch;

	private Drawable backIcon;

	private Drawable moreIcon;

	private boolean wideMode;

	private boolean titleCenter;

	private int popupWidth;

	private String title = "";

	private TextView titleView;
	private ImageView backButton;
	private ImageView moreButton;

	private LinearLayout leftViews;
	private LinearLayout rightViews;

	private MenuPopupWindow popupMenu;

	public ToolsBar(Context context) {
		this(context, null);
	}

	public ToolsBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToolsBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation must come before initViews looks up children, and readAttributes before
		// initViews, which reads the flags and icons it fills.
		LayoutInflater.from(context).inflate(R.layout.toolsbar, this);

		readAttributes(attrs);

		initViews();
	}

	private void readAttributes(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ToolsBar);
		// Each flag defaults to false when its attribute is absent, and an absent icon keeps the
		// layout's own image.
		showBack = a.getBoolean(R.styleable.ToolsBar_showBack, false);
		backIcon = a.getDrawable(R.styleable.ToolsBar_iconBack);
		showMore = a.getBoolean(R.styleable.ToolsBar_showMore, false);
		moreIcon = a.getDrawable(R.styleable.ToolsBar_iconMore);
		showSearch = a.getBoolean(R.styleable.ToolsBar_showSearch, false);
		title = a.getString(R.styleable.ToolsBar_titleText);
		titleCenter = a.getBoolean(R.styleable.ToolsBar_titleCenter, false);
		wideMode = a.getBoolean(R.styleable.ToolsBar_wideMode, false);
		a.recycle();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.tools_bar_image_view_back);
		backButton.setOnClickListener(this);
		if (showBack == false)
			backButton.setVisibility(View.GONE);
		if (backIcon != null)
			backButton.setImageDrawable(backIcon);

		leftViews = (LinearLayout) findViewById(R.id.tools_bar_left_views);

		titleView = (TextView) findViewById(R.id.tools_bar_text_view_title);
		titleView.setText(title);

		//居中显示标题
		if (titleCenter == true) {
			// Centered mode stretches the title container over the whole bar and centers its
			// content.
			LinearLayout layout = (LinearLayout) findViewById(R.id.tools_bar_layout_title);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			layout.setGravity(Gravity.CENTER);
		}

		rightViews = (LinearLayout) findViewById(R.id.tools_bar_right_views);

		moreButton = (ImageView) findViewById(R.id.tools_bar_image_view_more);
		moreButton.setOnClickListener(this);
		if (showMore == false)
			moreButton.setVisibility(View.GONE);
		if (moreIcon != null)
			moreButton.setImageDrawable(moreIcon);

		// Computed once and reused as the menu's x offset in toggleMenu.
		popupWidth = dpToPx(wideMode ? 180 : 160);
		popupMenu = new MenuPopupWindow(getContext(), popupWidth);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int resId) {
		titleView.setText(getResources().getString(resId));
	}

	/**
	 * Clears and rebuilds the row, so each call replaces the earlier buttons. Each item becomes a
	 * square image button with the shared size and padding, carrying the item's tag and click
	 * listener; its text is not shown.
	 */
	public void setLeftViews(ArrayList<ToolsBarItem> items) {

		leftViews.removeAllViews();

		for (ToolsBarItem item : items) {

			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageDrawable(item.getIcon());
			imageView.setTag(item.getTag());
			imageView.setOnClickListener(item.getClickListener());

			int size = (int) getResources().getDimension(
					R.dimen.tools_bar_button_size);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					size, size);

			int padding = (int) getResources().getDimension(
					R.dimen.tools_bar_padding);
			imageView.setPadding(padding, padding, padding, padding);

			leftViews.addView(imageView, params);
		}
	}

	public void setRightViews(ArrayList<ToolsBarItem> items) {

		rightViews.removeAllViews();

		for (ToolsBarItem item : items) {

			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageDrawable(item.getIcon());
			imageView.setTag(item.getTag());
			imageView.setOnClickListener(item.getClickListener());

			int size = (int) getResources().getDimension(
					R.dimen.tools_bar_button_size);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					size, size);

			int padding = (int) getResources().getDimension(
					R.dimen.tools_bar_padding);
			imageView.setPadding(padding, padding, padding, padding);

			rightViews.addView(imageView, params);
		}
	}

	public void setMenu(ArrayList<ToolsBarItem> items) {
		popupMenu.setItems(items);
	}

	/**
	 * The listener receives the clicked row view, whose tag is the item's tag.
	 */
	public void setOnPopupMenuClickListener(OnClickListener listener) {
		popupMenu.setItemClickListener(listener);
	}

	/**
	 * Closes the menu if it is open; otherwise drops it below the more button, shifted right by
	 * the popup width minus 5 dp and down by 1 dp.
	 */
	public void toggleMenu() {
		if (popupMenu != null) {
			if (popupMenu.isShowing())
				popupMenu.dismiss();
			else
				popupMenu.showAsDropDown(moreButton, popupWidth - dpToPx(5),
						dpToPx(1));
		}
	}

	public void hideMoreButton() {
		moreButton.setVisibility(View.GONE);
	}

	public void showMoreButton() {
		moreButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Posting to the activity's UI thread lets this be called from a background thread.
	 */
	public void disableMoreButton() {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				moreButton.setEnabled(false);
			}
		});
	}

	public void enableMoreButton() {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				moreButton.setEnabled(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back and more buttons register this bar as their listener, so their ids decide
		// the action.
		int id = v.getId();
		if (id == R.id.tools_bar_image_view_back) {
			((Activity) getContext()).onBackPressed();
		} else if (id == R.id.tools_bar_image_view_more) {
			toggleMenu();
		}
	}

	/**
	 * The cast truncates; for example 160 dp at a density of 2.0 gives 320 px.
	 */
	private int dpToPx(int dp) {
		Resources r = getContext().getResources();
		int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());

		return px2;
	}

}
