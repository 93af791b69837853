/*
 * Shows one favourite item: onCreate parses a Fav from the JSON "fav" extra and reads an "index"
 * extra (default 0), then applyFontTheme fills the avatar, channel name, date and the chosen
 * content entry's title, description and picture.
 */
package com.telnevio.rainbow.main.features.favlist;

import android.os.Bundle;
import android.support.v7.GlobalConfig;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.ui.widget.TextViewFixTouchConsume;

public class FavDetailActivity extends BaseActivity {

    private Fav fav;
    private int contentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_detail);

        String json = getIntent().getStringExtra("fav");
        fav = new Gson().fromJson(json, Fav.class);
        // Chooses which entry of the content list is shown; 0 is used when the extra is missing.
        contentIndex = getIntent().getIntExtra("index", 0);
        applyFontTheme();
    }

    private void applyFontTheme() {
        ImageView ivAvatar = (ImageView)findViewById(R.id.image_view_avatar);
        String avatarFromServer = fav.getChavatarId();
        // a bare avatar id is prefixed with the base url
        String avatarGotWrong = GlobalConfig.apiUrl + avatarFromServer;
        // The server value is used as-is only when it is non-empty and already starts with
        // GlobalConfig.apiUrl. Otherwise it is prefixed, so an id "abc" becomes GlobalConfig.apiUrl +
        // "abc".
        String avatarUrl = (!TextUtils.isEmpty(avatarFromServer)
                                && avatarFromServer.startsWith(GlobalConfig.apiUrl)) ? avatarFromServer : avatarGotWrong;
        Glide.with(this).load(avatarUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(ivAvatar);

        TextView tvChannelName = (TextView)findViewById(R.id.text_view_ch_name);
        tvChannelName.setText(fav.getChname());

        TextView tvFavDate = (TextView)findViewById(R.id.text_view_fav_date);
        // The date pattern is the fav_date string followed by the date_format string, joined into
        // one format.
        tvFavDate.setText(RainbowUtil.formatDate(fav.getCdate(),
                            getString(R.string.fav_date) + getString(R.string.date_format)));

        TextView tvTitle = (TextView)findViewById(R.id.text_view_title);

        TextViewFixTouchConsume tvDesc = (TextViewFixTouchConsume)findViewById(R.id.text_view_desc);

        ImageView ivPic = (ImageView)findViewById(R.id.image_view_pic);

        // With a null or empty content list, the title, description and picture are not filled.
        if (fav.getContentList() != null) {
            if(!fav.getContentList().isEmpty()) {
                MsgContent content = fav.getContentList().get(contentIndex);
                tvTitle.setText(content.getTitle());

                // The last argument is true only when the favourite's share value is 0.
                tvDesc.setHtmlText(content.getDesc(), true, fav.getShare() == 0);
                // A picture is loaded only when the content has a non-empty URL, otherwise the
                // image view is left untouched.
                if (!TextUtils.isEmpty(content.getPicurl())) {
                    Glide.with(this).load(content.getPicurl())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPic);
                }
            }
        }
    }
}
