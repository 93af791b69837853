/*
 * Dialog that presents one AppUpdateItem and lets the user either open its appurl in a browser or
 * download it in-app through UpgradeManager. A finished download is handed to the system package
 * installer. Building the views also records the prompt as shown for the current uid and version.
 * Each button reports an upgrade event through UpgradeUtil.reportUpgradeEvent and then dismisses.
 * Cancel reports a declined event and notifies the optional DismissListener.
 */
package com.telnevio.rainbow.main.module.appupgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.ChannelStore;
import android.support.v7.UserSession;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

import java.io.File;
import java.util.List;

/**
 * description: 升级信息对话框
 *
 */
public class UpgradeInfoDialog extends AlertDialog {
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Used for strings, ChannelStore and the install intent, and passed to UpgradeManager, which
     * casts it to Activity, so it must be an activity context.
     */
    private Context context;
    private AppUpdateItem item;
    /**
     * Called only from cancel(), not from dismiss(), so neither button path notifies it.
     */
    private DismissListener cancelListener = null;

    public UpgradeInfoDialog(Context context, int themeResId, AppUpdateItem item) {
        super(context, themeResId);
        this.context = context;
        this.item = item;
    }

    public UpgradeInfoDialog(Context context, int themeResId, AppUpdateItem item, DismissListener listener) {
        super(context, themeResId);
        this.context = context;
        this.item = item;
        this.cancelListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_upgrade_info);

        Window window = getWindow();
        if (window != null) {
            // Sets the window animation to the same style resource that the constructor receives
            // as theme.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.upgrade_info_dialog;
        }

        // Back press and outside touch both cancel, which runs the cancel() override below and
        // reports a declined upgrade.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews() {
        TextView tvVersionInfo = (TextView) findViewById(R.id.version_info);
        TextView tvUpgradeInfo = (TextView) findViewById(R.id.upgrade_info);
        TextView tvPackageInfo = (TextView) findViewById(R.id.package_info);
        TextView tvBrowserAction = (TextView) findViewById(R.id.btn_open_in_browser);
        TextView tvUpgradeAction = (TextView) findViewById(R.id.btn_upgrade);

        // Mode 1 selects the forced-version text; any other mode uses the ordinary version text.
        if (item.mode == 1) {
            tvVersionInfo.setText(String.format(context.getString(R.string.upgrade_force_version_info), item.vn));
        } else {
            tvVersionInfo.setText(String.format(context.getString(R.string.upgrade_version_info), item.vn));
        }

        // 更新提示
        tvUpgradeInfo.setText(item.desc);

        // 更新包大小
        if (UpgradeUtil.isPatchAvailable(item)) {
            // 使用PATCH更新
            String patchSizeStr = android.support.v7.UpgradeUtil.formatFileSize(context, item.getPatch().size);
            // The patch size is shown when isPatchAvailable holds, matching UpgradeManager, which
            // downloads the patch under the same test; otherwise the full package size is shown.
            tvPackageInfo.setText(String.format(context.getString(R.string.upgrade_patch_size), patchSizeStr));
        } else {
            String packageSizeStr = android.support.v7.UpgradeUtil.formatFileSize(context, item.size);
            tvPackageInfo.setText(String.format(context.getString(R.string.upgrade_package_size), packageSizeStr));
        }

        // 在浏览器中打开
        tvBrowserAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用浏览器打开升级，上报升级日志
                openInBrowser();
                dismiss();
            }
        });

        // 立即升级
        tvUpgradeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用APP升级，上报升级日志
                upgradeNow();
                dismiss();
            }
        });

        // 记录升级提示已弹出
        recordShown();
    }

    /**
     * 使用浏览器打开更新
     */
    private void openInBrowser() {
        // Only opens appurl outside the app; no download state in UpgradeManager is touched.
        RainbowUtil.openUrl(context, item.appurl);
        UpgradeUtil.reportUpgradeEvent(true, "system_browser");
    }

    /**
     * 记录升级提示已弹出的用户、版本和时间
     */
    private void recordShown() {
        // Stores uid, version name and the current time in milliseconds through
        // ChannelStore.setExpiringValue each time the views are built.
        ChannelStore.getInstance(context).setExpiringValue(
                UserSession.getInstance().getUid(),
                item.getVn(),
                System.currentTimeMillis());
    }

    /**
     * 立即升级
     */
    private void upgradeNow() {
        // 使用APP更新，上报升级日志
        UpgradeManager.getInstance().startUpgrade(context, item,
                new DownloadCallback() {
                    @Override
                    public void onDownloaded(String path) {
                        File file = new File(path);

                        // 获取安装Uri
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".file.provider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }

                        // 自动安装
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The installer activity is started in a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");

                        // 适配Android 7.0 URI
                        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        // Grants read and write access on the Uri to every activity that can
                        // handle the install intent, so the installer can open the content Uri.
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        context.startActivity(intent);
                    }

                    /**
                     * 下载被取消
                     */
                    @Override
                    public void onCancelled() {
                    }
                });

        // Reported as soon as startUpgrade returns. That happens before permission is granted or
        // the download runs, and also when a download was already in progress.
        UpgradeUtil.reportUpgradeEvent(true, "yzl");
    }

    @Override
    public void cancel() {
        // super.cancel() dismisses the dialog; the declined event and the listener call follow.
        super.cancel();

        UpgradeUtil.reportUpgradeEvent(false, "yzl");

        if (cancelListener != null) {
            cancelListener.onDismiss();
        }
    }
}
