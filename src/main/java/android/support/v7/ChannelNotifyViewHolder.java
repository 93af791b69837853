/*
 * Holds the list's notice row, which stacks four panels: a login prompt, a no-network panel, an
 * update-success notice and an update-failure notice. bind shows or hides each panel from its own
 * DisplayOptions flag. The holder itself handles clicks, sending the login close button and the
 * no-network panel to a ChannelNotifyListener.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telnevio.rainbow.main.R;

public class ChannelNotifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * May be null, in which case clicks do nothing.
     */
    private ChannelNotifyListener listener;

    //未登录显示登录提示
    private RelativeLayout loginNotify;
    /**
     * Close button inside the login prompt; its click calls onLoginNotifyClose.
     */
    private RelativeLayout loginNotifyClose;

    //请求频道有数据，加载频道没有数据显示无网络图
    private LinearLayout networkNotAvailable;

    //更新成功提示
    private RelativeLayout updateSuccessNotify;

    //更新失败提示
    private RelativeLayout updateFailNotify;

    public ChannelNotifyViewHolder(View itemView, ChannelNotifyListener listener) {
        super(itemView);

        this.listener = listener;

        loginNotify = (RelativeLayout) itemView.findViewById(R.id.login_notify);
        loginNotifyClose = (RelativeLayout) itemView.findViewById(R.id.login_notify_close);
        networkNotAvailable = (LinearLayout) itemView.findViewById(R.id.network_not_available);
        updateSuccessNotify = (RelativeLayout) itemView.findViewById(R.id.channel_update_success_notify);
        updateFailNotify = (RelativeLayout) itemView.findViewById(R.id.channel_update_fail_notify);
    }

    /**
     * The four flags are checked separately, so any mix of panels, or none, can show at once. A
     * click listener is attached only while a clickable panel is shown, and it stays attached
     * after the panel is hidden again.
     */
    public void bind(DisplayOptions state) {
        if (state.isUnreadOnly()) {
            loginNotify.setVisibility(View.VISIBLE);
            loginNotifyClose.setOnClickListener(this);
        } else {
            loginNotify.setVisibility(View.GONE);
        }

        if (state.isStickOnly()) {
            networkNotAvailable.setVisibility(View.VISIBLE);
            networkNotAvailable.setOnClickListener(this);
        } else {
            networkNotAvailable.setVisibility(View.GONE);
        }

        if (state.isVisibleOnly()) {
            updateSuccessNotify.setVisibility(View.VISIBLE);
        } else {
            updateSuccessNotify.setVisibility(View.GONE);
        }

        if (state.isAlertOnly()) {
            updateFailNotify.setVisibility(View.VISIBLE);
        } else {
            updateFailNotify.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id; only the login close button and the no-network panel produce a
     * callback.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.login_notify_close) {
            if (listener != null) {
                listener.onLoginNotifyClose();
            }
        } else if (viewId == R.id.network_not_available && listener != null) {
            listener.onNetworkRetry();
        }
    }

    /**
     * Receives the notice row's two actions: closing the login prompt and retrying after a network
     * failure.
     */
    public interface ChannelNotifyListener {
        void onLoginNotifyClose();
        void onNetworkRetry();
    }
}
