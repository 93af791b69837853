/*
 * Controls the footer row of the search list, which shows either a loading indicator or a one-line
 * tip. showStatus maps each SearchAdapter.FooterStatus to one of these. LOADING shows only the
 * indicator; NO_RESULT, LOAD_ERR and LOAD_MORE show only the tip, each with its own text; HIDE
 * hides both.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.search.presenter.SearchAdapter;

public class SearchFooterHolder extends RecyclerView.ViewHolder {
    private LinearLayout loadingLayout;
    private TextView tipView;

    public SearchFooterHolder(View itemView) {
        super(itemView);
        loadingLayout = (LinearLayout) itemView.findViewById(R.id.layout_loading);
        tipView = (TextView) itemView.findViewById(R.id.text_view_tip);
        TextView loadingView = (TextView) itemView.findViewById(R.id.text_view_loading);
        // The loading label is set once here, since showStatus only toggles the loading layout's
        // visibility.
        loadingView.setText(R.string.searching);
    }

    /**
     * The tip text is set before the tip becomes visible, so it never briefly shows the previous
     * status's message.
     */
    public void showStatus(SearchAdapter.FooterStatus status) {
        switch (status) {
            case LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.GONE);
                break;
            case NO_RESULT:
                tipView.setText(itemView.getContext().getString(R.string.search_result_empty));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case LOAD_ERR:
                tipView.setText(itemView.getContext().getString(R.string.load_err));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case LOAD_MORE:
                tipView.setText(itemView.getContext().getString(R.string.load_more));
                tipView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case HIDE:
                loadingLayout.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
                break;
            // Any other status leaves the footer as it was.
            default:
                break;
        }
    }
}
