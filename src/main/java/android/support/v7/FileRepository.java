/*
 * Declares an interface over FileItem and FileSortItem data: its methods take or return
 * ArrayList<FileItem>, accept single FileItem values, some with an extra int argument, and one
 * takes a FileSortListener.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.model.FileSortItem;

import java.util.ArrayList;

public interface FileRepository {

    ArrayList<FileItem> a(int mode);

    ArrayList<FileSortItem> a(FileSortListener favItemListener);

    ArrayList<FileItem> a(ArrayList<FileItem> sourceSelect);

    void a(FileItem addItem);

    void a(FileItem addItem, int at);

    ArrayList<FileItem> b(ArrayList<FileItem> sourceSelect);

    void b(FileItem removeItem);

    void b(FileItem removeItem, int pos);

    void c(ArrayList<FileItem> items);
}
