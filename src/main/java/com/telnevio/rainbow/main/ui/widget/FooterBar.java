/*
 * Chat input footer with four panels: a menu of up to three custom buttons, a text-send panel, an
 * option grid (image, camera, location) and a more-action panel with delete and back. The
 * constructor inflates the layout and binds each panel's views. setButtonMenu then stores the
 * FooterListener that every click reports to and fills the option grid, so it must run before any
 * click. showMenuLayout and showSendLayout each hide the other panel and the grid. The soft
 * keyboard is shown or hidden as panels switch. Sub-button lists open in a popup above the tapped
 * button.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.FooterGridAdapter;
import android.support.v7.FooterGridItem;
import android.support.v7.LayoutAnimations;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.Button;
import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.List;

public class FooterBar extends RelativeLayout {


    private Context context;

    private WindowManager windowManager;

    /**
     * Set only in setButtonMenu; the send, option, menu and more-action handlers all call it.
     */
    private FooterListener listener;

    private InputMethodManager inputMethodManager;
    private LinearLayout menuLayout;
    private RelativeLayout sendLayout;
    private RelativeLayout moreActionLayout;
    private LinearLayout optionLayout;
    private ImageView sendChangeButton;
    private EditText contentEdit;
    private ImageView optionButton;

    /**
     * Replaced by each setButtonMenu call, which hands the new list to optionAdapter.
     */
    private ArrayList<FooterGridItem> optionItems;
    private FooterGridAdapter optionAdapter;

    /**
     * Recreated on each tap of a button that has sub-buttons, and kept so item clicks and
     * configuration changes can dismiss it.
     */
    private ListPopupWindow subButtonPopup;


    public FooterBar(Context context) {
        this(context, null);
    }

    public FooterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The cast requires the view to be created with an Activity context.
        this.windowManager = ((Activity) context).getWindowManager();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this view lets the findViewById calls in initViews resolve against
        // footer_bar's children.
        inflater.inflate(R.layout.footer_bar, this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();
    }

    private void initViews() {
        bindMenuViews();
        bindSendViews();
        bindOptionViews();
        bindMoreActionViews();
    }

    private void bindSendViews() {
        sendLayout = (RelativeLayout) findViewById(R.id.footer_send);
        sendChangeButton = (ImageView) findViewById(R.id.footer_send_change);
        contentEdit = (EditText) findViewById(R.id.footer_send_content);
        optionButton = (ImageView) findViewById(R.id.footer_send_option_btn);
        final TextView sendButton = (TextView) findViewById(R.id.footer_send_btn_send);

        // change_button to menu_layout slowly
        sendChangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuLayout(true);
            }
        });

        // Touching the field closes the grid. Returning false lets the EditText still handle the
        // touch itself.
        contentEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideOptionLayout();
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: "  " shows the option button while "hi "
                // shows send. INVISIBLE keeps each button's space, so one replaces the other in
                // place.
                if (s.toString().trim().length() > 0) {
                    sendButton.setVisibility(VISIBLE);
                    optionButton.setVisibility(INVISIBLE);
                } else {
                    optionButton.setVisibility(VISIBLE);
                    sendButton.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        optionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first either way. When the grid closes, the field takes
                // focus and the keyboard reopens, so this one button toggles between grid and
                // keyboard.
                hideKeyboard();


                if (optionLayout.getVisibility() != VISIBLE) {
                    showOptionLayout();
                } else {
                    hideOptionLayout();
                    // 让 contentEdit 重新获取焦点并弹出软键盘
                    contentEdit.requestFocus();
                    showKeyboard(contentEdit);
                }
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the untrimmed text, then clears the field. Clearing fires the text
                // watcher, which swaps the send button back to the option button.
                listener.onSendText(contentEdit.getText().toString());
                contentEdit.getText().clear();
            }
        });
    }

    private void bindOptionViews() {
        optionLayout = (LinearLayout) findViewById(R.id.footer_option);
        GridView grid = (GridView) findViewById(R.id.footer_option_grid);

        optionItems = new ArrayList<>();
        optionAdapter = new FooterGridAdapter(context, optionItems);
        grid.setAdapter(optionAdapter);
    }

    private void bindMenuViews() {
        menuLayout = (LinearLayout) findViewById(R.id.footer_menu);
        ImageView changeButton = (ImageView) findViewById(R.id.footer_menu_change);

        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching from the menu to the send panel focuses the field and requests the
                // keyboard so typing can start at once.
                showSendLayout();
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
            }
        });
    }

    private void bindMoreActionViews() {
        moreActionLayout = (RelativeLayout) findViewById(R.id.footer_more_action);

        RelativeLayout delete = (RelativeLayout) findViewById(R.id.more_action_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick();
            }
        });

        RelativeLayout back = (RelativeLayout) findViewById(R.id.more_action_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackClick();
            }
        });
    }

    /**
     * setButtonMenu passes false during setup, and the switch button passes true.
     */
    private void showMenuLayout(boolean withAnim) {
        hideKeyboard();

        if (withAnim) {
            menuLayout.startAnimation(LayoutAnimations.slideIn().getAnimation());
        }
        menuLayout.setVisibility(VISIBLE);
        sendLayout.setVisibility(GONE);
        optionLayout.setVisibility(GONE);

        invalidate();
    }

    private void showOptionLayout() {
        optionLayout.setVisibility(VISIBLE);
        invalidate();
    }

    public void hideOptionLayout() {
        // The slide-out animation plays whether or not the grid was showing.
        optionLayout.startAnimation(LayoutAnimations.slideOut().getAnimation());
        optionLayout.setVisibility(GONE);
        invalidate();
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        invalidate();
    }

    private void showKeyboard(View view) {
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        invalidate();
    }

    public void showSendLayout() {
        // Animates only when the send panel was hidden, so repeated calls don't replay the
        // slide-in.
        if (sendLayout.getVisibility() != VISIBLE) {
            sendLayout.startAnimation(LayoutAnimations.slideIn().getAnimation());
        }

        sendLayout.setVisibility(VISIBLE);
        menuLayout.setVisibility(GONE);
        optionLayout.setVisibility(GONE);
        invalidate();
    }

    /**
     * Same panel state as showSendLayout but without animation; used when there is no button menu.
     */
    public void resetToSendLayout() {
        sendLayout.setVisibility(VISIBLE);
        menuLayout.setVisibility(GONE);
        optionLayout.setVisibility(GONE);

        invalidate();
    }

    public void setSendContent(String text) {
        EditText textView = (EditText) findViewById(R.id.footer_send_content);
        // Setting the text fires the text watcher, so non-blank text shows the send button.
        textView.setText(text);
    }

    public void showMoreActionLayout() {
        moreActionLayout.setVisibility(VISIBLE);
        invalidate();
    }

    public void hideMoreActionLayout() {
        moreActionLayout.setVisibility(GONE);
        invalidate();
    }

    public void setButtonMenu(String menuText, ArrayList<Button> buttons, final FooterListener listener) {
        // The listener is stored first because every handler created below reports to it.
        this.listener = listener;

        final int COUNT = 3;
        // Without menu text or buttons, the send panel becomes the only input panel and its switch
        // button is removed. Otherwise the menu panel shows the buttons. The option grid is
        // rebuilt in both cases.
        if (TextUtils.isEmpty(menuText) || buttons == null || RainbowUtil.isEmptyValue(buttons)) {
            resetToSendLayout();

            // 隐藏 change_button 并解除该事件监听
            sendChangeButton.setVisibility(GONE);
            sendChangeButton.setOnClickListener(null);

            // 重新设置 contentEdit 的边距
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The new params carry no relative-position rules, only MATCH_PARENT and margins of
            // 12, 4, 4 and 4 dp (left, top, right, bottom).
            layoutParams.setMargins(RainbowUtil.dpToPx(context, 12), RainbowUtil.dpToPx(context, 4), RainbowUtil.dpToPx(context, 4), RainbowUtil.dpToPx(context, 4));
            contentEdit.setLayoutParams(layoutParams);
        } else {
            showMenuLayout(false);

            RelativeLayout[] layouts = new RelativeLayout[3];
            layouts[0] = (RelativeLayout) findViewById(R.id.button1);
            layouts[1] = (RelativeLayout) findViewById(R.id.button2);
            layouts[2] = (RelativeLayout) findViewById(R.id.button3);

            List<RelativeLayout> layoutList = new ArrayList<>();
            layoutList.add(layouts[0]);
            layoutList.add(layouts[1]);
            layoutList.add(layouts[2]);

            // Buttons fill the slots button1 to button3 in list order.
            for (int i=0; i<buttons.size(); i++) {
                final Button button = buttons.get(i);
                RelativeLayout layout = layoutList.get(i);
                layout.setVisibility(View.VISIBLE);

                // Each slot's children are found by tag, so the layout must tag them button_text
                // and button_spinner.
                final TextView buttonText = (TextView) layout.findViewWithTag("button_text");
                buttonText.setText(button.name);

                ImageView spinner = (ImageView) layout.findViewWithTag("button_spinner");

                // A button without sub-buttons reports itself directly. One with sub-buttons opens
                // a popup list and shows its spinner icon.
                if (button.sub_button == null || button.sub_button.isEmpty()) {
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onButtonClick(button);
                        }
                    });
                } else {
                    final ArrayList<ListViewItem> subItems = new ArrayList<>();
                    for (int j=0; j<button.sub_button.size(); j++) {
                        final Button sub_button = button.sub_button.get(j);

                        ListViewItem item = new ListViewItem();
                        item.text = sub_button.name;
                        item.onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                // Reads the field at click time, which then holds the popup that
                                // showed this item.
                                subButtonPopup.dismiss();
                                listener.onButtonClick(sub_button);
                            }
                        };

                        subItems.add(item);
                    }

                    final RelativeLayout fLayout = layout;
                    final String fMenuText = menuText;
                    final int fPosition = i;
                    fLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            // The popup is a third of the display wide, one column per button
                            // slot; for example, a 1080 px display gives 360 px.
                            int width = windowManager.getDefaultDisplay().getWidth() / COUNT;
                            subButtonPopup = new ListPopupWindow(context, R.style.sub_button_popup_background_anim_style, width, 17);
                            subButtonPopup.setTitle(fMenuText + "_" + fPosition + "_");
                            subButtonPopup.setItems(subItems);

                            // horizontal offset that centers the popup over the button
                            int offset = (width - fLayout.getWidth()) / 2;

                            // Android 7.0 (API 24) 及以上
                            if (Build.VERSION.SDK_INT >= 24) {
                                // On API 24 and up the popup is placed at window coordinates.
                                // Older versions anchor it as a drop-down under the button,
                                // shifted left by offset and 4 px down.
                                int[] location = new int[2];
                                fLayout.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                                // Example: a 360 px popup over a 300 px button gives offset 30, so
                                // the popup starts 30 px left of the button.
                                int startX = location[0] - offset;
                                // Lifts the popup by its estimated height: 48 dp per item plus one
                                // pixel per item and one more, then 4 px. For example, if dpToPx
                                // gives 192 px for two items, the top sits 192 + 3 + 4 = 199 px
                                // above the button.
                                int startY = location[1] - (RainbowUtil.dpToPx(context, 48 * subItems.size()) + subItems.size() + 1) - 4;

                                // show in parent
                                subButtonPopup.showAtLocation(fLayout, Gravity.NO_GRAVITY, startX, startY);
                            } else {
                                subButtonPopup.showAsDropDown(fLayout, -offset, 4);
                            }
                        }
                    });

                    spinner.setVisibility(View.VISIBLE);
                }
            }
        }

        // A fresh list on each call keeps repeated setButtonMenu calls from duplicating the three
        // entries.
        optionItems = new ArrayList<>();

        FooterGridItem imageItem = new FooterGridItem();
        imageItem.label = getResources().getString(R.string.footer_option_image);
        imageItem.iconRes = R.drawable.ic_add_image;
        imageItem.clickListener = new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                listener.onImageClick();
            }
        };
        optionItems.add(imageItem);

        FooterGridItem cameraItem = new FooterGridItem();
        cameraItem.label = getResources().getString(R.string.footer_option_camera);
        cameraItem.iconRes = R.drawable.ic_add_camera;
        cameraItem.clickListener = new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                listener.onCameraClick();
            }
        };
        optionItems.add(cameraItem);

        FooterGridItem locationItem = new FooterGridItem();
        locationItem.label = getResources().getString(R.string.footer_option_location);
        locationItem.iconRes = R.drawable.ic_add_location;
        locationItem.clickListener = new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                listener.onLocationClick();
            }
        };
        optionItems.add(locationItem);

        optionAdapter.setItems(optionItems);
    }

    public boolean isOptionShowing() {
        return optionLayout.getVisibility() == VISIBLE;
    }

    public boolean isInputIdle() {
        // Idle means the grid is hidden and InputMethodManager.isActive() returns false.
        return optionLayout.getVisibility() != VISIBLE && !inputMethodManager.isActive();
    }

    public void hideAllPanels() {
        // Hides the grid only when it is showing, so no slide-out plays otherwise, then hides the
        // keyboard if input is active.
        if (optionLayout.getVisibility() == VISIBLE) {
            hideOptionLayout();
        }

        // 隐藏软键盘
        if (inputMethodManager.isActive()) {
            hideKeyboard();
        }
    }

    public interface FooterListener {
        public void onSendText(String text);
        public void onImageClick();
        public void onCameraClick();
        public void onLocationClick();
        public void onButtonClick(Button button);

        public void onDeleteClick();
        public void onBackClick();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup's position came from the old display width and button location, so it is
        // dismissed on a configuration change instead of being left in place.
        if (subButtonPopup != null && subButtonPopup.isShowing()) {
            subButtonPopup.dismiss();
        }
    }

}
