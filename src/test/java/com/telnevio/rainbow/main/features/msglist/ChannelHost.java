package com.telnevio.rainbow.main.features.msglist;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telnevio.rainbow.start.StartApp;

import org.robolectric.shadows.ShadowDialog;

/** The user's way from log-in to a channel's message list, and taps on what the screen shows. */
public final class ChannelHost {

    private ChannelHost() {
    }

    /** Logs alice in and returns the main screen (channels tab first). */
    public static Activity home(Application app) throws Exception {
        StartApp.logIn(app, "alice", "abc123");
        return StartApp.start(shadowOf(app).getNextStartedActivity());
    }

    /** Taps the channel row in the main screen's channels tab and starts the message list it opens. */
    public static Activity openChannel(Application app, Activity home, String name) throws Exception {
        tap(home.getWindow().getDecorView(), name);
        return StartApp.start(next(app));
    }

    public static Intent next(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next;
    }

    /** Taps the view that shows text, as a finger would: the nearest clickable view around it (or a list row). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("not on screen: " + text + " in " + StartApp.texts(root), view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                StartApp.idle();
                return;
            }
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                StartApp.idle();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    /** Long-presses the view that shows text: the nearest long-clickable view around it. */
    public static void longPress(View root, String text) {
        for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isLongClickable() && v.performLongClick()) {
                StartApp.idle();
                return;
            }
        }
        throw new AssertionError("nothing to long-press at " + text);
    }

    /** Taps text in the dialog shown last (menus, action sheets, confirmations). */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps text in the popup window shown last (a menu button's sub-buttons). */
    public static void tapInPopup(String text) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        tap(popup.getContentView(), text);
    }

    /** Taps a footer menu button, then (when given) one of the sub-buttons it pops up. */
    public static void menu(Activity list, String button, String... sub) {
        tap(list.getWindow().getDecorView(), button);
        for (String s : sub) {
            tapInPopup(s);
        }
    }

    /** The list row (a direct child of a RecyclerView) that shows text. */
    public static View row(View root, String text) {
        for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.support.v7.widget.RecyclerView) {
                return v;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + StartApp.texts(root));
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String screen(Activity activity) {
        return StartApp.texts(StartApp.screen(activity)).toString();
    }
}
