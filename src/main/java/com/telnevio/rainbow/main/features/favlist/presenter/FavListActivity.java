/*
 * Shows the user's favourites as a paged list and loads pages into it. On create or on a new
 * intent, the activity reads either a JSON-encoded Fav or an fid/date pair from the extras, then
 * loads a first page. A local page is tried first, and an empty one falls back to a remote fetch.
 * After a non-empty first page, a background sync keeps repeating while it returns full pages of
 * 20. Each successful load pushes the data source's list into the view through showFavs. Item
 * clicks are routed by fav type, and long clicks open a menu for speech, copy, share and delete.
 */
package com.telnevio.rainbow.main.features.favlist.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.SpeechHelper;
import android.support.v7.ResultCallback;
import android.support.v7.FavDataSource;
import android.support.v7.FavDataSourceImpl;
import android.support.v7.FavListView;
import rx.functions.Action1;
import android.support.v7.widget.RecyclerView;
import android.support.v7.ApiResponse;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.ShowLocationDetailItem;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.network.response.GetFavResponse;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.msglist.model.QaModelImpl;
import com.telnevio.spider.SpiderManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FavListActivity extends BaseSwipeActivity<FavListView> {

	private Context context;
	private NavigationHelper favManager;
	private FavDataSource favModel;
	private QaModelImpl qaModel;

	private Fav fav; //收藏跳转过来时不为null
	/**
	 * Together with favDate, this picks where loading starts: a non-null id with a non-zero date
	 * loads the favs around that point, and anything else loads from the first page.
	 */
	private String favId;
	private long favDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		this.context = this;
		this.favModel = new FavDataSourceImpl(this);
		this.qaModel = new QaModelImpl(this);
		this.favManager = NavigationHelper.getInstance();

		// Runs after the models are built, because handleIntent uses favModel straight away.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaced before handling, so the new intent is loaded through a freshly created data
		// source rather than the one that served the previous intent.
		favModel = new FavDataSourceImpl(this);
		handleIntent(intent);
	}

	@Override
	protected void bindEventListener() {
		viewDelegate.addSearchAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favManager.openSearchTertiary();
			}
		});

		FavListAdapter adapter = new FavListAdapter(this, new FavListAdapter.ItemActionListener() {
			@Override
			public void onItemClick(View v, Fav fav, int pos) {
				onFavClick(v, fav, pos);
			}

			@Override
			public void onItemLongClick(Fav fav, int pos) {
				showFavMenu(fav, pos);
			}
		});
		// Adds one extra row after the favs, which the footer methods use to show loading, error
		// and end-of-list states.
		adapter.enableFooter();

		viewDelegate.setAdapter(adapter);

		viewDelegate.addScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// This is checked only once scrolling settles, so one fling to the bottom leads to
				// at most one loadMore per idle event.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// canScrollVertically(1) is false when the list cannot move further down,
					// which means the last row is visible.
					if (!recyclerView.canScrollVertically(1)) {
						//滑动至底部
						if (viewDelegate.canLoadMore()) {
							loadMore();
						}
					}
				}
			}
		});
	}

	@Override
	protected Class<FavListView> getDelegateClass() {
		return FavListView.class;
	}

	private void handleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// With no extras, favId, favDate and fav keep whatever values they had from an earlier
		// intent.
		if (bundle != null) {
			if (bundle.containsKey("fav")) {
				this.fav = new Gson().fromJson(bundle.getString("fav"), Fav.class);
				this.favId = fav.getId();
				this.favDate = fav.getCdate();
			} else {
				favId = intent.getStringExtra("fid");
				favDate = intent.getLongExtra("date", 0);
			}
		}

		// A fav passed in the intent is added to the data source before any page is loaded.
		if (this.fav != null) {
			favModel.addFav(this.fav, 1);
		}

		// For example, fid "a" with date 0 fails the date test and goes to loadFavs.
		if (favId != null && this.favDate != 0) {
			loadFavsFromDate();
		} else {
			loadFavs();
		}
	}

	private void loadFavs() {
		// Asks for the first local page; loadMore passes true instead to get the next one.
		favModel.loadFavPage(false).subscribe(new Action1() {
			@Override
			public void call(Object o) {
				onLoaded((ArrayList<Fav>) o);
			}

			public void onLoaded(ArrayList<Fav> result) {
				// An empty local page shows the loading footer and fetches the first page
				// remotely; the footer is then replaced by the remote result.
				if (result.isEmpty()) {
					viewDelegate.showLoadingFooter();
					loadRemoteFavs(false);
				} else {
					//显示数据，并加载下一页
					showFavs();
					viewDelegate.showLoadMoreFooter();
					// loadSyncDate is called before preloadNextPage starts its first syncFavs.
					favModel.loadSyncDate();
					preloadNextPage();
				}
			}
		}, new Action1() {
			@Override
			public void call(Object o) {
				onError((Throwable) o);
			}

			public void onError(Throwable e) {
			}
		});
	}

	private void loadFavsFromDate() {
		//获取指定日期的
		favModel.loadFavsFrom(favId, favDate)
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						onLoaded((ArrayList<Fav>) o);
					}

					public void onLoaded(ArrayList<Fav> result) {
						showFavs();
						// Scrolls to the last fav in the data source; with 35 favs loaded, that is
						// position 34, which sits just before the footer row.
						viewDelegate.scrollToPosition(favModel.getFavs().size() - 1, false);
						preloadNextPage();
					}
				}, new Action1() {
					@Override
					public void call(Object o) {
						onError((Throwable) o);
					}

					public void onError(Throwable e) {
					}
				});
	}

	private void loadMore() {
		viewDelegate.showLoadingFooter();
		favModel.loadFavPage(true)
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						onLoaded((ArrayList<Fav>) o);
					}

					public void onLoaded(ArrayList<Fav> result) {
						// An empty local next page falls back to a remote fetch with isMore true,
						// and the loading footer stays until that result arrives.
						if (result.isEmpty()) {
							loadRemoteFavs(true);
						} else {
							viewDelegate.showLoadMoreFooter();
							showFavs();
						}
					}
				}, new Action1() {
					@Override
					public void call(Object o) {
						onError((Throwable) o);
					}

					public void onError(Throwable e) {
					}
				});
	}

	private void loadRemoteFavs(boolean isMore) {
		favModel.fetchFavsRemote(isMore)
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						onResponse((GetFavResponse) o);
					}

					public void onResponse(GetFavResponse result) {
						// An OK response with no favs means there is nothing more to load. Error
						// code 10010102 is shown the same way, with no toast. Any other error
						// shows the retry footer and a toast, using the generic failure string
						// when the response reports expired.
						if (result.isOK()) {
							showFavs();
							if (result.getFavs().isEmpty()) {
								//提示无更多数据
								viewDelegate.showEmptyFooter();
							} else {
								viewDelegate.showLoadMoreFooter();
							}
						} else {
							if (result.getErrcode() == 10010102) {
								viewDelegate.showEmptyFooter();
							} else {
								viewDelegate.showErrorFooter();
								if (result.expired()) {
									viewDelegate.toast(R.string.fail_operation);
								} else {
									viewDelegate.toast(result.getErrmsg());
								}
							}
						}
					}
				}, new Action1() {
					@Override
					public void call(Object o) {
						onError((Throwable) o);
					}

					public void onError(Throwable e) {
						// A thrown error gets the error footer but no toast.
						viewDelegate.showErrorFooter();
					}
				});
	}

	private void preloadNextPage() {
		//预加载下一页
		favModel.syncFavs().subscribe(new Action1() {
			@Override
			public void call(Object o) {
				onResponse((GetFavResponse) o);
			}

			public void onResponse(GetFavResponse result) {
				if (result.isOK()) {
					showFavs();
					// The chain continues only while a sync returns exactly 20 favs. For example,
					// 20, 20 and then 7 means three calls and a stop. A non-OK response or an
					// error also ends it.
					if (result.getFavs().size() == 20) {
						//继续
						preloadNextPage();
					}
				}
			}
		}, new Action1() {
			@Override
			public void call(Object o) {
				onError((Throwable) o);
			}

			public void onError(Throwable e) {
			}
		});
	}

	private void showFavs() {
		// Passes the data source's whole current list on every call, not just the page that was
		// just loaded.
		ArrayList<Fav> list = favModel.getFavs();
		viewDelegate.appendFavs(list);
	}

	private void showLocationMsg(Fav fav) {
		// The first content body must be a JSON array of locations. A parse failure, or any entry
		// that is null or has no name, aborts the whole display with the error toast. An empty or
		// null array gets its own toast.
		String content = fav.getContentList().get(0).getBody();

		LBSLocation[] locations = null;
		try {
			locations = new Gson().fromJson(content, LBSLocation[].class);
		} catch (Exception e) {
			e.printStackTrace();
			viewDelegate.toast(getString(R.string.lbs_msg_locations_error));
			return;
		}

		if (locations == null || locations.length == 0) {
			viewDelegate.toast(getString(R.string.lbs_msg_locations_empty));
			return;
		}

		ArrayList<ShowLocationItem> items = new ArrayList<>();
		for (LBSLocation location : locations) {
			if (location == null || TextUtils.isEmpty(location.getName())) {
				viewDelegate.toast(getString(R.string.lbs_msg_locations_error));
				return;
			}

			ShowLocationItem item = new ShowLocationItem();
			item.setName(location.getName());
			item.setLongitude(location.getLongitude());
			item.setLatitude(location.getLatitude());
			item.setAdr(location.getFullAddress());

			ShowLocationDetailItem detail = new ShowLocationDetailItem();
			detail.setTel(location.getTel());
			detail.setEmail(location.getEmail());
			detail.setUrl(location.getDetailUrl());
			detail.setRemark(location.getDetail());

			item.setDetail(detail);
			items.add(item);
		}

		qaModel.showLocationsOnMap(items);
	}

	private void onFavClick(View v, Fav fav, int pos) {
		// Types 3 and 11 open the map, and type 10 previews the first content's image. Any other
		// type uses pos as an index into the fav's content list: a non-empty body opens the
		// browser, and otherwise the detail screen opens.
		if (fav.getType() == 3 ||
				fav.getType() == 11) {
			showLocationMsg(fav);
		} else if (fav.getType() == 10) {
			String picUrl = fav.getContentList().get(0).getPicurl();
			favManager.openImagePreview(v, picUrl);
		} else {
			String linkUrl = fav.getContentList().get(pos).getBody();
			if (!TextUtils.isEmpty(linkUrl)) {
				openInBrowser(fav, pos);
			} else {
				favManager.openFavDetail(fav, pos);
			}
		}
	}

	private void openInBrowser(Fav fav, int index) {
		String url = fav.getContentList().get(index).getBody();
		InAppBrowserFeatures features = new InAppBrowserFeatures();
		// Forwarding is enabled only when share is 0.
		if (fav.getShare() == 0) {
			features.setEnableForward(true); //允许分享
		}
		favManager.openInAppBrowserWithMsg(this, url,
				1, features, favModel.convertToMsg(fav), index);
		// The fav is reported through actOnFav after the browser has been asked to open.
		favModel.actOnFav(fav, 0);
	}

	private void showFavMenu(final Fav fav, final int index) {
		viewDelegate.showFavMenu(fav, new FavListView.FavMenuListener() {
			@Override
			public void onItemSelected(String item) {
				// Menu items are matched by their literal labels: read aloud, stop, copy, share
				// and delete. The read-aloud label goes to copyFav, which speaks the item.
				switch (item) {
					case "朗读":
						copyFav(fav, index);
						break;
					case "停止":
						stopPlayback();
						break;
					case "复制":
						if (favModel.copyFavContent(context, fav, index)) {
							viewDelegate.toast(getString(R.string.copy_ok));
						} else {
							viewDelegate.toast(getString(R.string.copy_fail));
						}
						break;
					case "分享":
						viewDelegate.showShareDialog(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The share type comes from the Integer tag on the option the user
								// clicked in the share dialog.
								shareMsg(favModel.convertToMsg(fav), index, (Integer) v.getTag());
							}
						});
						break;
					case "删除":
						deleteFav(fav);
						break;
				}
			}
		});
	}

	private void shareMsg(final Msg msg, final int index, int shareType) {
		// Share type 0 maps to act 1, and every other type maps to act 2; for example, type 3
		// gives 2.
		int act = (shareType == 0) ? 1 : 2;
		favModel.viewMsgContent(context, msg.getContentList().get(index), shareType, new ResultCallback() {
			@Override
			public void triggered() {
				//分享urlMsg
				favModel.shareMsg(context, msg, act, "triggered");
			}

			@Override
			public void success(String text) {
				//分享成功
				favModel.shareMsg(context, msg, act, "success");
			}

			@Override
			public void error(String text) {
				//提示错误信息
				String result = "fail";
				// The user-cancelled message is matched literally and reported as "cancel" with no
				// toast. Every other error is toasted and reported as "fail".
				if ("分享用户撤销".equals(text)) {
					result = "cancel";
				} else {
					viewDelegate.toast(text);
				}
				favModel.shareMsg(context, msg, act, result);
			}
		});
	}

	private void copyFav(Fav fav, int pos) {
		// Builds "title, desc。" from the content at pos and strips HTML through fromHtml before
		// speaking it. The speaking id is set to the fav's mid first.
		String raw = fav.getContentList().get(pos).getTitle() + ", "
				+ fav.getContentList().get(pos).getDesc() + "。";
		SpeechHelper.setSpeakingId(fav.getMid());
		SpeechHelper.speak(this, RainbowUtil.fromHtml(raw).toString());

		trackReadFav(fav);
	}

	private void stopPlayback() {
		SpeechHelper.stop();
	}

	private void trackReadFav(Fav fav) {
		HashMap<String,Object> params = new HashMap<>();
		// If building the JSON throws, the event is still sent. Its params then lack "fav" and
		// "fid", because both are added only after the JSON object is complete.
		try {
			JSONObject obj = new JSONObject();
			//content title
			obj.put("title", fav.content.get(0).title);
			//type
			obj.put("type", fav.type);
			//link
			obj.put("url", fav.content.get(0).body);
			//chid chname
			obj.put("chid", fav.getChid());
			obj.put("chname", fav.getChname());
			params.put("fav", obj.toString());
			//fid
			params.put("fid", fav.id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SpiderManager.onEvent("ReadFav", params);
	}

	private void deleteFav(Fav fav) {
		favModel.deleteFav(fav.getId())
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						onDeleteResult((ApiResponse) o);
					}

					public void onDeleteResult(ApiResponse result) {
						// On success, the list is redrawn from the data source's current favs.
						if (result.isOK()) {
							viewDelegate.toast(getString(R.string.fav_del_ok));
							//刷新
							showFavs();
						} else {
							viewDelegate.toast(getString(R.string.fav_del_fail));
						}
					}
				}, new Action1() {
					@Override
					public void call(Object o) {
						onError((Throwable) o);
					}

					public void onError(Throwable e) {
						viewDelegate.toast(getString(R.string.network_error));
					}
				});
	}

}
