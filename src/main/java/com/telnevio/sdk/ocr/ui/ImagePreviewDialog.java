/*
 * Shows a list of PhotoBean items in a ViewPager, with a checkbox that toggles the selected flag
 * of the current photo and a confirm button. Confirm, selection changes and back are reported to a
 * PreviewCallback. Mode 1 hides the footer and shows a plain confirm label; other modes show the
 * selected count out of nine. In mode 3 the caller's indexes run one ahead of this list, so
 * startIndex is shifted down and reported indexes shifted up by offset. Selection changes are
 * written into the caller's own photos list.
 */
package com.telnevio.sdk.ocr.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.common.util.RainbowUtil;
import android.support.v7.PhotoBean;
import android.support.v7.PreviewPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 拍照、选择相片后预览的Dialog
 */

public class ImagePreviewDialog extends Dialog {

  private ViewPager pager;
  private Button confirmButton;
  private CheckBox selectCheckBox;
  /**
   * Index into photos of the page on screen; starts at 0 and follows onPageSelected.
   */
  private int currentIndex;
  private int mode;
  /**
   * 1 in mode 3, otherwise 0.
   */
  private int offset;
  private int startIndex;
  /**
   * The theme resource id, reused as the window animation in setupViews.
   */
  private int animStyle;
  private Context context;
  private ArrayList<PhotoBean> photos;
  private PreviewCallback callback;

  public interface PreviewCallback {
    void onConfirm();
    void onSelectionChanged(int currentIndex, boolean checked);
    void onBack();
  }

  public ImagePreviewDialog(Context context, int themeResId, ArrayList<PhotoBean> photos, int mode, int startIndex, PreviewCallback callback) {
    super(context, themeResId);
    this.context = context;
    this.animStyle = themeResId;
    this.photos = photos;
    this.mode = mode;
    this.callback = callback;

    offset = 0;
    if (mode == 3) {
      offset = 1;
    }
    // Example: in mode 3 a caller start index of 4 opens page 3 of this list; in other modes the
    // index is used unchanged.
    this.startIndex =  startIndex - offset;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_image_preview);
    setupViews();
  }

  @Override
  public void cancel() {
    super.cancel();
    callback.onBack();
  }

  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // currentIndex is updated before setChecked because a changed check state fires the checkbox
      // listener, which writes to photos at currentIndex.
      currentIndex = position;
      PhotoBean photoBean = photos.get(position);
      selectCheckBox.setChecked(photoBean.selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };

  /**
   * Runs a full pass over the list on every toggle; the result feeds the confirm label.
   */
  private int countSelected() {
    int selectedCount = 0;
    for (PhotoBean photoBean : photos) {
      if (photoBean.selected) {
        selectedCount++;
      }
    }
    return selectedCount;
  }

  private void setupViews() {
    getWindow().getAttributes().windowAnimations = animStyle;
    setCancelable(true);

    ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onBack();
      }
    });

    confirmButton = (Button) findViewById(R.id.btn_confirm);
    confirmButton.setVisibility(View.VISIBLE);
    updateConfirmButton(countSelected());
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onConfirm();
      }
    });

    RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
    if (mode == 1) {
      footer.setVisibility(View.GONE);
    }

    selectCheckBox = (CheckBox) findViewById(R.id.check_box);
    // Requires a non-empty list. It is set before the listener is attached, so this initial state
    // is not reported.
    selectCheckBox.setChecked(photos.get(0).selected);
    selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The caller gets the index in its own numbering; for example, page 2 in mode 3 is
        // reported as 3.
        callback.onSelectionChanged(currentIndex + offset, isChecked);
        PhotoBean photoBean = photos.get(currentIndex);
        photoBean.selected = isChecked;
        photos.set(currentIndex, photoBean);
        updateConfirmButton(countSelected());
      }
    });

    pager = (ViewPager) findViewById(R.id.image_viewpager);
    PreviewPagerAdapter adapter = new PreviewPagerAdapter(context, photos);
    pager.setAdapter(adapter);
    pager.setOnPageChangeListener(pageChangeListener);
    pager.setCurrentItem(startIndex);
  }

  /**
   * Mode 1 uses a 48x32 dp button with the plain confirm text. Other modes widen it to 80x32 dp
   * and insert the count; for example, 3 selected gives "3/9" in the confirm_with_count format.
   * Layout params are rebuilt on each call, aligned to the right or end edge with 8 dp margins.
   */
  private void updateConfirmButton(int selectCount) {
    int dp = RainbowUtil.dpToPx(context, 8);
    if (mode == 1) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RainbowUtil.dpToPx(context,48), RainbowUtil.dpToPx(context,32));
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.addRule(RelativeLayout.ALIGN_PARENT_END);
      params.setMargins(dp, dp, dp, dp);
      confirmButton.setLayoutParams(params);
      confirmButton.setText(context.getString(R.string.confirm));
    } else {
      String btnText = String.format(context.getString(R.string.confirm_with_count), selectCount + "/9");
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RainbowUtil.dpToPx(context,80), RainbowUtil.dpToPx(context,32));
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.addRule(RelativeLayout.ALIGN_PARENT_END);
      params.setMargins(dp, dp, dp, dp);
      confirmButton.setLayoutParams(params);
      confirmButton.setText(btnText);
    }
  }
}
