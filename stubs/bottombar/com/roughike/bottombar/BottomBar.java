package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BottomBar (com.roughike:bottom-bar): a small working replacement. A row of tabs
 * built from the tab xml resource named by the layout attribute bb_tabXmlResource, in the
 * library's format:
 * {@code <tabs><tab id="@+id/..." icon="@drawable/..." title="..."/></tabs>}.
 * A tapped tab is first offered to the TabSelectionInterceptor (also when it is already
 * selected); unless that intercepts, it becomes the selected tab.
 */
public class BottomBar extends LinearLayout {

    private static final String TAB_XML_ATTRIBUTE = "bb_tabXmlResource";

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentTabPosition;
    private TabSelectionInterceptor tabSelectionInterceptor;
    private boolean badgesHideWhenActive = true;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        int tabXml = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (TAB_XML_ATTRIBUTE.equals(attrs.getAttributeName(i))) {
                    // Only this one attribute is read, matched by its name in any namespace. The
                    // library's other bb_ layout attributes, such as its tab colours, are ignored
                    // here.
                    tabXml = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (tabXml != 0) {
            addTabs(tabXml);
        }
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        this.tabSelectionInterceptor = interceptor;
    }

    public void setBadgesHideWhenActive(boolean hideWhenSelected) {
        this.badgesHideWhenActive = hideWhenSelected;
        if (!tabs.isEmpty()) {
            tabs.get(currentTabPosition).select(hideWhenSelected);
        }
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public void selectTabAtPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position
                    + ". This BottomBar has " + tabs.size() + " tabs.");
        }
        tabs.get(currentTabPosition).deselect();
        tabs.get(position).select(badgesHideWhenActive);
        currentTabPosition = position;
    }

    private void handleClick(BottomBarTab newTab) {
        BottomBarTab oldTab = tabs.get(currentTabPosition);
        if (tabSelectionInterceptor != null
                && tabSelectionInterceptor.shouldInterceptTabSelection(oldTab.getId(), newTab.getId())) {
            return;
        }
        selectTabAtPosition(newTab.getIndexInTabContainer());
    }

    private void addTabs(int tabXml) {
        XmlResourceParser parser = getResources().getXml(tabXml);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Can't read the tabs of BottomBar", e);
        } finally {
            parser.close();
        }
        if (!tabs.isEmpty()) {
            // The first tab is always selected at start, because this stub reads no default-tab
            // attribute as the library does.
            tabs.get(0).select(badgesHideWhenActive);
        }
    }

    private void addTab(XmlResourceParser parser) {
        final BottomBarTab tab = new BottomBarTab(getContext());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            if ("id".equals(name)) {
                tab.setId(parser.getAttributeResourceValue(i, View.NO_ID));
            } else if ("icon".equals(name)) {
                // Only id, icon and title are read from each tab element. Other tab attributes
                // that the library accepts, such as per-tab colours, are ignored here.
                tab.setIconResId(parser.getAttributeResourceValue(i, 0));
            } else if ("title".equals(name)) {
                int titleRes = parser.getAttributeResourceValue(i, 0);
                tab.setTitle(titleRes != 0 ? getContext().getString(titleRes) : parser.getAttributeValue(i));
            }
        }
        tab.setIndexInContainer(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(tab);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
}
