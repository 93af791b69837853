/*
 * Runs a settings screen with two rows, one that clears cached files and one that picks a font
 * size. The font-size level is kept in ChannelStore: onCreate saves the level at start, the size
 * dialog writes the new level and resizes the two labels at once, and onBackPressed compares the
 * two. If the level changed, going back reopens home and finishes; otherwise back behaves as
 * usual. Clearing goes through a confirm dialog, deletes the rainbow/app folder under external
 * storage and shows a toast.
 */
package com.telnevio.rainbow.main.features.generalsetting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.BrowserHelper;
import android.support.v7.ChannelStore;
import android.support.v7.NavigationHelper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.common.base.BaseActivity;

import java.io.File;

public class GeneralActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Level saved when the screen opened, compared with the stored value on back to see whether a
	 * change must be applied.
	 */
	private int fontSizeLevel;
	private TextView clearCacheText;
	private TextView fontSizeText;

	private NavigationHelper settingsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general);

		fontSizeLevel = ChannelStore.getInstance(this).getSettingValue();
		settingsManager = NavigationHelper.getInstance();

		initViews();
	}

	private void initViews() {
		clearCacheText = (TextView) findViewById(R.id.clear_cache);
		fontSizeText = (TextView) findViewById(R.id.font_size);
		
		((RelativeLayout) findViewById(R.id.layout_clear_cache)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.layout_font_size)).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	  
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.layout_clear_cache) {
			showClearCacheDialog();
		} else if (viewId == R.id.layout_font_size) {
			showFontSizeDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// Reads the level from ChannelStore again, so any move of the seek bar that landed on
		// another level counts.
		if (fontSizeLevel != ChannelStore.getInstance(this).getSettingValue()) {
			settingsManager.openHomeClearTop();
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void showClearCacheDialog() {
		DialogUtil.showAlert(this, getString(R.string.clear_cache_tip),
			getString(R.string.prompt), new String[] { getString(R.string.cancel), getString(R.string.confirm) }, new DialogUtil.DialogCallback() {
			@Override
			public void onPositive(String tag) {
			}
			
			@Override
			public void onCancel3(String tag) {
			}
			
			// Only this callback does the clearing; onPositive and onCancel3 do nothing.
			@Override
			public void onNegative(String tag) {
				if (clearCache()) {
					ToastUtil.showToast(GeneralActivity.this, getString(R.string.clear_cache_success));
				} else {
					ToastUtil.showToast(GeneralActivity.this, getString(R.string.clear_cache_fail));
				}
			}
		});
	}
	
	public void showFontSizeDialog() {
		// Shown at the bottom, the full width of the screen and as tall as its content; touching
		// outside closes it.
		final Dialog dialog = new Dialog(this, R.style.fontSizeDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.setContentView(R.layout.dialog_font_size);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		SeekBar fontSizeSeekBar = (SeekBar) dialog.findViewById(R.id.seek_bar_font_size);
		
		// Maps stored levels 0 to 4 to progress 0, 25, 50, 75 and 100; any other value keeps the
		// seek bar's default.
		switch (ChannelStore.getInstance(this).getSettingValue()) {
		case 0:
			fontSizeSeekBar.setProgress(0);
			break;
		case 1:
			fontSizeSeekBar.setProgress(25);
			break;
		case 2:
			fontSizeSeekBar.setProgress(50);
			break;
		case 3:
			fontSizeSeekBar.setProgress(75);
			break;
		case 4:
			fontSizeSeekBar.setProgress(100);
			break;
		default:
			break;
		}
		
		fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Snaps progress to the nearest quarter, with band edges at 13, 38, 63 and 88; for
				// example 40 becomes 50, size 22 and level 2. setProgress inside the handler can
				// call it again with the snapped value, which falls in the same band and so
				// applies the same size.
				if (progress < 13) {
					seekBar.setProgress(0);
					applyFontSize(16, 0);
				} else if (progress < 38) {
					seekBar.setProgress(25);
					applyFontSize(18, 1);
				} else if (progress < 63) {
					seekBar.setProgress(50);
					applyFontSize(22, 2);	
				} else if (progress < 88) {
					seekBar.setProgress(75);
					applyFontSize(26, 3);	
				} else if (progress <= 100) {
					seekBar.setProgress(100);
					applyFontSize(30, 4);	
				}
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Sizes go to setTextSize(float), which reads them as scaled pixels; the saved level is what
	 * onBackPressed later compares.
	 */
	private void applyFontSize(int size, int sizeSelect) {
		clearCacheText.setTextSize(size);
		fontSizeText.setTextSize(size);
		ChannelStore.getInstance(this).setSettingValue(sizeSelect);
	}
	
	public boolean clearCache() {
		BrowserHelper.attach(this);
		deleteRecursively(new File(Environment.getExternalStorageDirectory(), "rainbow/app"));
		return true;
	}

	/**
	 * Files are deleted at once, and a directory that cannot be listed or has no entries is
	 * deleted. A directory with entries is walked, calling this on each child.
	 */
	public static void deleteRecursively(File file) {
	    if (file.isFile()) {
	        file.delete();
	    } else if (file.isDirectory()) {
	        File[] files = file.listFiles();

	        if (files == null || files.length == 0) {
	            file.delete();
	            return;
	        }

	        for (int i = 0; i < files.length; i++) {
	            deleteRecursively(files[i]);
	        }
	    }
	}

}
