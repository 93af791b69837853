/*
 * A settings screen that picks one of two stored server configurations, index 0 or 1, and lets the
 * user edit the index-0 one. onCreate loads the saved index and both ServerInfo records from
 * ChannelStore, wires the views and listeners, then checks the saved radio button, which fills the
 * four inputs. The radio listeners keep currentServerType matched to the selection, and only index
 * 0 leaves the inputs editable. Confirm reads the inputs into a new ServerInfo when index 0 is
 * chosen, saves the choice, and calls applyServer. applyServer writes the hosts into GlobalConfig
 * and sets up ApiClient again.
 */
package com.telnevio.rainbow.main.features.serversettings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.LbsHelper;
import android.support.v7.ChannelFragment;
import android.support.v7.GlobalConfig;
import android.support.v7.ChannelStore;
import android.support.v7.ApiClient;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.ServerInfo;
import com.telnevio.rainbow.main.R;

public class ServerSettingActivity extends BaseActivity {
    /**
     * The index-0 record; on confirm it is replaced by a ServerInfo built from the typed values.
     */
    private ServerInfo devServerInfo;
    private ServerInfo proServerInfo;

    private RadioButton devRadio;
    private RadioButton proRadio;
    private EditText httpHostEdit;
    private EditText avatarHostEdit;
    private EditText mqttHostEdit;
    private EditText mqttPortEdit;
    /**
     * Either 0 or 1. The radio listeners set it and applySettings saves it.
     */
    private int currentServerType;


    private ChannelStore serverConfigManager;

    private Context context;

    /**
     * onCreate overwrites both records with the ones read from ChannelStore.
     */
    public ServerSettingActivity() {
        proServerInfo = new ServerInfo();
        devServerInfo = new ServerInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);
        context = this;
        serverConfigManager = ChannelStore.getInstance(this);
        currentServerType = serverConfigManager.getServerIndex();
        devServerInfo = serverConfigManager.getServerInfo(0);
        proServerInfo = serverConfigManager.getServerInfo(1);

        // The views must be found and the listeners attached before restoreSelection, because
        // checking a radio needs the fields and fires its listener.
        applyFontTheme();
        restoreSelection();
    }

    /**
     * Finds the radio buttons, the four inputs and the confirm button, and attaches their
     * listeners.
     */
    private void applyFontTheme() {
        devRadio = (RadioButton) findViewById(R.id.radioDev);
        proRadio = (RadioButton) findViewById(R.id.radioPro);
        httpHostEdit = (EditText)findViewById(R.id.http_host);
        avatarHostEdit = (EditText)findViewById(R.id.avatar_host);
        mqttHostEdit = (EditText)findViewById(R.id.mqtt_host);
        mqttPortEdit = (EditText)findViewById(R.id.mqtt_port);
        Button confirmBtn = (Button) findViewById(R.id.confirm);

        devRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener also fires when the radio is unchecked, so only a newly checked
                // radio switches the inputs.
                if (isChecked) {
                    setInputsEnabled(true);
                    currentServerType = 0;
                    fillInputs(devServerInfo);
                }
            }
        });

        proRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The index-1 values are shown but disabled, so they cannot be edited on this
                    // screen.
                    setInputsEnabled(false);
                    currentServerType = 1;
                    fillInputs(proServerInfo);
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerInfo serverInfo = new ServerInfo();
                // Only index 0 takes the typed text; for index 1 the stored proServerInfo is
                // applied unchanged.
                if (devRadio.isChecked()) {
                    serverInfo.setHttpHost(httpHostEdit.getText().toString());
                    serverInfo.setAvatarHost(avatarHostEdit.getText().toString());
                    serverInfo.setMqttHost(mqttHostEdit.getText().toString());
                    serverInfo.setMqttPort(mqttPortEdit.getText().toString());
                    devServerInfo = serverInfo;
                }
                // The settings are saved and applied before the screen is left.
                applySettings();
                onBackPressed();
            }
        });
    }

    private void setInputsEnabled(boolean enabled) {
        int stateColorId;
        if (enabled) {
            // getColor returns a resolved color value, which setTextColor then uses directly.
            stateColorId = getResources().getColor(R.color.color_grey_700);
        } else {
            stateColorId = getResources().getColor(R.color.color_grey_500);
        }

        httpHostEdit.setEnabled(enabled);
        httpHostEdit.setTextColor(stateColorId);
        avatarHostEdit.setEnabled(enabled);
        avatarHostEdit.setTextColor(stateColorId);
        mqttHostEdit.setEnabled(enabled);
        mqttHostEdit.setTextColor(stateColorId);
        mqttPortEdit.setEnabled(enabled);
        mqttPortEdit.setTextColor(stateColorId);
    }

    /**
     * If the radio was not already checked, setChecked fires its listener, which sets the enabled
     * state and fills the inputs. fillInputs then fills them again in every case.
     */
    private void restoreSelection() {
        ServerInfo selectedServerInfo;
        if (currentServerType == 0) {
            devRadio.setChecked(true);
            selectedServerInfo = devServerInfo;
        } else {
            proRadio.setChecked(true);
            selectedServerInfo = proServerInfo;
        }

        fillInputs(selectedServerInfo);
    }

    private void fillInputs(ServerInfo serverInfo) {
        httpHostEdit.setText(serverInfo.getHttpHost());
        moveCursorToEnd(httpHostEdit);
        avatarHostEdit.setText(serverInfo.getAvatarHost());
        moveCursorToEnd(avatarHostEdit);
        mqttHostEdit.setText(serverInfo.getMqttHost());
        moveCursorToEnd(mqttHostEdit);
        mqttPortEdit.setText(serverInfo.getMqttPort());
        moveCursorToEnd(mqttPortEdit);
    }

    private void moveCursorToEnd(EditText editText) {
        // The cursor moves only in enabled fields, so the disabled index-1 inputs keep their
        // default selection. In the dev listener, setInputsEnabled(true) runs before fillInputs,
        // so the cursor is placed.
        if (editText.isEnabled()) {
            editText.setSelection(editText.getText().length());
        }
    }

    private void applySettings() {
        // 记忆选择
        if (serverConfigManager.getServerIndex() != currentServerType) {
            serverConfigManager.clearDatabase();
        }

        serverConfigManager.setServerIndex(currentServerType);

        // Only the index-0 record is written back; the index-1 record is never saved from this
        // screen.
        if (currentServerType == 0) {
            serverConfigManager.setServerInfo(devServerInfo);
        }
        applyServer(context, currentServerType, currentServerType == 0 ? devServerInfo : proServerInfo);
    }

    /**
     * Points the app's hosts and its API client at a server configuration; the app start applies
     * the stored one the same way.
     */
    public static void applyServer(final Context context, int serverType, ServerInfo serverInfo) {
        // baseHost depends only on the type; the other four fields come from serverInfo.
        if (serverType == 0) {
            GlobalConfig.HostNames.baseHost = "dev.appserver.example";
        } else {
            GlobalConfig.HostNames.baseHost = "appserver.example";
        }
        GlobalConfig.HostNames.connHost = serverInfo.getHttpHost();
        GlobalConfig.HostNames.apiHost = serverInfo.getAvatarHost();
        GlobalConfig.HostNames.mqttHost = serverInfo.getMqttHost();
        GlobalConfig.HostNames.mqttPort = serverInfo.getMqttPort();

        // Called only after all five GlobalConfig.HostNames fields are assigned for the chosen type.
        GlobalConfig.updateUrls();

        // ApiClient is set up with a listener. On success it hides ChannelFragment's network
        // warning, and when asked for a location it returns LbsHelper's current location string.
        ApiClient.getInstance().init(context, new ApiClient.RequestListener() {
            @Override
            public void onSuccess() {
                ChannelFragment.hideNetworkNotAvailable(context.getApplicationContext());
            }

            @Override
            public String getLocation() {
                return LbsHelper.getLocation(context).getLocationString();
            }
        });
    }
}
