/*
 * Describes one image folder by name, path, cover image and its images, and treats two folders as
 * equal when path and name match ignoring case.
 */
package com.telnevio.pontos.imagepicker.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {

    public String name;//当前文件夹的名字
    public String path;//当前文件夹的路径
    public ImageItem cover;//当前文件夹需要要显示的缩略图
    public ArrayList<ImageItem> images;//当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached only when o is not an ImageFolder; Object's identity test then returns false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Case-insensitive, so folders equal under equalsIgnoreCase share a hash; e.g. path "A"
        // and name "b" give 31*97 + 98 = 3105.
        return 31 * ignoreCaseHash(path) + ignoreCaseHash(name);
    }

    private static int ignoreCaseHash(String s) {
        if (s == null) return 0;
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding to upper and then lower case maps letters that equalsIgnoreCase treats alike
            // to one char.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

}
