/*
 * Feeds a RecyclerView from a list of WebappItem, passing creation and binding to a
 * DelegatesManager that holds one WebappListAdapter. A tap on an item reaches the wrapper listener
 * built in the constructor, which forwards it to whatever clickListener is set at that moment.
 * Because of that, setClickListener can be called before or after the items are shown.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telnevio.rainbow.common.model.WebappItem;

import java.util.ArrayList;
import java.util.List;

public class WebappAdapter extends RecyclerView.Adapter {

    private DelegatesManager<List<WebappItem>> delegate;
    private ArrayList<WebappItem>              webapps;
    private WebappClickListener                clickListener;

    public WebappAdapter() {
        webapps = new ArrayList<>();

        delegate = new DelegatesManager<>();
        delegate.addDelegate(new WebappListAdapter(new WebappClickListener() {
            @Override
            public void onWebappClick(WebappItem item) {
                if (clickListener != null) {
                    clickListener.onWebappClick(item);
                }
            }
        }));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType here is RecyclerView's default of 0.
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(webapps, holder, position);
    }

    @Override
    public int getItemCount() {
        return webapps.size();
    }

    public void setWebapps(ArrayList<WebappItem> webapps) {
        // Keeps the caller's list itself rather than a copy, then redraws every row.
        this.webapps = webapps;
        notifyDataSetChanged();
    }

    public void setClickListener(WebappClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
