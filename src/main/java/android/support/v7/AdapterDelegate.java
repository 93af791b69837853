/*
 * Contract for one RecyclerView item type: claim matching items, create their holders, then bind
 * data.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface AdapterDelegate<T> {

    boolean isForViewType(T t, int type);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T t, RecyclerView.ViewHolder holder, int position);
}
