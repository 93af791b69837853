/*
 * Binds one contact row of the picker list from the shared contact list and the selection type
 * given at construction. The index header shows only where the letter changes from the row above,
 * so it relies on the list being grouped by letter, as ContactsLoader.load sorts it. The checkbox
 * mirrors Contact.isSelected at bind time, so it changes only when the row is bound again. A tap
 * reports the row's position and contact to the listener.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevio.pontos.contacts.presenter.ContactSelectListener;
import com.telnevio.rainbow.main.R;

import java.util.List;

/**
 * A contact row: its index letter above the first contact of each letter, name, number, and in
 * multiple choice (selection type 0) a box showing whether it is chosen. A tap goes to the
 * listener.
 */
public class ContactItemDelegate implements AdapterDelegate<List<Contact>> {

    private ContactSelectListener listener;
    private int selectionType;

    public ContactItemDelegate(ContactSelectListener listener, int selectionType) {
        this.listener = listener;
        this.selectionType = selectionType;
    }

    @Override
    public boolean isForViewType(List<Contact> contacts, int position) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_listview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(List<Contact> contacts, RecyclerView.ViewHolder viewHolder, final int position) {
        ContactHolder holder = (ContactHolder) viewHolder;
        final Contact contact = contacts.get(position);
        // Example: indexes A, A, B give headers at positions 0 and 2 only. Position 0 is tested
        // first, so position - 1 is never read out of range.
        boolean firstOfIndex = position == 0 || !contacts.get(position - 1).getIndex().equals(contact.getIndex());
        holder.index.setVisibility(firstOfIndex ? View.VISIBLE : View.GONE);
        // The text is set on every bind, hidden or not, so a recycled holder's header always
        // carries this row's letter.
        holder.index.setText(contact.getIndex());
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getNumber());
        // Type 0 is multiple choice; for any other type the box is hidden.
        if (selectionType == 0) {
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setImageResource(contact.isSelected() ? R.drawable.ic_checkbox_checked_48dp : R.drawable.ic_checkbox_uncheck_48dp);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // A new click listener is set on each bind, replacing the one from the holder's previous
        // row; it reports the position captured at this bind.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(position, contact);
            }
        });
    }

    private static class ContactHolder extends RecyclerView.ViewHolder {
        TextView index;
        View row;
        TextView name;
        TextView phone;
        ImageView select;

        ContactHolder(View view) {
            super(view);
            index = (TextView) view.findViewById(R.id.text_view_index);
            row = view.findViewById(R.id.layout_contact);
            name = (TextView) view.findViewById(R.id.text_view_name);
            phone = (TextView) view.findViewById(R.id.text_view_phone);
            select = (ImageView) view.findViewById(R.id.image_view_select);
        }
    }
}
