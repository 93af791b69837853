/*
 * Holds the footer row of the favorites list: a loading layout and a tip text, one of which
 * setFooterStatus shows according to the adapter's footer state. The loading label is set once in
 * the constructor. The load-more, no-result and load-error states share the tip view, each with
 * its own string; loading shows only the loading layout, and hide shows neither.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.favlist.presenter.FavListAdapter;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout loadingLayout;
    private TextView tipView;

    public FooterViewHolder(View itemView) {
        super(itemView);

        loadingLayout = (LinearLayout) itemView.findViewById(R.id.layout_loading);
        tipView = (TextView) itemView.findViewById(R.id.text_view_tip);

        TextView loadingView = (TextView) itemView.findViewById(R.id.text_view_loading);
        loadingView.setText(R.string.fav_loading);
    }

    /**
     * A null status throws from the enum switch, and any value without a case leaves both views as
     * they were.
     */
    public void setFooterStatus(FavListAdapter.FooterStatus status) {

        switch (status) {

            case LOAD_MORE:
                tipView.setText(itemView.getContext().getString(R.string.load_more));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;

            case HIDE:
                loadingLayout.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
                break;

            case LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                break;

            case NO_RESULT:
                tipView.setText(itemView.getContext().getString(R.string.fav_result_empty));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;

            case LOAD_ERR:
                tipView.setText(itemView.getContext().getString(R.string.load_err));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
