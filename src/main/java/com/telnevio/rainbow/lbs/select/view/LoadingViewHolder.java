/*
 * Drives the footer row of a list, switching between a loading indicator and a single text tip
 * according to a FooterStatus. The constructor looks up both views once and sets the loading
 * label, so setStatus only has to toggle visibility and swap the tip text.
 */
package com.telnevio.rainbow.lbs.select.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telnevio.rainbow.main.R;

/**
 * 列表底部加载状态的ViewHolder
 */
public class LoadingViewHolder extends RecyclerView.ViewHolder {

    /**
     * Visible only in the LOADING state; every other state hides it.
     */
    private LinearLayout loadingLayout;
    /**
     * One view serves three messages (load more, no result and load error), and its text is
     * replaced each time one of those states is set.
     */
    private TextView tipView;

    public LoadingViewHolder(View itemView) {
        super(itemView);
        this.loadingLayout = (LinearLayout) itemView.findViewById(R.id.layout_loading);
        tipView = (TextView) itemView.findViewById(R.id.text_view_tip);
        TextView textView = (TextView) itemView.findViewById(R.id.text_view_loading);
        textView.setText(R.string.lbs_searching);
    }

    /**
     * Exactly one of the two views ends up visible, except for HIDE, where both are gone. A null
     * status throws NullPointerException at the switch.
     */
    public void setStatus(FooterStatus status) {
        switch (status) {
            case LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                break;
            case HIDE:
                loadingLayout.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
                break;
            case LOAD_MORE:
                tipView.setText(itemView.getContext().getString(R.string.lbs_load_more));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case NO_RESULT:
                tipView.setText(itemView.getContext().getString(R.string.lbs_search_result_empty));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case LOAD_ERR:
                tipView.setText(itemView.getContext().getString(R.string.lbs_load_error));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * LOADING shows the indicator, HIDE shows nothing, and the other three states show the tip
     * with their own text.
     */
    public enum FooterStatus {
        HIDE, LOAD_MORE, LOADING, NO_RESULT, LOAD_ERR
    }

}
