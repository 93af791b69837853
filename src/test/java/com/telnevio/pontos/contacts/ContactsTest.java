/*
 * Tests the JS API getContacts from a page to the contact picker and back, with a contacts
 * provider played in memory. Each test resets the process, seeds three contacts through the
 * resolver, and calls the API through JsPage. It then drives the picker activity started from
 * ChannelHost.next(app) and reads the answer that reaches the page's callback.
 */
package com.telnevio.pontos.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telnevio.pontos.contacts.presenter.ContactsActivity;
import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.ChannelHost;
import com.telnevio.rainbow.start.JsPage;
import com.telnevio.rainbow.start.StartApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** A page asks for the phone's contacts (JS API getContacts): the contact picker reads Android's contacts provider. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsTest {

    private Application app;
    private JsPage page;

    /** The phone's address book (Android's contacts provider): name and number rows. */
    public static class AddressBook extends ContentProvider {
        /**
         * This list is static, so it outlives each Application. freshProcess walks only
         * src/main/java and stubs, not this test class, so setUp clears it by hand.
         */
        static final List<String[]> phones = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and order are ignored, so every query returns all rows in
            // insertion order. Any sorting the test expects must therefore come from the picker.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] phone : phones) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Only the number and display-name columns get values; every other requested
                    // column is null.
                    row[c] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[c]) ? phone[1]
                            : ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[c]) ? phone[0] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            phones.add(new String[]{values.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
                    values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)});
            // The appended segment is the row's 1-based position: the third insert returns the URI
            // with "/3".
            return Uri.withAppendedPath(uri, String.valueOf(phones.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // This runs before getApplication, as freshProcess requires, so the new Application meets
        // reset singletons.
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        AddressBook.phones.clear();
        // Registering under the contacts authority routes the resolver's Phone.CONTENT_URI calls
        // to AddressBook, so it must come before the addContact calls below.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        addContact("王伟", "138-0000-1111");
        addContact("Bob Li", "139 0000 2222");
        addContact("Carol", "137-0000-3333");
        // Stands in for the user's "allow" on the contacts permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A bare activity serves as the browser; JsPage runs the plugins in its context.
        page = new JsPage(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    @Test
    public void pageGetsTheOneContactTapped() throws Exception {
        String call = page.call("getContacts", "{\"type\":1}");
        // The picker is started by hand from the intent that ChannelHost.next returns.
        Activity picker = StartApp.start(ChannelHost.next(app));
        // sorted by index letter, numbers without separators
        assertEquals("[B, Bob Li, 13900002222, C, Carol, 13700003333, W, 王伟, 13800001111]",
                StartApp.texts(picker.findViewById(R.id.recycler_view_contacts)).toString());

        // With type 1, this single tap is the whole choice: no confirm is pressed before the
        // answer is read.
        ChannelHost.tap(picker.getWindow().getDecorView(), "Bob Li");

        JSONObject answer = page.answer(call);
        assertEquals(ApiConfig.Status.OK.getCode(), answer.getInt("status"));
        assertEquals("{\"contacts\":[{\"name\":\"Bob Li\",\"phone\":\"13900002222\"}]}", answer.getJSONObject("message").toString());
    }

    @Test
    public void pageGetsEveryContactChecked() throws Exception {
        // Without type, the picker lets several contacts be checked and answers only on confirm.
        String call = page.call("getContacts", "{}");
        Activity picker = StartApp.start(ChannelHost.next(app));

        ChannelHost.tap(picker.getWindow().getDecorView(), "王伟");
        ChannelHost.tap(picker.getWindow().getDecorView(), "Carol");
        picker.findViewById(R.id.button_confirm).performClick();

        JSONObject answer = page.answer(call);
        // The expected order, 王伟 then Carol, follows the taps and not the list's C-before-W order.
        assertEquals("{\"contacts\":[{\"name\":\"王伟\",\"phone\":\"13800001111\"},{\"name\":\"Carol\",\"phone\":\"13700003333\"}]}",
                answer.getJSONObject("message").toString());
    }

    @Test
    public void pickerTurnedWhileOpenStillAnswersWithTheContactTapped() throws Exception {
        String call = page.call("getContacts", "{\"type\":1}");
        ActivityController<ContactsActivity> picker = Robolectric.buildActivity(ContactsActivity.class, ChannelHost.next(app)).setup();

        // recreate plays a rotation while the picker is open; the tap goes to the new instance.
        picker.recreate().windowFocusChanged(true);
        StartApp.idle();
        ChannelHost.tap(picker.get().getWindow().getDecorView(), "Bob Li");

        JSONObject answer = page.answer(call);
        assertEquals(ApiConfig.Status.OK.getCode(), answer.getInt("status"));
        assertEquals("{\"contacts\":[{\"name\":\"Bob Li\",\"phone\":\"13900002222\"}]}", answer.getJSONObject("message").toString());
    }

    @Test
    public void leavingThePickerTellsThePageTheUserCancelled() throws Exception {
        String call = page.call("getContacts", "{\"type\":1}");
        ActivityController<ContactsActivity> picker = Robolectric.buildActivity(ContactsActivity.class, ChannelHost.next(app)).setup();
        picker.windowFocusChanged(true);
        StartApp.idle();

        picker.get().onBackPressed();
        // The full teardown after back is part of the case, since the cancel answer may be sent
        // only once the picker is gone.
        picker.pause().stop().destroy();

        // Leaving the picker without a choice answers with USER_CANCEL instead of OK.
        assertEquals(ApiConfig.Status.USER_CANCEL.getCode(), page.answer(call).getInt("status"));
    }
}
