/*
 * Shows and builds dialogs for an activity. The two alert methods wrap AlertDialog construction in
 * a Runnable and post it with runOnUiThread, so they can be called off the main thread, and they
 * report clicks and cancellation through DialogCallback or IndexedDialogCallback after dismissing
 * the dialog. createDialog hands off to LoadingDialog, while showActionSheet inflates a titled
 * list layout and returns the dialog without showing it. No state is kept between calls.
 */
package com.telnevio.rainbow.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.support.v7.ShareSheetAdapter;
import android.support.v7.app.AlertDialog;
import com.telnevio.rainbow.main.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.view.LoadingDialog;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DialogUtil {

    /**
     * Each button click and the cancel action call exactly one of these methods, always with an
     * empty string.
     */
    public interface DialogCallback {
        void onPositive(String result);

        void onNegative(String result);

        void onCancel3(String result);
    }

    /**
     * onButtonSelected receives the array index of the clicked label, from 0 to 2; onCancel4 gets
     * an empty string when the dialog is cancelled.
     */
    public interface IndexedDialogCallback {
        void onButtonSelected(int index);

        void onCancel4(String result);
    }

    /**
     * Receives the string at the tapped position of the list given to showActionSheet.
     */
    public interface ItemSelectListener{
       void onItemSelected(String item);
    }

    /**
     * context must be an Activity, since it is cast for runOnUiThread; the synchronized lock
     * covers only posting the Runnable, not building or showing the dialog. buttons may hold zero,
     * one or two labels, and entries past the second are ignored.
     */
    public synchronized static void showAlert(final Context context, final String title, final String message, final String[] buttons, final DialogCallback callback) {

        Runnable runnable = new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(title);
                builder.setTitle(message);
                builder.setCancelable(true);
                if (buttons.length > 0) {
                    builder.setNegativeButton(buttons[0], new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.onPositive("");
                        }

                    });
                }
                if (buttons.length > 1) {
                    builder.setPositiveButton(buttons[1], new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.onNegative("");
                        }

                    });
                }

                // Because the dialog is cancelable, dismissing it with back reports through
                // onCancel3 rather than either button callback.
                builder.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        callback.onCancel3("");
                    }
                });
                builder.create();
                builder.show();
            }
        };

        ((Activity) context).runOnUiThread(runnable);
    }

    /**
     * buttons needs at least three entries or indexing throws inside the posted Runnable; a null
     * entry leaves that button out. Index 0 takes the neutral slot, 1 the negative and 2 the
     * positive, and the callback receives that same index.
     */
    public synchronized static void showIndexedAlert(final Context context, final String title, final String message, final String[] buttons, final IndexedDialogCallback callback) {
        Runnable runnable = new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(title);
                builder.setTitle(message);
                builder.setCancelable(true);
                if (buttons[0] != null) {
                    builder.setNeutralButton(buttons[0], new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.onButtonSelected(0);
                        }
                    });
                }
                if (buttons[1] != null) {
                    builder.setNegativeButton(buttons[1], new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.onButtonSelected(1);
                        }
                    });
                }
                if (buttons[2] != null) {
                    builder.setPositiveButton(buttons[2], new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.onButtonSelected(2);
                        }
                    });
                }
                builder.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        callback.onCancel4("");
                    }
                });
                builder.create();
                builder.show();
            }
        };

        ((Activity) context).runOnUiThread(runnable);
    }

    /**
     * Passes straight through to LoadingDialog.showLoadingDialog and returns its dialog.
     */
    public static Dialog createDialog(Context context, String message, Boolean cancelable) {
        return LoadingDialog.showLoadingDialog(context, message, cancelable);
    }

    /**
     * Returns the dialog unshown, so the caller must call show(). Tapping outside cancels it, and
     * selecting an item only notifies listener, with no dismiss here.
     */
    public static AlertDialog showActionSheet(final Context context, final String title,
                                              final ArrayList<String> items, final ItemSelectListener listener) {
        View actionSheetView = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog, null);
        RelativeLayout rLayout = (RelativeLayout) actionSheetView.findViewById(R.id.action_sheet_dialog_title);
        TextView txtTitle = (TextView) actionSheetView.findViewById(R.id.action_sheet_dialog_title_text);
        // A null or empty title hides the whole title bar instead of showing blank text.
        if (title == null || "".equals(title)) {
            rLayout.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }

        ListView listview = (ListView) actionSheetView.findViewById(R.id.action_sheet_listview);
        // The adapter starts empty and gets items through setItems below; the click handler reads
        // from items directly, so list positions must follow that list's order.
        ShareSheetAdapter adapter = new ShareSheetAdapter(context, new ArrayList<String>());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
                listener.onItemSelected(items.get(pos));
            }
        });

        adapter.setItems(items);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(actionSheetView).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
