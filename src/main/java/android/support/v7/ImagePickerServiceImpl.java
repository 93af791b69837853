package android.support.v7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.telnevio.pontos.imagepicker.ui.ImageCameraActivity;
import com.telnevio.pontos.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The image picker service (route /image/picker): takes a photo or opens the picture grid, then
 * hands the chosen files to the caller. Both screens announce their result as the local broadcast
 * "extra_result_items" (list under "image_path"). A picture larger than maxSize bytes is shrunk
 * (PhotoHelper.compressImage); one still too large is reported through onItem and left out.
 */
public class ImagePickerServiceImpl implements ImagePickerService {

    private Context context;
    private BroadcastReceiver receiver;

    @Override
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Takes one photo; with crop, the photo is cut square before it is handed over.
     */
    @Override
    public void pick(Activity activity, boolean crop, int maxSize, ListCallback callback) {
        listen(maxSize, callback);
        if (crop) {
            Intent intent = new Intent(activity, ImageGridActivity.class);
            intent.putExtra("take_photo", true);
            intent.putExtra("crop", true);
            activity.startActivity(intent);
        } else {
            activity.startActivity(ImageCameraActivity.newIntent(activity));
        }
    }

    /**
     * Picks from the device's pictures: several (multiSelect) or one, cut square when crop is set;
     * showCamera offers a camera tile in the grid.
     */
    @Override
    public void pick(Activity activity, boolean multiSelect, boolean crop, boolean showCamera, int maxSize, ListCallback callback) {
        listen(maxSize, callback);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("is_multiple", multiSelect);
        intent.putExtra("crop", crop);
        intent.putExtra("show_camera", showCamera);
        activity.startActivity(intent);
    }

    /**
     * One pick at a time: a new pick replaces the one whose screen was left without a result.
     */
    private void listen(final int maxSize, final ListCallback callback) {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcastManager.unregisterReceiver(this);
                receiver = null;
                ArrayList<String> paths = (ArrayList<String>) intent.getSerializableExtra("image_path");
                ArrayList<String> files = new ArrayList<>();
                if (paths != null) {
                    for (String path : paths) {
                        String file = fitSize(path, maxSize);
                        if (file != null) {
                            files.add(file);
                        } else {
                            callback.onItem(path);
                        }
                    }
                }
                if (!files.isEmpty()) {
                    callback.onList(files);
                }
            }
        };
        broadcastManager.registerReceiver(receiver, new IntentFilter("extra_result_items"));
    }

    /**
     * The path itself when it is within maxSize (0 or less: no limit), else a shrunk copy within
     * it, else null.
     */
    private static String fitSize(String path, int maxSize) {
        if (maxSize <= 0 || new File(path).length() <= maxSize) {
            return path;
        }
        String compressed = PhotoHelper.getInstance().compressImage(path);
        return new File(compressed).length() <= maxSize ? compressed : null;
    }
}
