/*
 * Holds one image's path, size, type, date, orientation and folder, and treats two images as equal
 * when paths match ignoring case and ids match.
 */
package com.telnevio.pontos.imagepicker.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String displayName;    // 图片名称
    public String path;       // 图片路径
    public long   dateAdded;       // 添加时间
    public int    width;
    public int    height;
    public String mimeType;        // 图片类型
    public long   id;
    public int    rotation;        // 图片显示方向
    public String bucketName;      // 父目录名称

    /**
     * 如果文件路径相同并且id相同，就判断为同一个图片
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageItem other = (ImageItem) o;
            return this.path.equalsIgnoreCase(other.path) && this.id == other.id;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses only the id, which equal items always share, folding its high 32 bits into the low
        // ones; id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }
}
