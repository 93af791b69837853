/*
 * Read-only description of a patch's token, token version, file MD5 and expiry, with only getters;
 * the constructor sets empty strings and zeros as defaults.
 */
package com.telnevio.rainbow.main.service.offlinepatch.model.local;

public class PatchInfoOfAssets {

    /**
     * 补丁所属Token
     */
    private String token;

    /**
     * 补丁所属Token的版本
     */
    private int vc;

    /**
     * 文件MD5值
     */
    private String md5;

    /**
     * 过期时间
     */
    private long expires;

    public PatchInfoOfAssets() {
        this.token = "";
        this.vc = 0;
        this.md5 = "";
        this.expires = 0;
    }

    public String getToken() {
        return token;
    }

    public int getVc() {
        return vc;
    }

    public String getMd5() {
        return md5;
    }

    public long getExpires() {
        return expires;
    }
}
