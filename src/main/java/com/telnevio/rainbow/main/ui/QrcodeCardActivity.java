/*
 * Shows a card with a QR code that encodes the current session's username, rendered by
 * QrcodeEncoder at size 400 into the qrcode_card_view image.
 */
package com.telnevio.rainbow.main.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.QrcodeEncoder;
import android.support.v7.UserSession;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.main.R;

public class QrcodeCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_card);
        showQrcode();
    }

    private void showQrcode() {
        try {
            String content = UserSession.getInstance().getUsername();
            // An empty username leaves the image unset; an encoding failure is printed and the
            // screen stays without a code.
            if (!content.equals("")) {
                Bitmap qrBitmap = QrcodeEncoder.encode(content, 400);
                ImageView qrcodeImageView = (ImageView) findViewById(R.id.qrcode_card_view);
                qrcodeImageView.setImageBitmap(qrBitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
