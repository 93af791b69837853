/*
 * Adapter for the channel list that puts an optional banner header at position 0, then an optional
 * notice row, then one row per ChannelItem built by a DelegatesManager. Every position lookup
 * counts the extra rows that are present and shifts by one for each, which keeps header, notice
 * row and data in step. The header and footer views must be set before the list is shown, because
 * their setters do not notify the adapter. updateChannels refreshes the notice row at once and
 * swaps in the new list after a 300 ms timer.
 */
package android.support.v7;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.AdvertImage;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.main.module.advert.BannerViewHolder;
import com.telnevio.rainbow.main.module.advert.custom.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Decides view types for data rows and creates and binds their holders; in this class it is
     * only ever given data indexes, never adapter positions.
     */
    private DelegatesManager<List<ChannelItem>> delegates;

    private ArrayList<ChannelItem> channels;
    private DisplayOptions updateState;
    private Advert advert;

    private View headerView;
    private View footerView;

    private ChannelNotifyViewHolder.ChannelNotifyListener notifyListener;
    private Banner.OnAdvertClickListener bannerListener;

    private Context context;

    public ChannelAdapter(Context context, ChannelActionListener listener) {
        this.context = context;

        channels = new ArrayList<ChannelItem>();
        updateState = new DisplayOptions();
        delegates = new DelegatesManager<List<ChannelItem>>();
        delegates.addDelegate(new ChannelItemDelegate(listener));
    }

    @Override
    public int getItemViewType(int position) {
        // The header takes slot 0 and returns -2, the notice row takes the next slot and returns
        // -1, and anything else is mapped to a data index. With both views set, position 2 becomes
        // index 0 and position 3 becomes index 1.
        if (headerView != null) {
            if (position == 0) {
                return -2;
            } else {
                position--;
            }
        }

        if (footerView != null) {
            if (position == 0) {
                return -1;
            } else {
                position--;
            }
        }

        return delegates.getItemViewType(channels, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == -2) {
            // The click goes through the bannerListener field, which is read at click time, so
            // setAdvertClickListener still takes effect after this holder exists.
            return new BannerViewHolder(headerView, new Banner.OnAdvertClickListener() {
                @Override
                public void onAdvertClick(AdvertImage image) {
                    if (bannerListener != null) {
                        bannerListener.onAdvertClick(image);
                    }
                }
            });
        }

        if (footerView != null && viewType == -1) {
            // The notice listener is handed over at creation, so it reaches this holder only if it
            // was set beforehand.
            return new ChannelNotifyViewHolder(footerView, notifyListener);
        }

        return delegates.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == -2) {
            ((BannerViewHolder) holder).bind(advert);
        } else if (getItemViewType(position) == -1) {
            ((ChannelNotifyViewHolder) holder).bind(updateState);
        } else {
            // The data index comes from the holder's layout position via getDataPosition, not from
            // the position argument.
            delegates.onBindViewHolder(channels, holder, getDataPosition(holder));
        }
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        // One is subtracted for each extra row present; with header and notice row both set,
        // layout position 3 gives data index 1.
        int position = holder.getLayoutPosition();

        if (footerView != null) position--;

        if (headerView != null) position--;

        return position;
    }

    @Override
    public int getItemCount() {
        // Rows are the channels plus one for each extra view set, so an empty list with both views
        // still gives 2.
        int count = channels.size();

        if (footerView != null) count++;

        if (headerView != null) count++;

        return count;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Stores the listener for the notice row, not the banner; it reaches only notice holders
     * created afterwards.
     */
    public void setBannerListener(ChannelNotifyViewHolder.ChannelNotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    public void setUpdateState(DisplayOptions state) {
        this.updateState = state;
        // Position 1 is the notice row only when a header occupies position 0; the state travels
        // as the change payload.
        notifyItemChanged(1, state);
    }

    public void updateChannels(final DisplayOptions state, final ArrayList<ChannelItem> channels) {
        this.updateState = state;
        // Assigns the field again and redraws the notice row before the list itself changes.
        setUpdateState(state);

        // After 300 ms the captured list replaces the current one, using the schedulers from
        // RxSchedulers.ioToMain. On an error only the message is logged and setChannels is not
        // called.
        Observable.timer(300L, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.<Long>ioToMain())
            .subscribe(new ActionCallback() {
                @Override
                public void call(Object o) {
                    onTimer((Long) o);
                }

                public void onTimer(Long aLong) {
                    setChannels(channels);
                }
            }, new ActionCallback() {
                @Override
                public void call(Object o) {
                    onError((Throwable) o);
                }

                public void onError(Throwable err) {
                    LogHelper.logClass(ChannelAdapter.class, err.getMessage());
                }
            });
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
        // Position 0 is the banner row when a header is set; the advert travels as the payload.
        notifyItemChanged(0, advert);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setAdvertClickListener(Banner.OnAdvertClickListener listener) {
        this.bannerListener = listener;
    }

    public void setChannels(ArrayList<ChannelItem> channels) {
        // The caller's list is kept by reference and every row is redrawn.
        this.channels = channels;

        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the list, then finds the first item whose id equals temp's id and redraws only that
     * row with temp as payload. The index is shifted by one per extra row, so a match at index 0
     * with both views set redraws position 2. A null id on temp, or no match, redraws nothing,
     * though the list is still replaced.
     */
    public void updateItem(ArrayList<ChannelItem> channels, ChannelItem temp) {
        this.channels = channels;

        for (int i = 0; i < channels.size(); i++) {
            String id = temp.getId();
            if (id != null && id.equals(channels.get(i).getId())) {
                int position = i;
                if (headerView != null) position++;
                if (footerView != null) position++;
                notifyItemChanged(position, temp);
                break;
            }
        }
    }
}
