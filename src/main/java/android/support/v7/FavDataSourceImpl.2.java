package android.support.v7;

import android.content.Context;
import android.view.View;

import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.model.FileSortItem;
import com.telnevio.rainbow.common.util.MediaScanner;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.filemanager.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Data source for the file list. It loads items by type from FileManager, groups them under header
 * labels and builds the category entries for the sort panel.
 */
public class FavDataSourceImpl implements FavDataSource2 {
    private static FavDataSourceImpl instance;

    private FileManager fileManager;
    private Context context;

    /**
     * Creates the shared instance on the first call, with no locking. Later calls ignore their
     * context, so the first caller's context is kept for the life of the process.
     */
    public static FavDataSourceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new FavDataSourceImpl(context);
        }

        return instance;
    }

    private FavDataSourceImpl(Context context) {
        this.context = context;
        this.fileManager = FileManager.getInstance(context);
    }

    @Override
    public ArrayList<FileItem> loadItems(int type) {
        return fileManager.getFilesByType(type);
    }

    @Override
    public ArrayList<FileItem> filterItems(ArrayList<FileItem> items) {
        ArrayList<FileItem> result = new ArrayList<>();

        Collections.sort(items, new FavDataSourceImpl.DateComparator());
        for (FileItem item : items) {
            item.suffix = getDateLabel(item.date);
            result.add(item);
        }

        // The walk runs backward so each comparison sees the neighbour's label before it is
        // blanked. Walking forward, 今天, 今天, 今天 would become 今天, "", 今天. The walk stops at 1, so
        // index 0 always keeps its label, and an empty list skips the loop.
        for (int i = result.size() - 1; i > 0; i--) {
            if (result.get(i).suffix.equals(result.get(i - 1).suffix)) {
                result.get(i).suffix = "";
            }
        }

        return result;
    }

    @Override
    public ArrayList<FileItem> selectItems(ArrayList<FileItem> items) {
        ArrayList<FileItem> result = new ArrayList<>();
        ArrayList<FileItem> result2 = new ArrayList<>();
        ArrayList<FileItem> result3 = new ArrayList<>();

        // Collections.sort is stable. Sorting by date first therefore leaves items that share an
        // initial in newest-first order after the name sort, and result2 keeps that order as well.
        Collections.sort(items, new DateComparator());
        for (FileItem item : items) {
            item.suffix = getInitial(item.name);
            if (item.suffix.equals("#")) {
                result2.add(item);
            } else {
                result.add(item);
            }
        }

        Collections.sort(result, new NameComparator());
        result3.addAll(result);
        // "#" items are appended rather than sorted, so they form one trailing group. Sorted, '#'
        // would come before 'A'.
        result3.addAll(result2);
        // Blanks repeated labels the same backward way as filterItems.
        for (int i = result3.size() - 1; i > 0; i--) {
            if (result3.get(i).suffix.equals(result3.get(i - 1).suffix)) {
                result3.get(i).suffix = "";
            }
        }

        return result3;
    }

    @Override
    public ArrayList<FileSortItem> sortItems(final FavItemListener listener) {
        ArrayList<FileSortItem> result = new ArrayList<>();

        FileSortItem other = new FileSortItem();
        other.name = context.getResources().getString(R.string.file_all);
        other.icon = R.drawable.ic_file_all;
        other.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showAll();
            }
        };
        result.add(other);

        FileSortItem document = new FileSortItem();
        document.name = context.getResources().getString(R.string.file_document);
        document.icon = R.drawable.ic_file_document;
        document.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showDocuments();
            }
        };
        result.add(document);

        FileSortItem image = new FileSortItem();
        image.name = context.getResources().getString(R.string.file_image);
        image.icon = R.drawable.ic_file_image;
        image.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showImages();
            }
        };
        result.add(image);

        FileSortItem video = new FileSortItem();
        video.name = context.getResources().getString(R.string.file_video);
        video.icon = R.drawable.ic_file_video;
        video.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showVideos();
            }
        };
        result.add(video);

        FileSortItem voice = new FileSortItem();
        voice.name = context.getResources().getString(R.string.file_voice);
        voice.icon = R.drawable.ic_file_voice;
        voice.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showVoices();
            }
        };
        result.add(voice);

        FileSortItem others = new FileSortItem();
        others.name = context.getResources().getString(R.string.file_other);
        others.icon = R.drawable.ic_file_more;
        others.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showOthers();
            }
        };
        result.add(others);

        return result;
    }

    @Override
    public void replaceItems(ArrayList<FileItem> items) {
        for (FileItem item : items) {
            File file = new File(item.path);
            if (file.exists()) {
                file.delete();
                new MediaScanner(context, item.path);
            }
        }

        fileManager.clearLists();
        fileManager.scanStorage();
    }
    
    @Override
    public void addItem(FileItem item) {
        File file = new File(item.path);
        if (file.exists()) {
            file.delete();
        }

        fileManager.clearLists();
        fileManager.scanStorage();
    }

    @Override
    public void removeItem(FileItem item) {
        File file = new File(item.path);
        // Target is the item's directory, up to and including the last '/', plus item.name. For
        // example "/sdcard/a/tmp.bin" with name "b.pdf" gives "/sdcard/a/b.pdf". With no '/',
        // lastIndexOf gives -1 and the target is item.name alone.
        String storePath = item.path.substring(0, item.path.lastIndexOf("/") + 1) + item.name;
        File file2 = new File(storePath);
        file.renameTo(file2);
    }

    @Override
    public void addItemAt(FileItem item, int type) {
        ShareParams params = new ShareParams();
        params.filePath = item.path;
        params.type = type;
        params.operation = 4;
        params.setImagePath(item.path);
        fileManager.checkFront(params, callback);
    }

    @Override
    public void removeItemAt(FileItem item, int type) {
        ShareParams params = new ShareParams();
        params.type = type;
        params.name = item.name;
        params.setImagePath(item.path);
        params.operation = 3;
        fileManager.checkFront(params, callback);
    }

    /** 获取时间范围标签 */
    private String getDateLabel(long date) {
        String label = "";
        if (FavDateUtil.isSameDay(date)) {
            label = "今天";
        } else if (FavDateUtil.isSameWeek(date)) {
            label = "本周";
        } else if (FavDateUtil.isSameMonth(date)) {
            label = "本月";
        } else {
            label = "一月前";
        }

        return label;
    }

    /** 获取名称首字母 */
    private String getInitial(String name) {
        String label = "";

        char firstChar = name.charAt(0);
        if (PinyinHelper.isChinese(firstChar)) {
            // Uses the first letter of the character's pinyin, upper-cased, so Chinese names group
            // with Latin names that share that letter.
            label = PinyinHelper.toPinyin(firstChar).substring(0, 1).toUpperCase();

        } else if ((firstChar >= 'A' && firstChar <= 'Z')
                || (firstChar >= 'a' && firstChar <= 'z')) {
            // Upper-casing puts 'a' and 'A' in the same group.
            label = name.substring(0, 1).toUpperCase();

        } else {
            label = "#";
        }

        return label;
    }

    /**比较日期*/
    private class DateComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareDates((FileItem) o1, (FileItem) o2);
        }

        public int compareDates(FileItem fi1, FileItem fi2) {
            //  按降序排列
            if (fi1.date == fi2.date) {
                return 0;
            }
            // Compares explicitly rather than subtracting. Casting the difference of two longs to
            // int can overflow and flip the sign.
            return (fi1.date < fi2.date) ? +1 : -1;
        }
    }

    /** 比较名称 */
    private class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((FileItem) o1, (FileItem) o2);
        }

        public int compareNames(FileItem fi1, FileItem fi2) {
            return fi1.suffix.compareTo(fi2.suffix);
        }

    }

    private ResultCallback callback = new ResultCallback() {
        @Override
        public void success(String filePath) {
            
        }

        @Override
        public void error(String errMsg) {
            
        }

        @Override
        public void triggered() {

        }
    };
}
