/*
 * Backs a RecyclerView of contacts, handing view-type lookup, holder creation and binding to a
 * delegates manager, while it owns only the list and the change notices. The list starts empty, so
 * no rows show until setContacts supplies one.
 */
package com.telnevio.pontos.contacts.presenter;

import android.support.v7.DelegatesManager;
import android.support.v7.Contact;
import android.support.v7.ContactItemDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Row types and binding are delegated to typeManager, which holds a single ContactItemDelegate built from the
 * listener and selection type.
 */
public class ContactsAdapter extends RecyclerView.Adapter {

    private ArrayList<Contact> contacts;
    private DelegatesManager<List<Contact>> typeManager;


    ContactsAdapter(ContactSelectListener listener, int selectionType) {
        contacts = new ArrayList<>();
        typeManager = new DelegatesManager<>();
        typeManager.addDelegate(new ContactItemDelegate(listener, selectionType));
    }

    @Override
    public int getItemViewType(int position) {
        return typeManager.getItemViewType(contacts, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return typeManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds by the holder's layout position rather than by the position argument.
        typeManager.onBindViewHolder(contacts, holder, holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setContacts(ArrayList<Contact> contacts) {
        // Keeps the caller's list itself, not a copy, then redraws every row.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void refreshItem(int position, Contact contact) {
        // The contact goes as a change payload; with no payload-aware bind here, RecyclerView
        // falls back to a full bind of that row.
        notifyItemChanged(position, contact);
    }
}
