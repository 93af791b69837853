package android.support.v7;

import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.network.response.LoginResponse;

/**
 * Home screen model covering session state, login and logout, unread count and update checks.
 * login and getUnreadCount return rx.Observable; the other methods answer directly.
 */
public interface HomeContract {

    // 是否使用默认密码
    public boolean usesDefaultPassword();

    // 获取用户ID
    public String getUserId();

    // 获取用户密码
    public String getPassword();

    // 获取用户token
    public String getToken();

    // 获取未读消息数
    public rx.Observable<Integer> getUnreadCount(String userId);

    // 登录
    public rx.Observable<LoginResponse> login(String username, String password);

    // 退出登录
    public void logout();

    // 获取升级信息
    public AppUpdateItem getUpdateInfo();

    // 是否需要升级
    public boolean needsUpdate();

    // 是否第一次启动
    public boolean isFirstLaunch();

    // 检查升级
    public void checkUpdate();

}
