/*
 * Declares a keyword search that returns the matching file items as a list.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.FileItem;

import java.util.ArrayList;

public interface FileSearchModel {
    /** 文件查找 */
    ArrayList<FileItem> searchFiles(String keyWords);
}
