/*
 * Renders each non-null UserInfoItem as a single text row, and uses the row's key to decide which
 * parts appear: bind status, value, divider, arrow and QR icon. It also decides whether the row is
 * enabled. The list owner calls isForViewType, onCreateViewHolder and onBindViewHolder, which lead
 * to isValidItem, a new UserInfoViewHolder and bindItem. Clicks on a row are throttled and sent,
 * with the bound item, to the listener given to the constructor.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.UserInfoItem;
import com.telnevio.rainbow.main.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserInfoAdapter implements AdapterDelegate<List<UserInfoItem>> {

    /**
     * Receives row clicks; it may be null, and clicks are then dropped.
     */
    private com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoAdapter.OnItemClickListener presenter;

    public UserInfoAdapter(com.telnevio.rainbow.main.features.userinfo.presenter.UserInfoAdapter.OnItemClickListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isForViewType(List<UserInfoItem> items, int position) {
        // Claims every non-null item, so a row of this kind is produced for every non-null item;
        // position must be within the list.
        return isValidItem(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return new UserInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_info_listview_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(List<UserInfoItem> items, RecyclerView.ViewHolder holder, int position) {
        bindItem(items, holder, position);
    }

    public boolean isValidItem(List<UserInfoItem> items, int position) {
        return items.get(position) != null;
    }

    public void bindItem(List<UserInfoItem> items, RecyclerView.ViewHolder holder, int position) {
        final UserInfoItem item = items.get(position);

        // The cast holds because this delegate's onCreateViewHolder only creates
        // UserInfoViewHolder.
        UserInfoViewHolder vh = (UserInfoViewHolder) holder;
        vh.bind(item);
    }

    /**
     * Returns true for the same three keys as isArrowHiddenKey, so rows that cannot be clicked
     * also show no arrow.
     */
    private boolean isDisabledKey(String key) {
        return "username".equals(key) || "org_code".equals(key) || "last_login".equals(key);
    }

    /**
     * Only the idnumber, org_code and last_login rows show the divider under them.
     */
    private boolean isDividerVisibleKey(String key) {
        return "idnumber".equals(key) || "org_code".equals(key) || "last_login".equals(key);
    }

    private boolean isArrowHiddenKey(String key) {
        return "username".equals(key) || "org_code".equals(key) || "last_login".equals(key);
    }

    private boolean isQrCodeKey(String key) {
        return "qr_code".equals(key);
    }

    private class UserInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView  bindStatusView;
        private TextView  titleView;
        private TextView  valueView;
        private View      dividerView;
        private ImageView arrowView;
        private ImageView qrCodeView;

        public UserInfoViewHolder(View itemView) {
            super(itemView);

            dividerView = itemView.findViewById(R.id.view_divider);
            titleView = (TextView) itemView.findViewById(R.id.text_view_title);
            valueView = (TextView) itemView.findViewById(R.id.text_view_value);
            bindStatusView = (TextView) itemView.findViewById(R.id.text_view_is_bind);
            arrowView = (ImageView) itemView.findViewById(R.id.image_view_arrow);
            qrCodeView = (ImageView) itemView.findViewById(R.id.image_view_qr_code);
        }

        public void bind(final UserInfoItem item) {
            // 绑定状态显示
            if (item.getKey().equals("tel")) {

                if (item.getSmsEnable() != 1) {
                    bindStatusView.setVisibility(View.GONE);
                } else {
                    bindStatusView.setVisibility(View.VISIBLE);

                    // Shows the bound label only when isBind is 1 and the number is non-empty. For
                    // example, isBind 1 with an empty tel still shows the yellow not-bound label.
                    if (item.getIsBind() == 1 && !TextUtils.isEmpty(item.getValue())) {
                        bindStatusView.setText(itemView.getContext().getString(R.string.tel_is_bind));
                        bindStatusView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_blue_primary));
                    } else {
                        bindStatusView.setText(itemView.getContext().getString(R.string.tel_is_not_bind));
                        bindStatusView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_yellow));
                    }
                }
            } else {
                bindStatusView.setVisibility(View.GONE);
            }

            titleView.setText(item.getTitle());
            // An empty value hides the value text; the qr_code row, whose value is "", shows only
            // its title and the QR icon.
            if (TextUtils.isEmpty(item.getValue())) {
                valueView.setVisibility(View.GONE);
            } else {
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(item.getValue());
            }

            String key = item.getKey();
            itemView.setEnabled(!isDisabledKey(key)); // 不可编辑的条目禁用点击事件
            dividerView.setVisibility(isDividerVisibleKey(key) ? View.VISIBLE : View.GONE);
            arrowView.setVisibility(isArrowHiddenKey(key) ? View.GONE : View.VISIBLE);
            qrCodeView.setVisibility(isQrCodeKey(key) ? View.VISIBLE : View.GONE);

            // throttleFirst passes the first click in each 500 ms window: taps at 0, 200 and 600
            // ms deliver the ones at 0 and 600. The item passed on is the one captured in this
            // bind.
            RxViews.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new ActionCallback<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (presenter != null) {
                        presenter.onItemClick(item);
                    }
                }
            });
        }
    }
}
