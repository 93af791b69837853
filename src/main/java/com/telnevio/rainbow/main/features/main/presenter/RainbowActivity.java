/*
 * Hosts the app's four bottom tabs in a fragment pager and routes outside events to them. Local
 * broadcasts update the first tab's unread count, the last tab's marker and the user info on the
 * me fragment, while a broadcast registered on the application context opens an in-app browser
 * page. onCreate applies the stored theme, restores fragment references when recreated, registers
 * both receivers, then handles launch extras, a scheme url and service setup, in that order. QR
 * code text is parsed through qrcodeService and each response is dispatched by its action code to
 * a toast, a copy dialog or a navigation call.
 */
package com.telnevio.rainbow.main.features.main.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.AttendanceHelper;
import android.support.v7.SpeechHelper;
import android.support.v7.ChannelFragment;
import android.support.v7.QrcodeParser;
import android.support.v7.QrcodeParserImpl;
import android.support.v7.MainView;
import android.support.v7.MeFragment;
import android.support.v7.PacificFragment;
import android.support.v7.WebappFragment;
import com.telnevio.rainbow.common.base.BasePresenterActivity;
import rx.functions.Action1;
import com.bumptech.glide.util.Util;
import android.support.v7.ActionListener;
import android.support.v7.ChannelStore;
import android.support.v7.UserSession;
import android.support.v7.LogHelper;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.QrcodeContent;
import com.telnevio.rainbow.common.network.response.ParseQrcodeResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.SchemeUrlPlugin;
import com.telnevio.rainbow.main.module.advert.AdvertManager;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeInfoDialog;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeUtil;
import com.telnevio.rainbow.main.ui.widget.BottomTabBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 应用主入口页面
 */

public class RainbowActivity extends BasePresenterActivity<MainView> {
    /**
     * 首页Tab
     */
    private ChannelFragment channelFragment;

    /**
     * 第二个Tab
     */
    private WebappFragment contactFragment;

    /**
     * 第三个Tab
     */
    private PacificFragment workFragment;

    /**
     * 我的
     */
    private MeFragment meFragment;

    /**
     * 扫描服务
     */
    private QrcodeParser qrcodeService;

    /**
     * 进入一级功能页面组件
     */
    private NavigationHelper navigator;

    /**
     * 当前页面的上下文
     */
    private Context activityContext;

    /**
     * 跟踪退出键是否按下
     */
    private boolean backKeyDown;

    /**
     * 考勤打卡广播处理器
     */
    public BroadcastReceiver attendanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or an empty action is ignored, and only the notify-clicked action does
            // anything; any other action falls through the switch.
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    switch (action) {
                        case "com.telnevio.rainbow.attendance.NOTIFY_CLICKED":
                            openAttendanceBrowser();
                            break;
                    }
                }
            }
        }

        /**
         * 打开在线打卡H5页面
         */
        private void openAttendanceBrowser() {
            InAppBrowserFeatures features = new InAppBrowserFeatures();
            features.setEnableForward(false);
            // Forwarding is turned off and the fixed type 3 is passed as is; the static
            // NavigationHelper instance is used because the navigator field may not be set when a
            // broadcast arrives.
            NavigationHelper.getInstance().openInAppBrowser(RainbowActivity.this, "yzl-wp://helios", 3, features);
        }
    };

    //用于控制Tab页的接收器
    public BroadcastReceiver tabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only actions added to the filter in registerReceivers are delivered here by
            // LocalBroadcastManager, so getAction always holds one of these three strings.
            switch (intent.getAction()) {
                case "rainbow_activity_action_set_tab_channel_unread":
                    // Falls back to 1 when the extra is missing, but sendChannelUnread always puts
                    // "count", so the sender's value normally arrives unchanged.
                    int unread = intent.getIntExtra("count", 1);
                    setChannelUnread(unread);
                    break;
                case "rainbow_activity_action_set_tab_me_badge":
                    boolean visible = intent.getBooleanExtra("visible", false);
                    setMeBadge(visible);
                    break;
                case "rainbow_activity_action_update_user_info":
                    refreshUserInfo();
                    break;
            }
        }

        /**
         * 设置首页的未读消息条数
         * @param unreadCount 未读消息条数
         */
        private void setChannelUnread(int unreadCount) {
            // The count goes to the view delegate as is; no range check is done here, so zero or
            // negative values are passed through.
            viewDelegate.setHomeTabBadge(unreadCount);
        }

        /**
         * 设置是否显示我的Tab的小红点
         * @param visible 是否显示小红点
         */
        private void setMeBadge(boolean visible) {
            // true sets the last tab's text to an empty string and false clears the tab badge; in
            // both cases the me fragment's extensions are cleared afterwards.
            if (visible) {
                viewDelegate.setLastTabText("");
            } else {
                viewDelegate.clearTabBadge();
            }
            // The null check covers a broadcast that arrives before buildFragments or
            // restoreFragments has filled the field.
            if (meFragment != null) {
                meFragment.clearExtensions();
            }
        }

        /**
         * 刷新我的页面的用户信息
         */
        private void refreshUserInfo() {
            if (meFragment != null) {
                meFragment.bindUserInfo();
            }
        }
    };

    /**
     * 发送首页的未读消息条数，用于更新底部导航栏首页Tab的未读标记
     * @param context 上下文参数
     * @param count 未读消息条数
     */
    public static void sendChannelUnread(Context context, int count) {
        // The intent has no target component and goes through LocalBroadcastManager, so only
        // receivers in this process see it, here tabReceiver while the activity is registered,
        // between onCreate and onDestroy.
        final Intent intent = new Intent();
        intent.putExtra("count", count);
        intent.setAction("rainbow_activity_action_set_tab_channel_unread");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送是否显示我的Tab的小红点
     * @param context 上下文参数
     * @param visible 是否显示
     */
    public static void sendMeBadge(Context context, boolean visible) {
        final Intent intent = new Intent();
        intent.putExtra("visible", visible);
        intent.setAction("rainbow_activity_action_set_tab_me_badge");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发出当前用户信息更新的广播
     * @param context 上下文参数
     */
    public static void sendUserInfoUpdate(Context context) {
        // Carries no extras; the receiver re-binds the me fragment's user info from whatever it
        // reads itself.
        final Intent intent = new Intent();
        intent.setAction("rainbow_activity_action_update_user_info");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置主题
        applyTheme();
        // applyTheme runs first because setTheme only takes effect for views inflated after it,
        // and super.onCreate is where the base class sets up the view.
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Runs after super.onCreate, which restores the fragment manager's saved fragments;
            // looking them up earlier would find none and the fields would stay null.
            restoreFragments();
        }

        activityContext = this;
        // qrcodeService must exist before onStart, onBackPressed and onDestroy, which all call it
        // without a null check.
        qrcodeService = new QrcodeParserImpl(this);
        navigator = NavigationHelper.getInstance();
        //注册接收器
        registerReceivers();
        //处理启动携带参数
        handleLaunchExtras();
        //处理scheme url参数
        handleSchemeUrl(getIntent().getExtras());

        //初始化相关服务
        initServices();
    }


    /**
     * 获取主页所有的Fragment
     *
     * @return 主页所有的Fragment
     */
    private List<Fragment> buildFragments() {
        // Restored instances are reused and only missing ones are created; the list order 0 to 3
        // fixes the pager positions that restoreFragments' tags and the position 2 check in
        // dispatchKeyEvent rely on.
        List<Fragment> fragments = new ArrayList<>();

        if (channelFragment == null) {
            channelFragment = ChannelFragment.newInstance();
        }
        fragments.add(channelFragment);

        if (contactFragment == null) {
            contactFragment = WebappFragment.newInstance();
        }
        fragments.add(contactFragment);

        if (workFragment == null) {
            workFragment = PacificFragment.newInstance();
        }
        fragments.add(workFragment);

        if (meFragment == null) {
            meFragment = MeFragment.newInstance();
        }
        fragments.add(meFragment);

        return fragments;
    }

    /**
     * Fragment的状态恢复机制避免了新建Fragment来替换，但如果在活动中持有Fragment的引用，则需要在活动重建时重新获取这些Fragment
     */
    private void restoreFragments() {
        // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" + pager view id +
        // ":" + position, so viewDelegate.getViewPagerId() must return the pager's id here. Positions 0 to 3
        // must match the order in buildFragments; with the id 5 and position 2, the tag is
        // "android:switcher:5:2".
        final String SWITCHER_TAG = "android:switcher:";
        Fragment old_first_fragment = getSupportFragmentManager().findFragmentByTag(
                SWITCHER_TAG + viewDelegate.getViewPagerId() + ":" + 0);
        if (old_first_fragment != null) {
            // The cast assumes position 0 holds a ChannelFragment; when no fragment has the tag
            // the field is left as is and buildFragments creates a new one.
            channelFragment = (ChannelFragment) old_first_fragment;
        }
        Fragment old_second_fragment = getSupportFragmentManager().findFragmentByTag(
                SWITCHER_TAG + viewDelegate.getViewPagerId() + ":" + 1);
        if (old_second_fragment != null) {
            contactFragment = (WebappFragment) old_second_fragment;
        }
        Fragment old_third_fragment = getSupportFragmentManager().findFragmentByTag(
                SWITCHER_TAG + viewDelegate.getViewPagerId() + ":" + 2);
        if (old_third_fragment != null) {
            workFragment = (PacificFragment) old_third_fragment;
        }
        Fragment old_fourth_fragment = getSupportFragmentManager().findFragmentByTag(
                SWITCHER_TAG + viewDelegate.getViewPagerId() + ":" + 3);
        if (old_fourth_fragment != null) {
            meFragment = (MeFragment) old_fourth_fragment;
        }
    }

    @Override
    protected void bindEventListener() {
        // The adapter takes the fragments returned by buildFragments, so any fragments restored in
        // onCreate are the ones placed in the pager.
        viewDelegate.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this.buildFragments()));
        // A double click calls ChannelFragment.notifyScrollToUnread no matter which tab position was clicked.
        viewDelegate.setDoubleClickListener(new BottomTabBar.DoubleClickListener() {
            @Override
            public void onDoubleClick(int position) {
                ChannelFragment.notifyScrollToUnread(activityContext);
            }
        });

        // Posting defers the upgrade check until the current message finishes, so it runs after
        // the view setup that is in progress.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //检查是否有新版本，有则在最后一个Tab显示标记
                if (UpgradeUtil.isUpgrading()) {
                    viewDelegate.setLastTabText("");
                }
            }
        });
    }

    /**
     * 处理应用主题配置
     */
    private void applyTheme() {
        ChannelStore store = ChannelStore.getInstance(this);
        // Stored values 0 to 4 select one of five themes, for example 2 gives
        // ThemeWhiteBackgroundThird; any other value leaves the default theme unchanged.
        switch (store.getSettingValue()) {
            case 0:
                setTheme(R.style.ThemeWhiteBackgroundFirst);
                break;
            case 1:
                setTheme(R.style.ThemeWhiteBackgroundSecond);
                break;
            case 2:
                setTheme(R.style.ThemeWhiteBackgroundThird);
                break;
            case 3:
                setTheme(R.style.ThemeWhiteBackgroundFourth);
                break;
            case 4:
                setTheme(R.style.ThemeWhiteBackgroundFifth);
                break;
            default:
                break;
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("rainbow_activity_action_set_tab_channel_unread");
        filter.addAction("rainbow_activity_action_set_tab_me_badge");
        filter.addAction("rainbow_activity_action_update_user_info");
        // The three tab actions use the local broadcast manager, matching the static send methods
        // above.
        LocalBroadcastManager.getInstance(this).registerReceiver(tabReceiver, filter);

        final IntentFilter attendanceFilter = new IntentFilter();
        attendanceFilter.addAction("com.telnevio.rainbow.attendance.NOTIFY_CLICKED");
        // Registered on the application context rather than the activity, so onDestroy must
        // unregister it on the same context; the application context outlives this activity.
        getApplicationContext().registerReceiver(attendanceReceiver, attendanceFilter);
    }


    /**
     * 处理启动参数
     */
    private void handleLaunchExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("unforce_update")) {
                //展示手动更新对话框
                Gson gson = new Gson();
                // The extra holds JSON that Gson maps onto AppUpdateItem before the dialog is
                // shown.
                AppUpdateItem item = gson.fromJson(extras.getString("unforce_update"), AppUpdateItem.class);
                showUpgradeDialog(item);
            }

            if (extras.containsKey("show_advert")) {
                //展示H5广告页面
                final InAppBrowserFeatures features = new InAppBrowserFeatures();
                features.setEnableForward(true);
                features.setDismissAdvert(true);
                features.setEnableFav(false);
                // getInt returns 0 when "type" is missing, so the browser is then opened with type
                // 0.
                navigator.openInAppBrowser(this, extras.getString("url"),
                        extras.getInt("type"), features);
                // After the page is opened, the advert click info is reset to false, an empty
                // string and 0.
                AdvertManager.getInstance(this).setClickInfo(false, "", 0);
            }
        }
    }

    /**
     * 处理scheme url传入的参数
     * @param bundle 携带scheme url的参数
     */
    private void handleSchemeUrl(Bundle bundle) {
        if (bundle != null && bundle.containsKey("scheme_url")) {
            String schemeUrl = bundle.getString("scheme_url");
            try {
                // Uri.parse throws on a null string, which the catch below logs, so a missing
                // value opens nothing.
                Uri uri = Uri.parse(schemeUrl);
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url) && isOpenableUrl(url)) {
                    final InAppBrowserFeatures features = new InAppBrowserFeatures();
                    NavigationHelper.getInstance().openInAppBrowser(this, url, 8, features);
                    //打开url后清除scheme url
                    SchemeUrlPlugin.clearSchemeUrl();
                }
            } catch (Exception e) {
                // Any parse or navigation exception is logged against this class and not rethrown,
                // so onCreate and onNewIntent go on.
                LogHelper.logClass(RainbowActivity.class, e.toString());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Every back key event is consumed, on both down and up, so the framework's default
            // back handling never runs from here.
            boolean result = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backKeyDown = true; //跟踪退出键按下
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Only an up that follows a down seen by this activity acts; an up whose down went
                // elsewhere does nothing.
                if (backKeyDown) {
                    backKeyDown = false;
                    // Page 2 is workFragment's position in buildFragments; if that fragment
                    // reports it handled back, the activity does nothing more.
                    if (viewDelegate.getCurrentPage() == 2 && workFragment != null
                            && workFragment.onBackPressed()) {
                        //第三个Tab已自行处理返回
                    } else {
                        onBackPressed();
                    }
                }
            }
            return result;
        }
        // Any other key resets the flag, so the back down and up must arrive without another key
        // between them.
        backKeyDown = false;

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish this activity;
        // navigator.goHome runs when isRecentlyScanned is true, otherwise a toast is shown.
        if (qrcodeService.isRecentlyScanned()) {
            navigator.goHome((Context) this);
        } else {
            viewDelegate.toast(getString(R.string.go_home_toast));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Scanning starts before super.onStart and stops before super.onStop, so it is active only
        // while the activity is started.
        qrcodeService.startScanning();
        super.onStart();
    }

    @Override
    protected void onStop() {
        qrcodeService.stopScanning();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String channelId = intent.getStringExtra("chid");
        // The application is marked as exiting and the message page opened only when "chid" is
        // non-empty, channelFragment exists and channelFragment.a returns true for it.
        if (!TextUtils.isEmpty(channelId) && channelFragment != null
                && channelFragment.a(channelId)) {
            RainbowApplication.getInstance().setExiting(true);
            navigator.openMsgMain(channelId);
        }
        //处理scheme url参数
        handleSchemeUrl(intent.getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are removed with the same manager or context they were registered with,
        // then the scanner is released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabReceiver);
        getApplicationContext().unregisterReceiver(attendanceReceiver);
        qrcodeService.releaseScanner();

        // Glide's clearMemory must be called on the main thread, so the call is skipped otherwise.
        if (Util.isOnMainThread()) {
            Glide.get((Context) this).clearMemory();
        }
        SpeechHelper.stop();
    }

    @Override
    protected Class<MainView> getDelegateClass() {
        return MainView.class;
    }

    /**
     * 将返回数据传递给第三个Tab的Fragment
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param intent      返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (workFragment != null) {
            // The result goes to workFragment first and then to the base implementation, whichever
            // request code it carries.
            workFragment.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void showUpgradeDialog(AppUpdateItem item) {
        //显示更新提示框
        UpgradeInfoDialog dialog = new UpgradeInfoDialog(this, R.style.upgrade_info_dialog, item);
        dialog.show();
    }

    public void handleQrcodeText(String content) {
        if (Pattern.matches("^yz(l|m)-qr://.*", content)) {
            // The raw Action1 callbacks get Object values, which is why they are cast to
            // ParseQrcodeResponse and Throwable.
            qrcodeService.parseQrcode(content).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    handleQrcodeResponse((ParseQrcodeResponse) o);
                }

                public void handleQrcodeResponse(ParseQrcodeResponse response) {
                    if (response.isOK()) {
                        // With null content the channel is null; otherwise it comes from
                        // channelFragment.b for the content's appid and may still be null.
                        final ChannelItem channel = response.getContent() == null ? null
                                : channelFragment.b(response.getContent().getAppid());
                        dispatchQrcodeAction(response, channel);
                    } else if (response.expired()) {
                        viewDelegate.toast(R.string.fail_operation);
                    } else {
                        viewDelegate.toast(response.getErrmsg());
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    handleError((Throwable) o);
                }

                public void handleError(Throwable e) {
                    // Every error from the parse call shows the same network error toast; the
                    // throwable itself is not used.
                    viewDelegate.toast(getString(R.string.network_error));
                }
            });
        } else {
            navigator.openTextPage(getString(R.string.qrcode_content), content);
        }
    }

    /**
     * Codes are compared with response.getAction(); a code outside 0 to 5 matches no case and
     * nothing happens.
     */
    private static final int ACTION_SHOW_TEXT = 0;
    private static final int ACTION_SHOW_SOURCE = 1;
    private static final int ACTION_OPEN_URL = 2;
    private static final int ACTION_JOIN_CHANNEL = 3;
    private static final int ACTION_OPEN_ANSWER = 4;
    private static final int ACTION_SHOW_UICONTROL = 5;

    private void dispatchQrcodeAction(ParseQrcodeResponse response, ChannelItem channel) {
        QrcodeContent qrcodeContent = response.getContent();
        switch (response.getAction()) {
            case ACTION_SHOW_TEXT:
                showQrcodeText(qrcodeContent);
                break;
            case ACTION_JOIN_CHANNEL:
                joinChannelFromQrcode(qrcodeContent, channel);
                break;
            case ACTION_OPEN_ANSWER:
                openChannelQa(qrcodeContent, channel);
                break;
            case ACTION_OPEN_URL:
                openQrcodeUrl(qrcodeContent);
                break;
            case ACTION_SHOW_SOURCE:
                // Only the content's text is passed, shown with a copy option under the "from"
                // title.
                showQrcodeSource(qrcodeContent.getText());
                break;
            case ACTION_SHOW_UICONTROL:
                addChannelFromQrcode(qrcodeContent);
                break;
        }
    }

    private void showQrcodeText(QrcodeContent content) {
        viewDelegate.toast(content.getText());
    }

    private void showQrcodeSource(String source) {
        showCopyDialog(getString(R.string.qrcode_from), source);
    }

    private void openQrcodeUrl(QrcodeContent qrcodeContent) {
        String url = qrcodeContent.getUrl();
        // Accepted urls open in the in-app browser with type 4 and forwarding on; anything else is
        // shown in a copy dialog so the user can still take the text.
        if (isOpenableUrl(url)) {
            InAppBrowserFeatures features = new InAppBrowserFeatures();
            features.setEnableForward(true);
            navigator.openInAppBrowser(this, url, 4, features);
        } else {
            showCopyDialog(getString(R.string.qrcode_url_invalid), url);
        }
    }

    private void joinChannelFromQrcode(QrcodeContent qrcodeContent, ChannelItem channel) {
        // When no channel was found, the content's description is offered for copying instead of
        // navigating.
        if (channel == null) {
            showCopyDialog(getString(R.string.qrcode_goto_channel_fail), qrcodeContent.getDesc());
        } else {
            navigator.openMsgMain(channel.getId());
        }
    }

    private void openChannelQa(QrcodeContent qrcodeContent, ChannelItem channel) {
        if (channel == null) {
            showCopyDialog(getString(R.string.qrcode_channel_qa_fail), qrcodeContent.getDesc());
        } else {
            // The whole QR content is serialized to JSON with Gson and handed to the message page
            // with the channel id.
            navigator.openMsgQrcode(channel.id, new Gson().toJson(qrcodeContent));
        }
    }

    private void addChannelFromQrcode(QrcodeContent qrcodeContent) {
       // This is the one handler that checks for null content, showing an invalid-code toast.
       if(qrcodeContent == null) {
           viewDelegate.toast(getString(R.string.invalid_qrcode));
       } else {
           // The channel item is built only from the QR content's fields and passed to the
           // subscribe page; nothing here checks whether the user already has it.
           final ChannelItem channelItem = new ChannelItem();
           channelItem.setAppid(qrcodeContent.getAppid());
           channelItem.setId(qrcodeContent.getChid());
           channelItem.setAvatarId(qrcodeContent.getAvatar());
           channelItem.setEnableSub(qrcodeContent.getEnableSub());
           channelItem.setDesc(qrcodeContent.getDesc());
           channelItem.setName(qrcodeContent.getName());
           navigator.openSubscribe(channelItem);
       }
    }

    private boolean isHttpUrl(String url) {
        return Pattern.matches("^(http|https)://.*", url);
    }

    private boolean isOpenableUrl(String url) {
        return url.indexOf("/") == 0 || url.indexOf("yzl-wp://") == 0 || isHttpUrl(url);
    }

    /**
     * 显示文字复制对话框
     *
     * @param title        提示
     * @param copyableText 复制文本
     */
    private void showCopyDialog(String title, final String copyableText) {
        // Index 0 is null, so the dialog gets only the copy and confirm buttons at indexes 1 and
        // 2.
        String[] items = new String[]{null, getString(R.string.copy), getString(R.string.confirm)};
        DialogUtil.showIndexedAlert(activityContext, copyableText, title, items, new DialogUtil.IndexedDialogCallback() {
            @Override
            public void onButtonSelected(int index) {
                // Only the copy button acts; confirm and cancel just close the dialog.
                if (index == 1) {
                    // The copy helper returns whether it succeeded, and the toast shows the
                    // result.
                    boolean ok = RainbowUtil.copyToClipboard(activityContext, copyableText);
                    if (ok) {
                        viewDelegate.toast(getString(R.string.copy_ok));
                    } else {
                        viewDelegate.toast(getString(R.string.copy_fail));
                    }
                }
            }

            @Override
            public void onCancel4(String title) {

            }
        });
    }

    /**
     * Tab View Pager Adapter
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * The list passed in is kept as is, so the four positions and their order are those built
         * by buildFragments.
         */
        List<Fragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the kept instances rather than new ones; FragmentPagerAdapter only calls
            // getItem when no fragment with the position's tag exists.
            return fragments.get(pos);
        }
    }

    /**
     * 初始化相关服务并注册监听
     */
    private void initServices() {
        // The calls run in a fixed order with the current user id: mode from the server index,
        // end, the check in initPushListener, pause, then bind with the built device info.
        AttendanceHelper.setMode(ChannelStore.getInstance(activityContext).getServerIndex());
        AttendanceHelper.end(this, UserSession.getInstance().getUid());
        initPushListener();
        AttendanceHelper.pause(this, UserSession.getInstance().getUid());
        AttendanceHelper.bind(this, UserSession.getInstance().getUid(), DeviceUtil.buildDevice(this));
    }

    /**
     * 注册监听，成功或失败后都上报当前页面
     */
    private void initPushListener() {
        // Success and failure both report the location, so the report happens once the check
        // finishes either way.
        AttendanceHelper.check(this, UserSession.getInstance().getUid(), new ActionListener() {
            @Override
            public void onComplete() {
                RainbowApplication.getInstance().reportLocation(RainbowActivity.this);
            }

            @Override
            public void onFail(String error) {
                RainbowApplication.getInstance().reportLocation(RainbowActivity.this);
            }

        });
    }

}
