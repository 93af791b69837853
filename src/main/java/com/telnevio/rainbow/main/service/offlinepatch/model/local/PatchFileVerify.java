/*
 * Read-only pair with no setters; its fields stay null unless filled reflectively, as a JSON
 * parser would.
 */
package com.telnevio.rainbow.main.service.offlinepatch.model.local;

/**
 * Description: 补丁包内verify.json的一项：文件名及其MD5值
 */
public class PatchFileVerify {

    /**
     * 文件名（与解压后文件路径的结尾比对）
     */
    private String file;

    /**
     * 文件MD5值
     */
    private String md5;

    public String getFile() {
        return file;
    }

    public String getMd5() {
        return md5;
    }
}
