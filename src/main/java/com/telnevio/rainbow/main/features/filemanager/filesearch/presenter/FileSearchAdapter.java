/*
 * Lists search results in a RecyclerView with an optional status footer as the last row. Item rows
 * are built and bound by one delegate registered in the DelegatesManager, and footer rows by
 * SearchFooterHolder. The showLoadMore, showLoading and showNoResult methods set the footer status
 * and refresh only that row. canLoadMore() reports that status, and setItems() swaps in a new
 * list.
 */
package com.telnevio.rainbow.main.features.filemanager.filesearch.presenter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.SearchFooterHolder;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileSearchAdapter extends RecyclerView.Adapter {

	// View type of the footer item
	private static final int FOOTER_VIEW_TYPE = -1;

	private SearchAdapter.FooterStatus footerStatus = SearchAdapter.FooterStatus.HIDE;
	/**
	 * Set by showFooter() and never cleared, so once set, getItemCount() counts the footer in.
	 */
	private boolean footerVisible;

	private ArrayList<FileItem> items = new ArrayList<>();
	private DelegatesManager<List<FileItem>> delegateManager = new DelegatesManager<>();

	public FileSearchAdapter(Context context, FileSearchAdapter.OnFileActionListener listener) {
		delegateManager.addDelegate(new android.support.v7.FileSearchAdapter(context, listener));
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 items and the footer on, the count is 4 and position 3 is the footer; positions 0
		// to 2 go to the delegates.
		if (footerVisible && position == getItemCount() - 1)
			return FOOTER_VIEW_TYPE;

		return delegateManager.getItemViewType(items, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the footer layout's own root layout params are not
		// applied from the RecyclerView.
		if (footerVisible && viewType == FOOTER_VIEW_TYPE)
			return new SearchFooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_footer_layout, null));

		return delegateManager.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Goes through getItemViewType again, so a position is bound as the footer exactly when it
		// is typed as one.
		if (getItemViewType(position) == FOOTER_VIEW_TYPE)
			((SearchFooterHolder) holder).showStatus(footerStatus);
		else
			delegateManager.onBindViewHolder(items, holder, position);
	}

	@Override
	public int getItemCount() {
		int count = items.size();
		if (footerVisible) count += 1;
		return count;
	}

	public void showFooter() {
		this.footerVisible = true;
	}

	public void showLoadMore() {
		this.footerStatus = SearchAdapter.FooterStatus.LOAD_MORE;
		notifyFooterChanged();
	}

	public void showLoading() {
		this.footerStatus = SearchAdapter.FooterStatus.LOADING;
		notifyFooterChanged();
	}

	public void showNoResult() {
		this.footerStatus = SearchAdapter.FooterStatus.NO_RESULT;
		notifyFooterChanged();
	}

	public boolean canLoadMore() {
		// False only after showNoResult(); HIDE, LOAD_MORE and LOADING all allow another load.
		return this.footerStatus != SearchAdapter.FooterStatus.NO_RESULT;
	}

	/**
	 * Posts the refresh through a Handler on the calling thread's Looper, so it runs after the
	 * current call returns; the status goes along as the change payload.
	 */
	private void notifyFooterChanged() {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyItemChanged(getItemCount() - 1, footerStatus);
			}
		});
	}

	public void setItems(ArrayList<FileItem> items) {
		// Keeps the caller's list itself rather than a copy and redraws every row.
		this.items = items;
		notifyDataSetChanged();
	}

	public interface OnFileActionListener {
		void onFileAction(FileItem file);
	}
}
