/*
 * Runs file searches for a screen whose view delegate shows the results, and routes a tapped
 * result to a preview. A query reaches search() from four places: the SearchView listener, a click
 * on the query layout, the scroll listener once the list is at its end, and onCreate when query
 * already holds text. search() asks the searcher for matching files at once and hands the list to
 * the view, while the adapter's footer and the view's canLoadMore() decide whether scrolling to
 * the end searches again. The query field is the state these paths share.
 */
package com.telnevio.rainbow.main.features.filemanager.filesearch.presenter;

import android.os.Bundle;
import android.support.v7.FileSearchModel;
import android.support.v7.FileSearchModelImpl;
import android.support.v7.FileSearchView;
import android.support.v7.NavigationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class FileSearchActivity extends BaseSwipeActivity<FileSearchView> {
	
	/**
	 * Created in onCreate for this activity and used by every search() call.
	 */
	private FileSearchModel searcher;
	private NavigationHelper fileOperator;
	
	/**
	 * Last trimmed text from the SearchView; the click and scroll paths re-run the search with it.
	 */
	private String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		searcher = new FileSearchModelImpl(this);
		fileOperator = NavigationHelper.getInstance();

		if (!TextUtils.isEmpty(query))
			search(query);
	}

	@Override
	protected void bindEventListener() {
		viewDelegate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(query);
				viewDelegate.hideQueryLayout();
			}
		}, R.id.layout_query);

		// The listener reads fileOperator only when an item is acted on, so it only needs to be
		// set by then.
		FileSearchAdapter adapter = new FileSearchAdapter(this, new FileSearchAdapter.OnFileActionListener() {
			@Override
			public void onFileAction(FileItem file) {
				// Codes 1 and 5 both open the plain preview; any other value matches no case and
				// opens nothing.
				switch (file.sort) {
					case 1:
						fileOperator.openFilePreview(file);
						break;
					case 2:
						fileOperator.openFileImagePreview(file);
						break;
					case 3:
						fileOperator.openFileVideoPreview(file);
						break;
					case 4:
						fileOperator.openFileVoicePreview(file);
						break;
					case 5:
						fileOperator.openFilePreview(file);
						break;
				}
			}
		});
		// The footer stays as the last row for the adapter's whole life, since nothing here turns
		// it off.
		adapter.showFooter();

		viewDelegate.setPresenter(adapter);

		viewDelegate.addScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Acts only once scrolling has stopped and the list cannot scroll further down,
				// and then only if viewDelegate.canLoadMore() agrees.
				if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
				if (!recyclerView.canScrollVertically(1)) {
					if (viewDelegate.canLoadMore()) {
						// Searches again with the stored query, and showFiles replaces the list
						// with the new result.
						search(query);
						viewDelegate.hideQueryLayout();
					}
				}
			}
		});

		viewDelegate.bindQueryListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				// Returning false from both callbacks leaves the SearchView's own default handling
				// in place.
				query = newText.trim();
				search(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				query = newText.trim();
				// An empty or whitespace-only query shows an empty list instead of searching for
				// everything.
				if (TextUtils.isEmpty(query)) {
					ArrayList<FileItem> files = new ArrayList<>();
					viewDelegate.showFiles(files);
				} else {
					search(query);
				}
				return false;
			}
		});
	}

	@Override
	protected Class<FileSearchView> getDelegateClass() {
		return FileSearchView.class;
	}

	/**
	 * Trims again so every caller is treated the same, then calls startSearch, then clearResults
	 * or stopSearch, then showFiles.
	 */
	private void search(String query) {
		query = query.trim();
		viewDelegate.startSearch();
		ArrayList<FileItem> files = searcher.searchFiles(query);
		// A null or empty result takes the clearResults() branch, yet files is still handed on as returned,
		// null included.
		if (files == null || files.size() == 0)
			viewDelegate.clearResults();
		else
			viewDelegate.stopSearch();
		viewDelegate.showFiles(files);
	}
	
}
