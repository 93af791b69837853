/*
 * Static, reassignable user-facing message strings in Chinese for login state, network failure,
 * loading, opening links and creating file records.
 */
package com.telnevio.rainbow.main;

/**
 * 提示消息配置
 */
public class UiMessages {

    public static String notLoggedIn = "未登录！";
    public static String loggingIn = "登录中...";
    public static String loginFailed = "登录失败！";
    public static String networkError = "网络异常，请检查后重试！";
    public static String loading = "加载中…";
    public static String openLinkFailed = "打开链接失败，请检查网络后重试！";
    public static String createStuffFailed = "创建文件记录失败，请重试！";

}
