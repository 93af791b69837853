/*
 * Dialog that shows the imagepicker camera layout with a custom window animation style and can be
 * dismissed by cancelling.
 */
package com.telnevio.rainbow.cordova.imagepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.telnevio.rainbow.cordova.R;

public class ImagePickerDialog extends Dialog
{
    private static final String TAG = "ImagePickerDialog";
    private Context context;

    public ImagePickerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.imagepicker_camera_dialog);

        // Runs after setContentView, once the dialog's window is set up for the attribute change
        // below.
        initDialog();
    }

    private void initDialog()
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the animation style on the attributes object that getWindow returns.
        lp.windowAnimations = R.style.imagepicker_dialog_anim_style;
        this.setCancelable(true);
    }
}
