/*
 * Shows the device's contacts for picking, after asking for the contacts permission, and reports
 * the choice by a local broadcast. Contacts load each time the window gains focus. The full list,
 * the selected list and the select-all flag are state shared by the tap, select-all, search and
 * index handlers, while the view delegate only draws. Intent extra "type" picks the mode: 0 lets
 * the user toggle several contacts and then confirm, and 1 returns the first tapped contact at
 * once. The confirmed flag must be set before finishing so that onDestroy does not also send the
 * cancel result.
 */
package com.telnevio.pontos.contacts.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import com.telnevio.rainbow.common.base.BasePresenterActivity;
import android.support.v7.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import com.telnevio.rainbow.main.R;
import android.support.v7.Contact;
import android.support.v7.ContactsLoader;
import android.support.v7.ContactsView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.view.IndexView;

import java.util.ArrayList;

/**
 * Contact picker. Every exit broadcasts action "extra_result_contacts": result 1 with the chosen
 * list, or result 0 from onDestroy when nothing was confirmed and the screen is not being recreated.
 */
public class ContactsActivity extends BasePresenterActivity<ContactsView> {

    /**
     * Full list from the provider; search shows a separate filtered list and never changes this
     * one, so clearing the query can redraw it whole.
     */
    private ArrayList<Contact> contacts;
    /**
     * Contacts chosen so far, in tap order; select-all replaces it with a new list rather than
     * clearing it.
     */
    private ArrayList<Contact> selectedContacts;
    /**
     * Mirrors the select-all button: true after select-all, or after single taps have selected as
     * many contacts as the full list holds.
     */
    private boolean allSelected = false;
    /**
     * Set just before each successful sendResult; onDestroy reads it to skip the cancel broadcast.
     */
    private boolean confirmed;
    /**
     * Kept so the permission request, which runs inside a Runnable, can cast it back to the
     * Activity.
     */
    private Context context;

    private ContactsLoader provider;

    /**
     * Read from intent extra "type"; 0 is multi-select, 1 is single pick, and any other value
     * leaves taps with no effect because the switch has no default.
     */
    private int selectionType;

    public static Intent createIntent(Context context) {
        return new Intent(context, ContactsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        context = this;
        provider = new ContactsLoader(context);
    }

    private void loadContacts() {
        // The callback is raw, so the granted flag arrives as Object and is cast to Boolean.
        requestPermissions(new Action1() {
            @Override
            public void call(Object o) {
                handlePermission((Boolean) o);
            }

            public void handlePermission(Boolean granted) {
                if (granted) {
                    // Replaces the list reference; a null or empty load draws nothing, so the view
                    // keeps whatever it held.
                    contacts = provider.load();
                    if (contacts != null && contacts.size() != 0) {
                        showContacts();
                    }
                } else {
                    // Denial closes the screen; confirmed is still false, so onDestroy then
                    // broadcasts result 0.
                    ToastUtil.show(ContactsActivity.this, R.string.contacts_permission_not_required);
                    finish();
                }
            }

        }, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, not just the first, so getting focus back, for example after
        // the permission dialog closes, reloads the list.
        if (hasFocus) {
            loadContacts();
        }
    }

    @Override
    protected void bindEventListener() {

        selectionType = getIntent().getIntExtra("type", 0);

        ContactsAdapter adapter = new ContactsAdapter(new ContactSelectListener() {
            @Override
            public void onItemSelected(int position, Contact contact) {
                switch (selectionType) {
                    case 0:
                        // Multi-select: a tap toggles the contact's flag and keeps
                        // selectedContacts in step with it.
                        if (contact.isSelected()) {
                            // 移除
                            contact.setSelected(false);
                            selectedContacts.remove(contact);
                            // Removing any one contact always clears the select-all state.
                            allSelected = false;
                            viewDelegate.setSelectAllState(0);
                        } else {
                            // 新增
                            contact.setSelected(true);
                            selectedContacts.add(contact);
                            // Select-all turns on when the counts meet, e.g. the third pick in a
                            // list of three gives 3 == 3.
                            if (selectedContacts.size() == contacts.size()) {
                                allSelected = true;
                                viewDelegate.setSelectAllState(1);
                            }
                        }
                        // Confirm is enabled only while at least one contact is chosen.
                        if (selectedContacts.size() > 0) {
                            viewDelegate.setSelectedCount(selectedContacts.size());
                            viewDelegate.enableConfirm();
                        } else {
                            viewDelegate.setSelectedCount(0);
                            viewDelegate.disableConfirm();
                        }
                        // Redraws only the tapped row, at the position the adapter reported.
                        viewDelegate.refreshItem(position, contact);
                        break;
                    case 1:
                        // Single pick: nothing is toggled; the tapped contact is sent at once and
                        // the screen finishes.
                        selectedContacts.add(contact);
                        confirmed = true;
                        sendResult(1);
                        break;
                }
            }
        }, selectionType);

        viewDelegate.setAdapter(adapter);

        viewDelegate.setIndexListener(new IndexView.IndexListener() {
            @Override
            public void onIndexSelected(int position, String name) {
                // 查找position
                int pos = provider.findIndexPosition(name);
                // findIndexPosition gives -1 when nothing matches the index name, and the list
                // then stays where it is.
                if (pos != -1) {
                    viewDelegate.scrollTo(pos);
                }
            }

            @Override
            public void onTouchStart() {
                // loadMore loads nothing; it only may show the index view.
                loadMore();
            }
        });

        viewDelegate.setSearchListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A blank or whitespace-only query restores the full list and the index; any other
                // text filters on the trimmed query and hides the index.
                if (TextUtils.isEmpty(newText.trim())) {
                    showContacts();
                    viewDelegate.showIndexView();
                } else {
                    filterContacts(newText.trim());
                    viewDelegate.hideIndexView();
                }
                return false;
            }
        });

        viewDelegate.addScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        viewDelegate.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so the finish inside sendResult does not also trigger the cancel
                // broadcast.
                confirmed = true;
                sendResult(1);
            }
        });

        viewDelegate.setSelectAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    allSelected = true;
                    viewDelegate.setSelectAllState(1);
                    // A fresh list keeps contacts that were already selected from being added
                    // twice.
                    selectedContacts = new ArrayList<>();
                    for (Contact contact : contacts) {
                        contact.setSelected(true);
                        selectedContacts.add(contact);
                    }
                    // Select-all covers the full list, not a filtered one, and redraws the full
                    // list even while a search is active.
                    viewDelegate.setContacts(contacts);
                    viewDelegate.setSelectedCount(selectedContacts.size());
                    viewDelegate.enableConfirm();
                } else {
                    allSelected = false;
                    for (Contact contact : contacts) {
                        contact.setSelected(false);
                    }
                    // Deselecting also swaps in a new empty list.
                    selectedContacts = new ArrayList<>();
                    viewDelegate.setContacts(contacts);
                    viewDelegate.setSelectedCount(0);
                    viewDelegate.disableConfirm();
                    viewDelegate.setSelectAllState(0);
                }
            }
        });
    }

    @Override
    protected Class<ContactsView> getDelegateClass() {
        return ContactsView.class;
    }

    /**
     * Posts the request to the UI thread; through RxPermissions' request, the callback receives
     * one Boolean that is true only when every listed permission is granted.
     */
    private void requestPermissions(final Action1<Boolean> callback, final String... permissions) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions((Activity) context)
                        .request(permissions)
                        .subscribe(callback, new Action1() {
                            @Override
                            public void call(Object o) {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable throwable) {

                            }
                        });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (!confirmed && !isChangingConfigurations()) {
            // Reuses the launch intent, so the cancel broadcast carries its extras, such as
            // "type", but no contacts list.
            Intent intent = getIntent();
            intent.setAction("extra_result_contacts");
            intent.putExtra("result", 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    private void showContacts() {
        // Sends the full list with the provider's indexes; selectionType lets the view draw rows
        // for the current mode.
        viewDelegate.showContacts(contacts, provider.getIndexes(), selectionType);
    }

    private void loadMore() {
        if (provider.isIndexEnabled()) {
            int lastVisiblePos = viewDelegate.getLastVisiblePosition();
            // Fires only while the index is enabled and the last visible position is at least 20.
            if (lastVisiblePos >= 20) {
                viewDelegate.showIndexView();
            }
        }
    }

    private void sendResult(int resultCode) {
        // A new intent, unlike onDestroy's, so only result and contacts go out.
        Intent intent = new Intent();
        intent.setAction("extra_result_contacts");
        intent.putExtra("result", resultCode);
        intent.putExtra("contacts", selectedContacts);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // finish leads to onDestroy; both callers set confirmed first, so this is the only result
        // broadcast.
        finish();
    }

    private void filterContacts(String text) {
        ArrayList<Contact> filteredList = new ArrayList<>();
        for (Contact contact : contacts) {
            // Matching is a case-sensitive substring test on the name or the number. The else-if adds a
            // contact matching both only once.
            if (contact.getName().contains(text)) {
                filteredList.add(contact);
            } else if (contact.getNumber().contains(text)) {
                filteredList.add(contact);
            }
        }
        // Only the view receives the filtered list; contacts stays whole.
        viewDelegate.setContacts(filteredList);
    }
}
