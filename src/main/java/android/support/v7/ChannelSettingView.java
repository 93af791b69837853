/*
 * Drives a channel's settings screen: it shows the channel avatar, name and description, two
 * toggle rows, a popup menu in the toolbar and two confirmation dialogs. initViews must run before
 * any other method, because every widget field stays null until it is looked up there. The two
 * switch listeners are only stored by their setters and are attached later by bindSetting, so they
 * must be set before bindSetting runs. The "no alert" switch holds the inverse of the setting's
 * alert flag, both when binding and when reading back in getSetting.
 */
package android.support.v7;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ChannelSetting;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBarItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.ui.widget.TextSwitchView;

import java.util.ArrayList;

public class ChannelSettingView extends BaseView {

    private ToolsBar toolBar;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextSwitchView autoSpeakSwitch;
    private TextSwitchView noAlertSwitch;

    private CompoundButton.OnCheckedChangeListener autoSpeakListener;
    private CompoundButton.OnCheckedChangeListener noAlertListener;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_channel_setting;
    }

    @Override
    public Toolbar getToolbar() {
        // Returns null; the bar this screen drives is the ToolsBar looked up in initViews.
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
        toolBar = (ToolsBar) getView(R.id.toolbar);
        avatarView = (ImageView) getView(R.id.image_view_avatar);
        nameView = (TextView) getView(R.id.text_view_name);
        descView = (TextView) getView(R.id.text_view_desc);
        autoSpeakSwitch = (TextSwitchView) getView(R.id.switch_auto_speak);
        noAlertSwitch = (TextSwitchView) getView(R.id.switch_no_alert);
    }

    public void setPopupMenuListener(View.OnClickListener listener) {
        toolBar.setOnPopupMenuClickListener(listener);
    }

    /**
     * Glide shows the placeholder drawable until the image at avatarUrl has loaded, then fills the
     * avatar view with a center crop.
     */
    public void loadAvatar(String avatarUrl) {
        com.bumptech.glide.Glide.with(getContext())
                .load(avatarUrl)
                .placeholder(R.drawable.icon_place_holder)
                .centerCrop()
                .into(avatarView);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /**
     * The listener fields are read at this moment, so a listener set afterwards is not attached
     * until bindSetting runs again; if none was set, null is passed.
     */
    public void bindSetting(ChannelSetting setting) {

        autoSpeakSwitch.setToggleStatus(setting.isAutoSpeakEnable());
        autoSpeakSwitch.setText(getContext().getString(R.string.channel_setting_auto_read));
        autoSpeakSwitch.setOnCheckChangeListener(autoSpeakListener);


        // Inverted on purpose: alerts enabled means the no-alert switch is off, and alerts
        // disabled turns it on.
        noAlertSwitch.setToggleStatus(!setting.isAlertEnable());
        noAlertSwitch.setText(getContext().getString(R.string.channel_setting_no_alert));
        noAlertSwitch.setOnCheckChangeListener(noAlertListener);
    }

    /**
     * Builds a new ChannelSetting from the two switch states only, so any other field keeps its
     * default; for example, with the no-alert switch on, setAlert(false) is stored.
     */
    public ChannelSetting getSetting() {

        ChannelSetting setting = new ChannelSetting();

        setting.setAutoSpeak(autoSpeakSwitch.getToggleStatus());
        setting.setAlert(!noAlertSwitch.getToggleStatus());

        return setting;

    }

    /**
     * Rebuilds the whole popup menu on each call; the delete-all entry (tag 1) is always present,
     * and the unsubscribe entry (tag 2) is added only in owner mode.
     */
    public void showMenu(boolean ownerMode) {

        ArrayList<ToolsBarItem> items = new ArrayList<>();

        ToolsBarItem item1 = new ToolsBarItem();
        item1.setIcon(getContext().getResources().getDrawable(R.drawable.ic_delete_forever_blue_500_24dp));
        item1.setText(getContext().getString(R.string.del_all_msgs));
        item1.setTag(1);
        items.add(item1);

        if (ownerMode) {

            ToolsBarItem item2 = new ToolsBarItem();
            item2.setIcon(getContext().getResources().getDrawable(R.drawable.ic_clear_blue_500_24dp));
            item2.setText(getContext().getString(R.string.channel_unsubscribe));
            item2.setTag(2);
            items.add(item2);
        }


        toolBar.setMenu(items);
    }

    public void setAutoSpeakListener(CompoundButton.OnCheckedChangeListener autoSpeakListener) {
        this.autoSpeakListener = autoSpeakListener;
    }

    public void setNoAlertListener(CompoundButton.OnCheckedChangeListener noAlertListener) {
        this.noAlertListener = noAlertListener;
    }

    /**
     * The buttons are passed in the order cancel, confirm.
     */
    public void showDeleteAllConfirm(DialogUtil.DialogCallback callback) {
        DialogUtil.showAlert(getContext(),
                getContext().getString(R.string.msg_del_all_msgs),
                getContext().getString(R.string.del_all_msgs),
                new String[]{getContext().getString(R.string.cancel),
                        getContext().getString(R.string.confirm)
                },
                callback);
    }

    public void showUnsubscribeConfirm(String name, DialogUtil.DialogCallback callback) {
        // The channel name is substituted into the tip template with String.format, so the
        // template's placeholder must accept a string.
        String msg = String.format(getContext().getString(R.string.channel_unsubscribe_tip), name);

        DialogUtil.showAlert(getContext(),
                msg,
                getContext().getString(R.string.channel_unsubscribe_title),
                new String[]{ getContext().getString(R.string.cancel),
                        getContext().getString(R.string.channel_unsubscribe)
                },
                callback);
    }
}
