/*
 * Builds a top bar from a layout with a close button, a title, a search button, an embedded
 * SearchView and a menu button, each of which XML attributes can hide. The constructor reads those
 * attributes into flag fields, then initViews looks up each child and applies the flags, so the
 * flags must be set before initViews runs. Half the display width is computed once and is reused
 * both as the menu popup's width and in its drop-down offset. setMenuItems must receive a
 * non-empty list before the menu button or toggleMenu has any effect, and configureSearch restyles
 * the SearchView's internal children.
 */
package com.telnevio.rainbow.main.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HeaderBar extends RelativeLayout {

    private ImageView closeButton;
    private TextView titleView;
    private ImageView searchButton;
    private ImageView menuButton;

    private MenuPopupWindow menuPopup;
    private Context context;

    /**
     * Half the screen width in pixels, read once at construction; for example, a 1080-pixel-wide
     * display gives 540.
     */
    private int halfDisplayWidth;

    /**
     * Filled from the HeaderBar styleable attributes. Each flag defaults to false, so every part
     * is visible unless the XML says otherwise.
     */
    private boolean closeHidden = false;
    private boolean menuHidden = false;
    private boolean searchHidden = false;
    private boolean titleHidden = false;

    private SearchView searchView;

    /**
     * Comes from the titleText attribute. A missing attribute becomes the empty string, so the
     * title view is never given null.
     */
    private String titleText;

    public interface ToolBarClickListener {
        void onToolBarClick();
    }

    /**
     * Stays null until setToolBarOnClickListener is called, and taps on the search button are
     * ignored while it is null.
     */
    private ToolBarClickListener toolBarClickListener = null;

    public HeaderBar(Context context) {
        this(context, null);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because it is cast to one here to read the display width
     * and again later to forward back presses.
     */
    public HeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The layout is inflated into this view, so the findViewById calls in initViews can only
        // find the children after this line.
        LayoutInflater.from(context).inflate(R.layout.header_bar, this);

        halfDisplayWidth = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 2);

        TypedArray tyArr = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar);
        closeHidden = tyArr.getBoolean(R.styleable.HeaderBar_hideClose, false);
        menuHidden = tyArr.getBoolean(R.styleable.HeaderBar_hideMenu, false);
        searchHidden = tyArr.getBoolean(R.styleable.HeaderBar_hideSearch, false);
        titleHidden = tyArr.getBoolean(R.styleable.HeaderBar_hideTitle, false);

        titleText = tyArr.getString(R.styleable.HeaderBar_titleText);
        if (titleText == null) {
            titleText = "";
        }

        // The array is recycled only once every attribute has been copied into fields, because it
        // must not be read after recycling.
        tyArr.recycle();

        initViews();
    }

    private void initViews() {
        initCloseButton();
        initTitleView();
        initSearchButton();
        initMenuButton();
    }

    private void initCloseButton() {
        closeButton = (ImageView) findViewById(R.id.header_bar_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });

        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        if (closeHidden) {
            closeButton.setVisibility(View.GONE);
        }
    }

    private void initTitleView() {
        titleView = (TextView) findViewById(R.id.header_bar_title);
        titleView.setText(titleText);

        if (titleHidden) {
            titleView.setVisibility(View.GONE);
        }
    }

    private void initSearchButton() {
        searchButton = (ImageView) findViewById(R.id.header_bar_search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolBarClickListener != null)
                    toolBarClickListener.onToolBarClick();
            }
        });

        if (searchHidden) {
            searchButton.setVisibility(View.GONE);
        }

        // The SearchView is only looked up here, and its styling is left to configureSearch.
        searchView = (SearchView) findViewById(R.id.header_search_view);
    }

    /**
     * No click listener is set here, so the button opens nothing until setMenuItems installs one.
     */
    private void initMenuButton() {
        menuButton = (ImageView) findViewById(R.id.header_bar_menu);

        if (menuHidden) {
            menuButton.setVisibility(View.GONE);
        }
    }

    public void setToolBarOnClickListener(ToolBarClickListener listener) {
        this.toolBarClickListener = listener;
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(context.getString(resId));
    }

    /**
     * An empty list changes nothing: no popup is created, and the button keeps the visibility that
     * hideMenu gave it. A non-empty list replaces any earlier popup and makes the button visible
     * even when hideMenu was set.
     */
    public void setMenuItems(ArrayList<ListViewItem> menuItemArr) {
        if (!menuItemArr.isEmpty()) {
            menuPopup = new MenuPopupWindow(context, menuItemArr, halfDisplayWidth);
            menuButton.setVisibility(View.VISIBLE);

            // The popup content must be focusable in touch mode to receive key events, which the
            // key listener below relies on.
            menuPopup.getContentView().setFocusableInTouchMode(true);

            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMenu();
                }
            });

            // While the popup has focus, the menu key toggles it closed and is consumed, and all
            // other keys pass through.
            menuPopup.getContentView().setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consume = false;
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        toggleMenu();
                        consume = true;
                    }
                    return consume;
                }
            });
        }
    }

    /**
     * Does nothing until setMenuItems has created a popup. Otherwise it either dismisses a showing
     * popup or drops it below the menu button, shifted right by half the display width minus 5dp
     * and down by 1dp.
     */
    public void toggleMenu() {
        if (menuPopup != null) {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                menuPopup.showAsDropDown(menuButton, halfDisplayWidth - RainbowUtil.dpToPx(context, 5f), RainbowUtil.dpToPx(context, 1f));
            }
        }
    }

    /**
     * Expands the SearchView, gives it focus, and then restyles its inner text field and icons.
     * The text is white at 16sp. A msgType of 5 selects the channel search hint, and every other
     * value selects the generic search hint.
     */
    public void configureSearch(int msgType) {
        //用于搜索框配置
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.requestFocus();

        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)
                searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        searchAutoComplete.setHintTextColor(getContext().getResources().getColor(R.color.search_view_hint));

        if (msgType == 5) {
            searchAutoComplete.setHint(R.string.channel_search_tip);
        } else {
            searchAutoComplete.setHint(R.string.toolbar_action_search);
        }

        AutoCompleteTextView mTextView = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);

        // The cursor drawable is set by writing TextView's private mCursorDrawableRes field
        // through reflection. If the field cannot be found or set, the exception is printed and
        // the default cursor stays.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(mTextView, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local variable shadows the field of the same name. It holds the SearchView's own
        // search icon, not the bar's search button.
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search_white_24dp);

        ImageView searchMagIcon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        searchMagIcon.setImageResource(R.drawable.ic_search_white_24dp);

        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.ic_close_white_24dp);
    }

    /**
     * The listener receives query events from the embedded SearchView found in initSearchButton.
     */
    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
        this.searchView.setOnQueryTextListener(listener);
    }
}
