/*
 * Shows one channel's name, description and avatar, with a subscribe button whose label and
 * enabled state are set from outside. It gives BaseView its layout and returns null or 0 for the
 * toolbar, title, navigation icon and menu hooks. initViews looks up the four widgets, so each
 * public setter here needs initViews to have run first.
 */
package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnevio.rainbow.main.R;

public class ChannelSubscribeActivity extends BaseView {

    private TextView nameView;
    private TextView descView;
    private ImageView avatarView;
    private Button subscribeButton;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_channel_subscribe;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public int getNavigationIcon() {
        return 0;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void initViews() {

        // Each getView result is cast to its widget class, so each id must name a widget of that
        // class or the cast throws.
        nameView = (TextView) getView(R.id.text_view_name);
        descView = (TextView) getView(R.id.text_view_desc);
        avatarView = (ImageView) getView(R.id.image_view_avatar);
        subscribeButton = (Button) getView(R.id.button_subscribe);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void loadAvatar(String url) {
        // Glide loads the URL asynchronously, center-crops it into the avatar view and shows
        // default_img until the image arrives.
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .into(avatarView);
    }

    /**
     * There are three states: not subscribable gives a disabled button with
     * channel_not_subscribe_auth text, whatever subscribed is; subscribable and subscribed gives
     * an enabled button reading channel_open; subscribable and not subscribed gives an enabled
     * button reading channel_subscribe.
     */
    public void updateSubscribeButton(boolean subscribable, boolean subscribed) {

        if (subscribable) {
            subscribeButton.setEnabled(true);

            if (subscribed) {
                subscribeButton.setText(R.string.channel_open);
            } else {
                subscribeButton.setText(R.string.channel_subscribe);
            }

        } else {
            subscribeButton.setEnabled(false);
            subscribeButton.setText(R.string.channel_not_subscribe_auth);
        }
    }

    /**
     * Only the enabled state changes here; the label stays as updateSubscribeButton last set it.
     */
    public void disableSubscribe() {
        subscribeButton.setEnabled(false);
    }

    public void enableSubscribe() {
        subscribeButton.setEnabled(true);
    }

}
