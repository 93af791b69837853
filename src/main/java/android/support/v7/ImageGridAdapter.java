/*
 * Keeps one PhotoBean per path in items, and the chosen state lives only in each bean's selected
 * flag. The number of chosen pictures is never stored; countSelected rescans the list whenever it
 * is needed. An accepted checkbox change, addImage and the preview's selection callback each
 * update those flags and then report the fresh count to the listener. That listener is called
 * without a null check, so it must be non-null.
 */
package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnevio.sdk.ocr.ui.ChooseImagesActivity;
import com.telnevio.sdk.ocr.ui.ImagePreviewDialog;

import java.util.ArrayList;

/**
 * Grid of the pictures to upload (ChooseImagesActivity). An empty path is the "add a picture"
 * tile, which mode 3 puts first. Every picture starts chosen; its box unchooses it, a tap opens the
 * preview. At most nine can be chosen.
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final int MAX_SELECTED = 9;

    private Context context;
    private int mode;
    private ArrayList<PhotoBean> items = new ArrayList<>();
    private ChooseImagesActivity.SelectionListener listener;
    private View.OnClickListener addListener;
    private ImagePreviewDialog previewDialog;

    public ImageGridAdapter(Context context, int mode, ArrayList<String> images, ChooseImagesActivity.SelectionListener listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
        for (String image : images) {
            // The constructor does not check MAX_SELECTED, so every non-empty path starts chosen,
            // while an empty path (the add tile) starts unchosen.
            items.add(new PhotoBean(image, !image.isEmpty()));
        }
    }

    public void setImages(ArrayList<String> images) {
        // items is replaced before the loop, so countSelected scans the new list as it grows. With
        // 12 non-empty paths, the first 9 start chosen and the last 3 do not.
        items = new ArrayList<>();
        for (String image : images) {
            items.add(new PhotoBean(image, !image.isEmpty() && countSelected() < MAX_SELECTED));
        }
        notifyDataSetChanged();
    }

    public void addImage(String path) {
        // The new picture is chosen only if fewer than nine are already chosen, and the listener
        // gets the count either way.
        items.add(new PhotoBean(path, countSelected() < MAX_SELECTED));
        notifyDataSetChanged();
        listener.onSelectionChanged(countSelected());
    }

    public void setOnAddClickListener(View.OnClickListener addListener) {
        this.addListener = addListener;
    }

    /**
     * The chosen pictures' paths, in grid order.
     */
    public ArrayList<String> getSelectedImages() {
        ArrayList<String> selected = new ArrayList<>();
        for (PhotoBean item : items) {
            if (item.selected && !item.path.isEmpty()) {
                selected.add(item.path);
            }
        }
        return selected;
    }

    private int countSelected() {
        // Each call builds the whole selected list just to take its size, so it costs one pass
        // over items.
        return getSelectedImages().size();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        }
        final PhotoBean item = items.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
        View addButton = convertView.findViewById(R.id.add_button_container);

        // The add tile returns early with its image and checkbox hidden, so it never binds the
        // checkbox or preview listeners.
        if (item.path.isEmpty()) {
            addButton.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.GONE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.onClick(v);
                    }
                }
            });
            return convertView;
        }

        // A recycled view may last have shown the add tile, so these visibilities are reset on
        // every bind and not only when inflating.
        addButton.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        Glide.with(context).load("file://" + item.path).placeholder(R.drawable.default_view).into(imageView);
        checkBox.setChecked(item.selected);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, while item.selected still
                // holds the old state, so countSelected leaves this box out. With 9 chosen,
                // checking a tenth sees 9 >= 9 and undoes the tick.
                if (checkBox.isChecked() && countSelected() >= MAX_SELECTED) {
                    checkBox.setChecked(false);
                    ToastUtil.show(context, R.string.selected_image_max);
                    return;
                }
                item.selected = checkBox.isChecked();
                listener.onSelectionChanged(countSelected());
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview(position);
            }
        });
        return convertView;
    }

    /**
     * The preview pages hold the pictures only; its indexes count the add tile (mode 3), like the
     * grid's.
     */
    private void showPreview(int position) {
        ArrayList<PhotoBean> photos = new ArrayList<>();
        for (PhotoBean item : items) {
            if (!item.path.isEmpty()) {
                photos.add(item);
            }
        }
        // The dialog is kept in a field so the callbacks below can dismiss it. The position passed
        // is the grid position.
        previewDialog = new ImagePreviewDialog(context, R.style.ocr_preview_dialog_anim_style, photos, mode, position,
                new ImagePreviewDialog.PreviewCallback() {
                    @Override
                    public void onConfirm() {
                        // The dialog is dismissed before the listener's onConfirm runs.
                        previewDialog.dismiss();
                        listener.onConfirm();
                    }

                    @Override
                    public void onSelectionChanged(int index, boolean checked) {
                        // index is a position in items, with the add tile counted, so it writes
                        // straight into the grid's bean. notifyDataSetChanged then redraws the
                        // checkboxes to match.
                        items.get(index).selected = checked;
                        notifyDataSetChanged();
                        listener.onSelectionChanged(countSelected());
                    }

                    @Override
                    public void onBack() {
                        previewDialog.dismiss();
                    }
                });
        previewDialog.show();
    }
}
