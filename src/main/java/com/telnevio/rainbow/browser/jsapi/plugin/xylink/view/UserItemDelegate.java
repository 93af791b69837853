/*
 * Binds UserItem entries of a list into RecyclerView rows through the AdapterDelegate contract.
 * The adapter asks isForViewType, inflates a row with onCreateViewHolder, then fills it with
 * onBindViewHolder. Each row shows a selected or unselected marker, an avatar loaded by Glide, a
 * name and one detail line. A tap passes the item and its position to the callback given at
 * construction. The delegate's context feeds Glide, and that one callback is shared by every row.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.view;

import android.content.Context;
import android.support.v7.AdapterDelegate;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnevio.rainbow.browser.Resources2;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.UserItem;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter.UserAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserItemDelegate implements AdapterDelegate<List<UserItem>> {

    private Context context;
    private UserAdapter.UserItemCallback callback;

    public UserItemDelegate(Context context, UserAdapter.UserItemCallback callback) {
        this.context = context;
        this.callback = callback;

    }

    /**
     * Claims every non-null entry, so a null at a position is left to another delegate.
     */
    @Override
    public boolean isForViewType(List<UserItem> items, int position) {
        return items.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself, while
        // passing the parent still gives the row layout params taken from it.
        return new UserItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(Resources2.LayoutRes.yzlbrowser_xylink_user_list_item, parent, false));
    }

    /**
     * The cast holds only for holders this delegate created in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(List<UserItem> items, RecyclerView.ViewHolder holder, int position) {
        ((UserItemViewHolder) holder).bindView(items.get(position), position);
    }

    /**
     * Holds one row's views, looked up once in the constructor and reused each time the row is
     * recycled for another item.
     */
    private class UserItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewUserSelectFalse;//未选中
        private TextView textViewUserSelectTrue;//选中
        private ImageView imageViewAvatar;
        private TextView textViewName;
        private TextView textViewDetail;

        private RelativeLayout relativeLayout;

        public UserItemViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(Resources2.IdRes.user_list_item);
            textViewUserSelectFalse = itemView.findViewById(Resources2.IdRes.user_select_false);
            textViewUserSelectTrue = itemView.findViewById(Resources2.IdRes.user_select_true);
            imageViewAvatar = itemView.findViewById(Resources2.IdRes.avatar);
            textViewName = itemView.findViewById(Resources2.IdRes.name);
            textViewDetail = itemView.findViewById(Resources2.IdRes.detail);
        }

        public void bindView(final UserItem userItem, final int position) {
            // Exactly one of the two markers is visible at a time.
            if (userItem.isSelect()) {
                textViewUserSelectFalse.setVisibility(View.GONE);
                textViewUserSelectTrue.setVisibility(View.VISIBLE);
            } else {
                textViewUserSelectFalse.setVisibility(View.VISIBLE);
                textViewUserSelectTrue.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userItem.getAvatar())) {
                // A failed load shows the same default contact picture as the empty-avatar branch.
                Glide.with(context).load(userItem.getAvatar()).error(Resources2.DrawableRes.yzlbrowser_xylink_contact_user).into(imageViewAvatar);
            } else {
                // Cancels any load still pending from the item this recycled view showed before,
                // so it cannot overwrite the default picture set next.
                Glide.clear(imageViewAvatar);
                imageViewAvatar.setImageResource(Resources2.DrawableRes.yzlbrowser_xylink_contact_user);
            }
            if (!TextUtils.isEmpty(userItem.getName())) {
                textViewName.setText(userItem.getName());
            }
            // The detail line shows the first non-empty value of department, phone, job title and
            // formatted join time; for example, with no department but a phone, the phone is
            // shown. getTime always yields a non-empty string, so the join-time branch is taken
            // whenever the first three are empty.
            String strDetail = "";
            if (!TextUtils.isEmpty(userItem.getDept())) {
                strDetail = userItem.getDept();
            } else if (!TextUtils.isEmpty(userItem.getPhone())) {
                strDetail = userItem.getPhone();
            } else if (!TextUtils.isEmpty(userItem.getJobTitle())) {
                strDetail = userItem.getJobTitle();
            } else if (!TextUtils.isEmpty(getTime(userItem.getJoinTime()))) {
                strDetail = getTime(userItem.getJoinTime());
            }
            textViewDetail.setText(strDetail);
            // A fresh listener is set on each bind and captures this item and position, so a
            // recycled row reports the item it shows now.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onClick(userItem, position);
                }
            });
        }
    }

    /**
     * Formats epoch milliseconds as month and day without zero padding, so a time on 5 March gives
     * 3月5日. A new formatter is built on each call.
     */
    private String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("M月d日", Locale.getDefault());
        return format.format(new Date(time));
    }
}
