/*
 * Builds and shows a dialog with a progress layout and an optional message, returning the dialog
 * already shown so the caller can dismiss it.
 */
package com.telnevio.rainbow.common.view;

import android.app.Dialog;
import android.content.Context;
import com.telnevio.rainbow.main.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialog {

	/**
	 * 显示加载对话框，message 为空时隐藏文字
	 */
	public static Dialog showLoadingDialog(Context context, String message,
			boolean cancelable) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.common_dialog_loading, null);

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		TextView tv = (TextView) view.findViewById(R.id.progress_dialog_tv);
		// message must not be null, since equals is called on it; an empty string hides the text
		// view.
		if (!message.equals("")) {
			tv.setText(message);
		} else {
			tv.setVisibility(View.GONE);
		}

		Dialog dialog = new Dialog(context, R.style.ThemeLoadingDialog);
		dialog.setCancelable(cancelable);
		// Touches outside never cancel it; only the back key can, and only when cancelable is
		// true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		dialog.show();
		return dialog;
	}

}
