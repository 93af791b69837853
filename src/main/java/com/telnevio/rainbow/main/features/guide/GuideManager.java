package com.telnevio.rainbow.main.features.guide;

import android.app.Dialog;
import android.content.Context;

import com.telnevio.rainbow.main.R;

/**
 * 应用引导页管理器
 *
 * <p>通过该管理器, 可以管理全局唯一的引导页 Dialog 的显示和关闭.</p>
 *
 */
public class GuideManager {

	/**
	 * Paired with imageIds by index, and its length sets the page count (five pages). The leading
	 * 0 is never shown, because the FIRST page drops its text image.
	 */
	private static final int[] textIds = {
		0, // 0 占位, 第一页不显示文本图片
		R.drawable.guide_text_1,
		R.drawable.guide_text_2, 
		R.drawable.guide_text_3,
		R.drawable.guide_text_4
	};
	private static final int[] imageIds = {
			R.drawable.guide_image_0,
			R.drawable.guide_image_1,
			R.drawable.guide_image_2,
			R.drawable.guide_image_3,
			R.drawable.guide_image_4
	};

	/**
	 * Holds the dialog, and with it the Activity context, until dismissGuide clears it.
	 */
	private GuideDialog dialog;

	/**
	 * 应用引导页管理器静态内部类, 维护一个全局唯一的
	 * 引导页管理器实例.
	 */
	private static class Holder {

		private static final GuideManager INSTANCE = new GuideManager();

	}

	/**
	 * 获取全局唯一的应用引导页管理器实例
	 *
	 * @return 应用引导页管理器实例
	 */
	public static GuideManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 显示应用引导页
	 *
	 * @param context
	 *        显示引导页的上下文
	 * @param callback
	 *        引导页回调
	 *
	 * @return 当前已打开的引导页 Dialog
	 *
	 * 当 {@linkplain #dialog} 为空时, 创建并显示一个新的引导页 Dialog,
	 * 否则沿用已有的引导页; 每次调用都会重新设定回调
	 */
	public Dialog showGuide(Context context, final GuideCallback callback) {
		// Only the first call's context builds the dialog. Later calls reuse it, even with another
		// context, and only swap the callback.
		if (dialog == null) {
			dialog = new GuideDialog(context, textIds, imageIds);
			dialog.show();
		}
		dialog.setCallback(callback); // 为引导页 Dialog 设定回调

		return dialog;
	}

	/**
	 * 取消应用引导页
	 *
	 * <p>关闭正在显示的引导页, 并释放对其的引用.</p>
	 */
	public void dismissGuide() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared so the next showGuide builds a fresh dialog.
			dialog = null;
		}
	}
	
}
