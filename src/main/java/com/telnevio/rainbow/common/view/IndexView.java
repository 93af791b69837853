/*
 * Draws a vertical strip of index labels (an up arrow, A to Z and #) and turns touches on it into
 * selections. Measurement gives each label one equal slot of the height, and both drawing and
 * touch hit-testing use that slot size, so they agree on which label sits where. A touch on a slot
 * shows a floating overlay window with the label and calls the listener. Lifting or cancelling the
 * touch removes the overlay, and overlayShown records whether it is attached so each add or remove
 * happens once.
 */
package com.telnevio.rainbow.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import com.telnevio.rainbow.main.R;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class IndexView extends View {

	//默认索引列表
	private String[] indexes = new String[] { "\u2191", "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	//设置单个项目的高度（像素）
	private float cellHeight;
	/**
	 * Space in each slot beyond cellHeight, split half above and half below the label. For
	 * example, 28 labels in 560 px give 20 px slots, and a width of 15 px makes cellHeight 15 and
	 * cellGap 5.
	 */
	private float cellGap;

	private Paint paint;
	private Rect textBounds;

	private int measuredWidth;
	private int measuredHeight;

	/**
	 * True from a down or move event until the ending event; onDraw uses it for the darker pressed
	 * background.
	 */
	private boolean touching = false;

	//悬浮式窗口
	private WindowManager windowManager;
	private View overlayView;
	private TextView overlayText;
	private WindowManager.LayoutParams overlayParams;
	private int overlayWidth;
	private int overlayHeight;

	//窗口是否显示
	private boolean overlayShown;

	private IndexListener listener;

	public IndexView(Context context) {
		this(context, null);
	}

	public IndexView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The overlay is inflated with the application context and added as an application window that
	 * never takes focus, so key input stays with the activity.
	 */
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textBounds = new Rect();

		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		overlayView = LayoutInflater.from(getContext().getApplicationContext())
				.inflate(R.layout.index_view_overlay, null);
		overlayText = (TextView) overlayView.findViewById(R.id.overly_text);

		//获取默认窗口宽高
		overlayWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
						.getDisplayMetrics());
		overlayHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
						.getDisplayMetrics());

		//设置Window显示参数
		overlayParams = new WindowManager.LayoutParams();
		overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		overlayParams.format = PixelFormat.TRANSLUCENT;
		overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		overlayParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		overlayParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (touching == true)
			canvas.drawColor(0x30000000);
		else
			canvas.drawColor(0x08000000);

		for (int i = 0; i < indexes.length; i++) {
			paint.setColor(getResources().getColor(R.color.color_grey_700));
			paint.setTextSize(cellHeight * 2 / 3);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.getTextBounds(indexes[i], 0, indexes[i].length(), textBounds);
			// Centers the label horizontally by its measured bounds; y puts the baseline half the
			// text height below the slot's center, which is cellGap/2 plus i whole slots plus
			// cellHeight/2.
			float x = measuredWidth / 2f - textBounds.width() / 2f;
			float y = cellGap / 2 + (cellGap + cellHeight) * i + cellHeight
					/ 2 + textBounds.height() / 2f;
			canvas.drawText(indexes[i], x, y, paint);
			// Reset clears all paint state, which is why color, size and typeface are set again at
			// the top of each iteration.
			paint.reset();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Arguments are evaluated left to right, so measureWidth sets measuredWidth before
		// measureHeight uses it to cap cellHeight.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {

		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if (mode == MeasureSpec.EXACTLY)
			measuredWidth = size;
		else {
			measuredWidth = getPaddingLeft() + size + getPaddingRight();
			if (mode == MeasureSpec.AT_MOST)
				measuredWidth = Math.min(measuredWidth, size);
		}
		return measuredWidth;
	}

	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if (mode == MeasureSpec.EXACTLY)
			measuredHeight = size;
		else {
			measuredHeight = getPaddingTop() + size + getPaddingBottom();
			if (mode == MeasureSpec.AT_MOST)
				measuredHeight = Math.min(measuredHeight, size);
		}
		// Each label gets its share of the height but is never taller than the view is wide. These
		// cell values depend on indexes.length and are only computed here, during measurement.
		cellHeight = Math.min(measuredHeight * 1.0f / indexes.length,
				measuredWidth);
		cellGap = measuredHeight * 1.0f / indexes.length - cellHeight;
		return measuredHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		notifyTouchStart();
		// With 20 px slots, a touch at y=250 maps to 12, which is "L" in the default list; touches
		// past the last slot select nothing.
		int index = (int) (event.getY() / (cellHeight + cellGap));

		if (index >= 0 && index < indexes.length) {
			selectIndex(index);
		}

		// Any action other than down or move, such as up or cancel, ends the touch and detaches
		// the overlay.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touching = true;
		} else {
			//悬浮窗口可能未显示（触摸在索引范围之外）
			if (overlayShown == true)
				windowManager.removeView(overlayView);
			overlayShown = false;
			touching = false;
		}
		invalidate();
		return true;
	}

	private void selectIndex(int index) {

		// Attached on the first selection of a touch; later moves only change its text.
		if (overlayShown == false) {
			windowManager.addView(overlayView, overlayParams);
			overlayShown = true;
		}
		overlayText.setText(indexes[index]);

		if (listener != null)
			listener.onIndexSelected(index, indexes[index]);
	}

	private void notifyTouchStart() {
		if (listener != null) {
			listener.onTouchStart();
		}
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	public void setIndexs(String[] indexes) {
		this.indexes = indexes;
		this.postInvalidate();
	}

	public void hideOverlay() {
		if (overlayShown == true) {
			windowManager.removeView(overlayView);
			overlayShown = false;
		}
	}

	/**
	 * onTouchStart fires on every touch event before any selection; onIndexSelected fires each
	 * time an event lands on a slot.
	 */
	public interface IndexListener {
		public void onTouchStart();

		public void onIndexSelected(int position, String index);
	}

}
