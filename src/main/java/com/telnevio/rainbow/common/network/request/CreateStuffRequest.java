/*
 * Carries the parameters for creating an upload: stuff id, channel, file name and type, expiry,
 * visibility, tag, uploader and upload method. Each setter only stores its value, and nothing here
 * reads the fields back or checks them.
 */
package com.telnevio.rainbow.common.network.request;

public class CreateStuffRequest {
    //上传创建
    private String stuff_id;
    private String chid;//频道id
    private String filename;//文件名如abc.jpg
    private String content_type;//文件类型
    /**
     * expires is a long and open and upload_type are ints, so any of them left unset stays 0
     * rather than absent.
     */
    private long expires;//过期时间
    private int open;//是否公开
    private String tag;//标签id
    private String uploader;//用户id
    private int upload_type;//上传方式

    public void setStuffId(String stuff_id) {
        this.stuff_id = stuff_id;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setContentType(String content_type) {
        this.content_type = content_type;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setUploadType(int upload_type) {
        this.upload_type = upload_type;
    }
}
