/*
 * Holds and updates the contact picker's views for the screen that drives it; getView and
 * getContext are inherited from BaseView. initViews must run first, and setAdapter must run before
 * showContacts, setContacts or refreshItem, which forward to the adapter field. showContacts does
 * the first fill: rows, index letters, footer and the empty notice. setContacts later swaps only
 * the rows and the empty notice. The listener setters only attach the caller's handlers; selection
 * state, counts and whether confirm is enabled are all pushed in from outside.
 */
package android.support.v7;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnevio.pontos.contacts.presenter.ContactsAdapter;
import com.telnevio.rainbow.common.view.IndexView;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

/**
 * Views of the contact picker (ContactsActivity): search box, contact list with its side index,
 * and for multiple choice a footer with select-all, the chosen count and confirm.
 */
public class ContactsView extends BaseView {

    private ContactsAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private IndexView indexView;

    @Override
    public int getRootLayoutId() {
        return R.layout.contacts_activity_main;
    }

    @Override
    public void initViews() {
        recyclerView = getView(R.id.recycler_view_contacts);
        // The manager is kept in a field because scrollTo and getLastVisiblePosition use its
        // positioning methods, which RecyclerView itself does not offer.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        indexView = getView(R.id.index_view);
        // The footer shows a count of 0 before any contact is chosen.
        setSelectedCount(0);
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    @Override
    public int getTitle() {
        return R.string.contacts_title;
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_arrow_back_white_24dp;
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    public void setAdapter(ContactsAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Selection type 0 (several contacts) shows the footer; type 1 (one contact) does not.
     */
    public void showContacts(ArrayList<Contact> contacts, String[] indexes, int selectionType) {
        adapter.setContacts(contacts);
        // The letters are handed over as given; whether the side index is shown is set separately
        // through showIndexView and hideIndexView.
        indexView.setIndexs(indexes);
        getView(R.id.footer).setVisibility(selectionType == 0 ? View.VISIBLE : View.GONE);
        getView(R.id.text_view_empty).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike showContacts, this leaves the side index letters and the footer as they were.
     */
    public void setContacts(ArrayList<Contact> contacts) {
        adapter.setContacts(contacts);
        getView(R.id.text_view_empty).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates one row through the adapter instead of resetting the whole list.
     */
    public void refreshItem(int position, Contact contact) {
        adapter.refreshItem(position, contact);
    }

    public void setIndexListener(IndexView.IndexListener listener) {
        indexView.setListener(listener);
    }

    public void showIndexView() {
        indexView.setVisibility(View.VISIBLE);
    }

    public void hideIndexView() {
        indexView.setVisibility(View.GONE);
    }

    public void scrollTo(int position) {
        // An offset of 0 puts the row at the top of the list, so a letter's first contact lands at
        // the top rather than just somewhere on screen.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    public int getLastVisiblePosition() {
        // LinearLayoutManager returns RecyclerView.NO_POSITION (-1) when no row is visible.
        return layoutManager.findLastVisibleItemPosition();
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setSearchListener(SearchView.OnQueryTextListener listener) {
        ((SearchView) getView(R.id.search_view)).setOnQueryTextListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        getView(R.id.button_confirm).setOnClickListener(listener);
    }

    public void setSelectAllListener(View.OnClickListener listener) {
        getView(R.id.check_box_select_all).setOnClickListener(listener);
    }

    /**
     * 1: every contact is chosen; 0: not every one.
     */
    public void setSelectAllState(int state) {
        ((CheckBox) getView(R.id.check_box_select_all)).setChecked(state == 1);
    }

    /**
     * The count is formatted into the contacts_number string resource.
     */
    public void setSelectedCount(int count) {
        ((TextView) getView(R.id.text_view_number)).setText(getContext().getString(R.string.contacts_number, count));
    }

    /**
     * The view holds no selection state; callers decide when confirm is available.
     */
    public void enableConfirm() {
        ((Button) getView(R.id.button_confirm)).setEnabled(true);
    }

    public void disableConfirm() {
        ((Button) getView(R.id.button_confirm)).setEnabled(false);
    }
}
