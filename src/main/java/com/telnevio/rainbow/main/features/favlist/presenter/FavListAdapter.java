/*
 * Renders favs in a RecyclerView by handing each row to a delegate manager, with a fallback
 * delegate for favs that no registered delegate takes. Once enableFooter is called, one extra
 * footer row is added at the end with view type -1. Its FooterStatus is set by the show methods
 * and redrawn through a posted notifyItemChanged. setFavs replaces the whole list and redraws
 * everything.
 */
package com.telnevio.rainbow.main.features.favlist.presenter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.FooterViewHolder;
import android.support.v7.EmptyFavDelegate;
import android.support.v7.ImageFavDelegate;
import android.support.v7.ImageTextFavDelegate;
import android.support.v7.ImagesTextFavDelegate;
import android.support.v7.KeyboardFavDelegate;
import android.support.v7.LocationsFavDelegate;
import android.support.v7.QrcodeFavDelegate;
import android.support.v7.SendLocationFavDelegate;
import android.support.v7.TextFavDelegate;
import android.support.v7.DelegatesManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;
import java.util.List;

public class FavListAdapter extends RecyclerView.Adapter {

	public enum FooterStatus {
		HIDE, LOAD_MORE, LOADING, NO_RESULT, LOAD_ERR
	}

	public interface ItemActionListener {
		void onItemClick(View v, Fav fav, int pos);
		void onItemLongClick(Fav fav, int pos);
	}

	private FooterStatus footerStatus = FooterStatus.HIDE;
	private boolean footerEnabled;

	private ArrayList<Fav> favs = new ArrayList<>();

	private DelegatesManager<List<Fav>> delegateManager = new DelegatesManager<>();

	public FavListAdapter(Context context, ItemActionListener listener) {
		delegateManager.addDelegate(new TextFavDelegate(context, listener));
		delegateManager.addDelegate(new ImageTextFavDelegate(context, listener));
		delegateManager.addDelegate(new ImagesTextFavDelegate(context, listener));
		delegateManager.addDelegate(new KeyboardFavDelegate(context, listener));
		delegateManager.addDelegate(new LocationsFavDelegate(context, listener));
		delegateManager.addDelegate(new SendLocationFavDelegate(context, listener));
		delegateManager.addDelegate(new ImageFavDelegate(context, listener));
		delegateManager.addDelegate(new QrcodeFavDelegate(context, listener));

		delegateManager.setFallbackDelegate(new EmptyFavDelegate(context, listener));
	}

	@Override
	public int getItemViewType(int position) {
		//-1 为底部footer
		return (footerEnabled && position == getItemCount() - 1) ?
				-1 : delegateManager.getItemViewType(favs, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type -1 gets a footer holder inflated without a parent; every other type is created by
		// the delegates.
		return (footerEnabled && viewType == -1) ?
				new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_footer_layout, null)) :
				delegateManager.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binding looks up the type again, so the footer row receives only the current status.
		if (getItemViewType(position) == -1) {
			((FooterViewHolder) holder).setFooterStatus(footerStatus);
		} else {
			delegateManager.onBindViewHolder(favs, holder, position);
		}
	}

	@Override
	public int getItemCount() {
		return footerEnabled ? favs.size() + 1 : favs.size();
	}

	public void enableFooter() {
		footerEnabled = true;
	}

	public void showLoadMore() {
		footerStatus = FooterStatus.LOAD_MORE;
		refreshFooter();
	}

	public void showLoading() {
		footerStatus = FooterStatus.LOADING;
		refreshFooter();
	}

	public void showLoadError() {
		footerStatus = FooterStatus.LOAD_ERR;
		refreshFooter();
	}

	public void showNoResult() {
		footerStatus = FooterStatus.NO_RESULT;
		refreshFooter();
	}

	/**
	 * Returns false only after showNoResult; every other footer state still allows loading.
	 */
	public boolean canLoadMore() {
		return footerStatus != FooterStatus.NO_RESULT;
	}

	private void refreshFooter() {
		// The Handler uses the calling thread's looper. The notify therefore runs after the
		// current call returns, for example after a scroll callback, and passes the status as the
		// change payload.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				notifyItemChanged(getItemCount() - 1, footerStatus);
			}
		});
	}

	public void setFavs(ArrayList<Fav> list) {
		// Keeps a reference to the caller's list rather than a copy and refreshes every row.
		this.favs = list;
		notifyDataSetChanged();
	}

}
