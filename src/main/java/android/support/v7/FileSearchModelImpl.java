/*
 * Implements the keyword search by delegating to the shared FileManager instance obtained in the
 * constructor.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.main.features.filemanager.FileManager;

import java.util.ArrayList;

public class FileSearchModelImpl implements FileSearchModel {

    private Context context;
    private ArrayList<FileItem> results;
    private FileManager fileManager;

    public FileSearchModelImpl(Context context) {
        this.context = context;
        this.results = new ArrayList<>();
        this.fileManager = FileManager.getInstance(context);
    }

    @Override
    public ArrayList<FileItem> searchFiles(String keyWords) {
        // Returns the FileManager's list as it is, with no filtering or copying here.
        return fileManager.searchFiles(keyWords);
    }
}
