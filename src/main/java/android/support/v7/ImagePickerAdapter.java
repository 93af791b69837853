/*
 * Backs a grid of square cells whose first cell can be a camera shortcut, shifting image positions
 * by one when it is shown. Selection state lives in the ImagePickerManager singleton: each bind
 * reads its selected list to draw checks and masks, and clicks write back through selectImage.
 * Thumbnail taps go to an optional listener, and single-select mode first replaces any earlier
 * pick. Checkbox taps respect the manager's maximum count, and the camera cell opens
 * ImageCameraActivity for a result.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnevio.pontos.imagepicker.model.ImageItem;
import com.telnevio.pontos.imagepicker.ui.ImageCameraActivity;
import com.telnevio.pontos.imagepicker.view.SuperCheckBox;
import com.telnevio.rainbow.browser.Resources2;

import java.util.ArrayList;

public class ImagePickerAdapter extends BaseAdapter {

    /**
     * Never null after the constructor or setImages, because a null or empty argument is replaced
     * with a new list.
     */
    private ArrayList<ImageItem> images;//当前需要显示的图片数据
    /**
     * Fetched once from the manager in the constructor. Every bind reads it for the tick state and
     * for the count limit.
     */
    private ArrayList<ImageItem> selectedImages;// 已经选中的图片数据

    /**
     * Computed once in the constructor. It is used for the cell's layout height and as both load
     * dimensions.
     */
    private int itemWidth;//条目的高度，为了显示正方形，宽和高应该相等

    private boolean multiSelect;

    private boolean showCamera;

    private Activity activity;

    private OnImageClickListener listener;

    private ImagePickerManager imageManager;

    public ImagePickerAdapter(Activity activity, ArrayList<ImageItem> images, boolean showCamera, boolean multiSelect) {
        this.activity = activity;
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }
        this.showCamera = showCamera;
        this.multiSelect = multiSelect;
        itemWidth = calculateItemWidth(this.activity);
        imageManager = ImagePickerManager.getInstance();
        selectedImages = imageManager.getSelectedImages();
    }

    public interface OnImageClickListener {
        void onImageClick(View item, ImageItem imageItem, int position);
    }

    /**
     * Replaces the grid data, passes the argument to the manager for previewing, and redraws every
     * visible cell.
     */
    public void setImages(ArrayList<ImageItem> images) {
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }
        imageManager.setPreviewImages(images);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the camera cell and type 1 is an image cell.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? 0 : 1;
    }

    @Override
    public int getCount() {
        // With the camera cell on, 5 images give a count of 6.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public ImageItem getItem(int i) {
        // With the camera cell on, position 0 yields null and position 3 maps to images.get(2).
        if (showCamera) {
            return (i == 0) ? null : images.get(i - 1);
        } else {
            return images.get(i);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The camera cell is inflated anew on every bind and given a null tag. The image branch
        // relies on that null tag to tell a recycled camera cell from an image cell.
        if (getItemViewType(position) == 0) {
            convertView = LayoutInflater.from(activity).inflate(Resources2.LayoutRes.imagepicker_adapter_camera_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
            convertView.setTag(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ImageCameraActivity.class);
                    intent.putExtra("from_grid", true);
                    intent.putExtra("is_multiple", multiSelect);
                    // The result returns to the hosting activity's onActivityResult under request
                    // code 1005.
                    activity.startActivityForResult(intent, 1005);
                }
            });
        } else {
            final ViewHolder holder;
            // A missing view, or a recycled camera cell (null tag), gets a newly inflated image
            // cell and holder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(activity).inflate(Resources2.LayoutRes.imagepicker_adaper_list_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageItem item = getItem(position);
            // Listeners are set again on every bind because a recycled view now stands for a
            // different position and item.
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When no listener is set, a tap does nothing at all, including the
                    // single-select bookkeeping.
                    if (listener != null) {
                        //单选时，先清除之前的选中
                        if (!multiSelect) {
                            imageManager.setSelectedImages(null);
                            imageManager.selectImage(position, item, true, false);
                        }
                        listener.onImageClick(holder.itemView, item, position);
                    }
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int maxCount = imageManager.getMaxCount();
                    // isChecked is taken as the state after the tap. A new tick made when
                    // selectedImages already holds maxCount items is undone, and the manager is
                    // not told. For example, with a limit of 9 and 9 picked, ticking a tenth shows
                    // the toast and clears the tick.
                    if (holder.checkBox.isChecked() && selectedImages.size() >= maxCount) {
                        ToastUtil.show(activity.getApplicationContext(), activity.getString(Resources2.StringRes.imagepicker_select_limit, maxCount));
                        holder.checkBox.setChecked(false);
                        holder.mask.setVisibility(View.GONE);
                        return;
                    }
                    imageManager.selectImage(position, item, holder.checkBox.isChecked(), false);
                    holder.mask.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);
                }
            });

            //处理多选情况下的交互
            boolean isChecked = selectedImages.contains(item);
            if (multiSelect) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.maskAll.setVisibility(View.VISIBLE);
                if (isChecked) {
                    holder.mask.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                } else {
                    holder.mask.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                }
            } else {
                // INVISIBLE hides the checkbox and masks but keeps their layout space.
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.maskAll.setVisibility(View.INVISIBLE);
                holder.mask.setVisibility(View.INVISIBLE);
            }
            Drawable placeholderDrawable = activity.getResources().getDrawable(
                    R.drawable.imagepicker_default_image);
            // Both sides load at itemWidth, so the image fills the square cell.
            imageManager.getOptions().loadImage(activity,
                    item.path, holder.thumb, placeholderDrawable, itemWidth, itemWidth);
        }
        return convertView;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder {
        SuperCheckBox checkBox;
        View mask;
        ImageView thumb;
        View itemView;
        View maskAll;

        ViewHolder(View view) {
            itemView = view;
            thumb = (ImageView) view.findViewById(Resources2.IdRes.iv_thumb);
            mask = view.findViewById(Resources2.IdRes.mask);
            maskAll = view.findViewById(Resources2.IdRes.mask_all);
            checkBox = (SuperCheckBox) view.findViewById(Resources2.IdRes.cb_check);
        }
    }

    /**
     * 根据屏幕分辨率计算每个Item的宽度
     */
    private static int calculateItemWidth(Activity context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        int numColumns = widthPixels / densityDpi;
        numColumns = (numColumns >= 3) ? numColumns : 3;
        int horizontalSpacing = (int) (2 * context.getResources().getDisplayMetrics().density);
        int columnWidth = (widthPixels - horizontalSpacing * (numColumns - 1)) / numColumns;
        return columnWidth;
    }
}
