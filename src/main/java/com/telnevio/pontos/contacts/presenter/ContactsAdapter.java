package com.telnevio.pontos.contacts.presenter;

import android.support.v7.agu;
import android.support.v7.vh;
import android.support.v7.vk;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Row types and binding are delegated to typeManager, which holds a single vk built from the
 * listener and selection type.
 */
public class ContactsAdapter extends RecyclerView.Adapter {

    private ArrayList<vh> contacts;
    private agu<List<vh>> typeManager;


    ContactsAdapter(ContactSelectListener listener, int selectionType) {
        contacts = new ArrayList<>();
        typeManager = new agu<>();
        typeManager.a(new vk(listener, selectionType));
    }

    @Override
    public int getItemViewType(int position) {
        return typeManager.a(contacts, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return typeManager.a(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's layout position is used here instead of the position argument.
        typeManager.a(contacts, holder, holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setContacts(ArrayList<vh> contacts) {
        // Keeps the caller's list without copying and rebinds every row.
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void refreshItem(int position, vh contact) {
        // Passes the contact as the change payload so the row can be updated in part.
        notifyItemChanged(position, contact);
    }
}
