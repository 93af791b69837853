/*
 * Process-wide holder of image picker state: the scanned folders, the current folder, and the
 * selected and preview images. Screens share it through getInstance, change the selection with
 * selectImage, and learn of changes through registered listeners. reset clears listeners, folders
 * and selection between picker sessions.
 */
package android.support.v7;

import com.telnevio.pontos.imagepicker.model.ImageFolder;
import com.telnevio.pontos.imagepicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerManager {
    public static final String TAG = ImagePickerManager.class.getSimpleName();

    /**
     * 图片选中状态变化监听
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int position, ImageItem result, boolean selected);
    }

    private List<OnSelectionChangedListener> listeners;

    /**
     * Created eagerly; getOptions creates a new one only if this is null.
     */
    private ImageLoader options = new ImageLoader();//全局配置
    /**
     * Read through getMaxCount; defaults to 9.
     */
    private int maxCount = 9; //图片的最大选择数量

    /**
     * Index into folders used by getCurrentFolderImages; reset sets it back to 0.
     */
    private int currentIndex = 0;

    private ArrayList<ImageItem> selectedImages = new ArrayList<>();//选中的图片集合
    private ArrayList<ImageItem> previewImages = new ArrayList<>();//当前需要预览的图片集合
    private ArrayList<ImageFolder> folders = new ArrayList<>();//所有的图片文件夹

    private static ImagePickerManager instance;

    private ImagePickerManager() {
    }

    /**
     * Created on first call; the second null check inside the lock means only the first caller to
     * enter creates the instance.
     */
    public static ImagePickerManager getInstance() {
        if (instance == null) {
            synchronized (ImagePickerManager.class) {
                if (instance == null) {
                    instance = new ImagePickerManager();
                }
            }
        }
        return instance;
    }


    public int getMaxCount() {
        return maxCount;
    }


    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public ArrayList<ImageItem> getCurrentFolderImages(){
        // Requires folders to hold an entry at currentIndex. After reset, folders is null until
        // setFolders supplies a non-empty list.
        return folders.get(currentIndex).images;
    }


    public int getSelectedCount() {
        return selectedImages == null ? 0 : selectedImages.size();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Null empties the current list in place. Otherwise the given list is adopted as is, so later
     * changes made through either reference are shared.
     */
    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        if (selectedImages == null) {
            this.selectedImages.clear();
        } else {
            this.selectedImages = selectedImages;
        }
    }


    public ArrayList<ImageItem> getPreviewImages() {
        return previewImages;
    }

    /**
     * Null is ignored and the previous preview list is kept.
     */
    public void setPreviewImages(ArrayList<ImageItem> previewImages) {
        if (previewImages != null)
            this.previewImages = previewImages;
    }


    public void setFolders(ArrayList<ImageFolder> folders) {
        // Null or empty input is ignored, so after reset getFolders returns null until a non-empty
        // list arrives.
        if (folders != null && folders.size() > 0)
            this.folders = folders;
    }

    public ImageLoader getOptions() {
        if (options == null) {
            options = new ImageLoader();
        }
        return options;
    }

    public ArrayList<ImageFolder> getFolders() {
        return folders;
    }


    /**
     * 重置
     */
    public void reset() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }

        if (folders != null) {
            folders.clear();
            folders = null;
        }


        // The list object is kept and emptied, so references returned earlier by getSelectedImages
        // also see it empty.
        if (selectedImages != null) {
            selectedImages.clear();
        }
        currentIndex = 0;
    }


    /**
     * 添加图片选中的监听
     */
    public void addListener(OnSelectionChangedListener l) {
        // Created lazily because reset sets the list to null.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        this.listeners.add(l);
    }

    /**
     * 移除图片选中的监听
     */
    public void removeListener(OnSelectionChangedListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }


    /**
     * 外部界面选中图片的管理
     *
     * @param position 当前选中的图片位置
     * @param item     选中的图片
     */
    public void selectImage(int position, ImageItem item, boolean selected, boolean fromCrop) {
        //更新选择状态
        if (!fromCrop) {
            // Adds or removes by equals; selecting the same item twice leaves two entries.
            if (selected) {
                selectedImages.add(item);
            } else {
                selectedImages.remove(item);
            }
        } else {
            // After a crop, the cropped item replaces the entry at position, which must be a valid
            // index into the selection. A deselect from crop leaves the list unchanged.
            if (selected) {
                selectedImages.set(position, item);
            }
        }

        //通知图片选中的状态
        notifyListeners(position, item, selected);
    }

    /**
     * Listeners run in registration order. One must not add or remove listeners from inside its
     * callback while this loop iterates the list.
     */
    private void notifyListeners(int position, ImageItem item, boolean selected) {
        if (listeners != null) {
            for (OnSelectionChangedListener listener : listeners) {
                listener.onSelectionChanged(position, item, selected);
            }
        }
    }
}
