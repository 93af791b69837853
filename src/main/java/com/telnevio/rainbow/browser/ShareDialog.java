/*
 * Shows a list dialog of actions for one image: send to friends, send to timeline, save, and
 * favorite, each dismissing the dialog before calling the ShareListener. The image comes either
 * from an inline data: URI, decoded from base64 on the spot, or from WeChatSharer.loadImage with
 * the referrer passed along. show also starts a background thread that decodes the same image and
 * scans it for a QR code; a hit stores qrResult and posts message 1 to the handler, which appends
 * a parse item on the handler's thread. qrResult and bitmap are therefore written off the UI
 * thread and read by later clicks.
 */
package com.telnevio.rainbow.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.BitmapLuminanceSource;
import android.support.v7.WeChatSharer;
import android.util.Base64;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.common.view.ListViewDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class ShareDialog extends ListViewDialog{
    /**
     * Rebuilt by every show call; addParseItem appends to the current list and sets it on the
     * dialog again.
     */
    private ArrayList<ListViewItem> items;
    private Context context;
    private String referer;
    private String url;
    private Bitmap bitmap;
    /**
     * Set by decodeQrCode on the background thread; null when the latest scan found nothing.
     */
    private Result qrResult;
    private ShareListener listener;

    /**
     * Built with no Looper argument, so it runs on the thread that constructs the dialog; message
     * 1 is the only one handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    addParseItem();
                    break;

            }
        }
    };

    public ShareDialog(Context context, String referer) {
        super(context);
        this.context = context;
        this.referer = referer;
        items = new ArrayList<>();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Each call replaces url, listener and the item list, and starts a fresh QR scan of the new
     * image.
     */
    public void show(final String url, final ShareListener listener){
        this.url = url;
        this.listener = listener;
        items = new ArrayList();
        ListViewItem item = new ListViewItem();

        item.setText(context.getString(Resources2.StringRes.yzlbrowser_action_share_to_friends));
        item.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The dialog closes before the image is ready; for remote images the listener is
                // called later from the load callback.
                dismiss();
                if (listener != null) {
                    // Data URIs are decoded again on each click instead of reusing the background
                    // result.
                    if (ShareDialog.this.url.startsWith("data:")) {
                        bitmap = decodeDataUri(ShareDialog.this.url);
                        listener.onShareToFriends(bitmap);
                    } else {
                        // The referrer is forwarded with the image request.
                        WeChatSharer.loadImage(context, ShareDialog.this.url, referer, new WeChatSharer.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap b) {
                                listener.onShareToFriends(b);
                            }
                        });
                    }
                }
            }
        });
        items.add(item);
        item = new ListViewItem();
        item.setText(context.getString(Resources2.StringRes.yzlbrowser_action_share_to_timeline));
        item.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();

                if (listener != null) {
                    if(ShareDialog.this.url.startsWith("data:")) {
                        bitmap = decodeDataUri(ShareDialog.this.url);
                        listener.onShareToTimeline(bitmap);
                    } else {
                        WeChatSharer.loadImage(context, ShareDialog.this.url, referer, new WeChatSharer.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap b) {
                                listener.onShareToTimeline(b);
                            }
                        });
                    }
                }
            }
        });
        items.add(item);
        item = new ListViewItem();
        item.setText(context.getString(Resources2.StringRes.yzlbrowser_action_save_image));
        item.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();

                if (listener != null) {
                    if (ShareDialog.this.url.startsWith("data:")) {
                        bitmap = decodeDataUri(ShareDialog.this.url);
                        listener.onSaveImage(bitmap);
                    } else {
                        WeChatSharer.loadImage(context, ShareDialog.this.url, referer, new WeChatSharer.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap b) {
                                listener.onSaveImage(b);
                            }
                        });
                    }
                }
            }
        });
        items.add(item);
        item = new ListViewItem();
        item.setText(context.getString(Resources2.StringRes.yzlbrowser_action_fav));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (listener != null) {
                    // Favoriting needs no image, so the listener is called right away.
                    listener.onFavorite();
                }
            }
        });
        items.add(item);

        setItems(items);
        // Runs after setItems so the four base items show while the scan runs; a hit adds a fifth.
        decodeInBackground();
    }

    private void decodeInBackground() {
        new Thread(){
            @Override
            public void run() {
                // Same source choice as the click handlers; a null bitmap makes decodeQrCode
                // return false, so no item is added.
                if (url.startsWith("data:")) {
                    bitmap = decodeDataUri(url);
                    if (decodeQrCode(bitmap)) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    WeChatSharer.loadImage(context, url, referer, new WeChatSharer.BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap b) {
                            if (decodeQrCode(b)) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    private boolean decodeQrCode(Bitmap b) {
        boolean hasQrCode = false;
        if (b != null) {
            // Cleared first so a failed scan leaves null rather than a code from an earlier image.
            qrResult = null;
            BitmapLuminanceSource source = new BitmapLuminanceSource(b);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            Hashtable decodeHints = new Hashtable();
            // Tells the decoder to read the QR payload as UTF-8.
            decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF8");
            try {
                // NotFoundException, ChecksumException and FormatException are logged and leave
                // qrResult null, giving false.
                qrResult = reader.decode(bitmap, decodeHints);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
            hasQrCode = qrResult != null;
        }
        return hasQrCode;
    }

    private Bitmap decodeDataUri(String url) {
        Bitmap bitmap = null;
        // The payload is everything after the first comma, so "data:image/png;base64,AAAA" gives
        // "AAAA"; with no comma indexOf is -1 and the whole string is decoded.
        int idx = url.indexOf(",");
        String temp = url.substring(idx + 1);
        try {
            InputStream is = new ByteArrayInputStream(Base64.decode(temp.getBytes(), Base64.DEFAULT));
            // Invalid base64 is caught and yields null; BitmapFactory also returns null for bytes
            // it cannot decode.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void addParseItem() {
        ListViewItem item = new ListViewItem();
        item.setText(context.getString(Resources2.StringRes.yzlbrowser_action_parse_qrcode));
        item.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    String s = "";
                    // Falls back to an empty string if a later scan has cleared qrResult.
                    if (qrResult != null) { s = qrResult.getText(); }
                    listener.onParseResult(s);
                }
            }
        });
        // setItems is called again so the dialog shows the appended item.
        items.add(item);
        setItems(items);
    }


}
