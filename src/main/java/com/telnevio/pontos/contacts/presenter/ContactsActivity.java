package com.telnevio.pontos.contacts.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import com.telnevio.rainbow.common.base.BasePresenterActivity;
import android.support.v7.agy;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.vg;
import android.support.v7.vh;
import android.support.v7.vi_2;
import android.support.v7.vj;
import android.support.v7.vl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.pontos.contacts.common.IndexView;

import java.util.ArrayList;

/**
 * Contact picker. Every exit broadcasts action "extra_result_contacts": result 1 with the chosen
 * list, or result 0 from onDestroy when nothing was confirmed.
 */
public class ContactsActivity extends BasePresenterActivity<vl> {

    private ArrayList<vh> contacts;
    private ArrayList<vh> selectedContacts;
    private boolean allSelected = false;
    private boolean confirmed;
    private Context context;

    private vi_2 provider;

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
        // The contacts list stays empty until READ_CONTACTS is granted and loadContacts fills it.
        provider = vj.a(context);
    }

    private void loadContacts() {
        requestPermissions(new Action1() {
            @Override
            public void call(Object o) {
                handlePermission((Boolean) o);
            }

            // On denial the activity finishes. A null or empty provider result leaves the list
            // unshown.
            public void handlePermission(Boolean granted) {
                if (granted) {
                    contacts = provider.b();
                    if (contacts != null && contacts.size() != 0) {
                        showContacts();
                    }
                } else {
                    agy.a(ContactsActivity.this, vg.f.contacts_permission_not_required);
                    finish();
                }
            }

        }, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus gain, so the permission request and reload repeat each time the
        // window comes back to the front.
        if (hasFocus) {
            loadContacts();
        }
    }

    @Override
    protected void bindEventListener() {

        // A missing "type" extra gives 0, multi-select. Type 1 returns the first tapped contact at
        // once.
        selectionType = getIntent().getIntExtra("type", 0);

        ContactsAdapter adapter = new ContactsAdapter(new ContactSelectListener() {
            @Override
            public void onItemSelected(int position, vh contact) {
                switch (selectionType) {
                    case 0:
                        if (contact.f()) {
                            // 移除
                            contact.a(false);
                            selectedContacts.remove(contact);
                            allSelected = false;
                            viewDelegate.a(0);
                        } else {
                            // 新增
                            contact.a(true);
                            selectedContacts.add(contact);
                            // The list is full when its size reaches the contact count: with 3
                            // contacts, the third pick turns on select-all.
                            if (selectedContacts.size() == contacts.size()) {
                                allSelected = true;
                                viewDelegate.a(1);
                            }
                        }
                        // Counter and confirm state follow the size after the toggle. At 0 the
                        // other state is shown.
                        if (selectedContacts.size() > 0) {
                            viewDelegate.c(selectedContacts.size());
                            viewDelegate.e();
                        } else {
                            viewDelegate.c(0);
                            viewDelegate.d();
                        }
                        viewDelegate.a(position, contact);
                        break;
                    case 1:
                        // Set confirmed before sendResult so that onDestroy, triggered by finish,
                        // skips the result-0 broadcast.
                        selectedContacts.add(contact);
                        confirmed = true;
                        sendResult(1);
                        break;
                }
            }
        }, selectionType);

        viewDelegate.a(adapter);

        viewDelegate.a(new IndexView.IndexListener() {
            @Override
            public void onIndexSelected(int position, String name) {
                // 查找position
                int pos = provider.a(name);
                // A return of -1 means no row for that index letter, so the list does not scroll.
                if (pos != -1) {
                    viewDelegate.b(pos);
                }
            }

            @Override
            public void onTouchStart() {
                loadMore();
            }
        });

        viewDelegate.a(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A blank or whitespace-only query restores the full list. Other queries are
                // trimmed before matching.
                if (TextUtils.isEmpty(newText.trim())) {
                    showContacts();
                    viewDelegate.a();
                } else {
                    filterContacts(newText.trim());
                    viewDelegate.b();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        viewDelegate.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        viewDelegate.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                sendResult(1);
            }
        });

        viewDelegate.b(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all marks every loaded contact, not just the filtered rows, then rebinds
                // the full list.
                if (!allSelected) {
                    allSelected = true;
                    viewDelegate.a(1);
                    // A fresh list replaces the old one instead of clearing it, so a list already
                    // broadcast is left unchanged.
                    selectedContacts = new ArrayList<>();
                    for (vh contact : contacts) {
                        contact.a(true);
                        selectedContacts.add(contact);
                    }
                    viewDelegate.a(contacts);
                    viewDelegate.c(selectedContacts.size());
                    viewDelegate.e();
                } else {
                    allSelected = false;
                    for (vh contact : contacts) {
                        contact.a(false);
                    }
                    selectedContacts = new ArrayList<>();
                    viewDelegate.a(contacts);
                    viewDelegate.c(0);
                    viewDelegate.d();
                    viewDelegate.a(0);
                }
            }
        });
    }

    @Override
    protected Class<vl> getDelegateClass() {
        return vl.class;
    }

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
        // Reuses the launching intent, so its extras, such as "type", travel with result 0.
        if (!confirmed) {
            Intent intent = getIntent();
            intent.setAction("extra_result_contacts");
            intent.putExtra("result", 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    private void showContacts() {
        viewDelegate.a(contacts, provider.a(), selectionType);
    }

    private void loadMore() {
        if (provider.c()) {
            int lastVisiblePos = viewDelegate.c();
            // Fires only while provider.c() holds and the last visible position is at least 20.
            if (lastVisiblePos >= 20) {
                viewDelegate.a();
            }
        }
    }

    private void sendResult(int resultCode) {
        Intent intent = new Intent();
        intent.setAction("extra_result_contacts");
        intent.putExtra("result", resultCode);
        intent.putExtra("contacts", selectedContacts);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    private void filterContacts(String text) {
        ArrayList<vh> filteredList = new ArrayList<>();
        for (vh contact : contacts) {
            // Matching is a case-sensitive substring test on a() or b(). The else-if adds a
            // contact matching both only once.
            if (contact.a().contains(text)) {
                filteredList.add(contact);
            } else if (contact.b().contains(text)) {
                filteredList.add(contact);
            }
        }
        viewDelegate.a(filteredList);
    }
}
