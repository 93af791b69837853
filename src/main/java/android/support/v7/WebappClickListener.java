/*
 * Callback that receives the WebappItem a user tapped.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.WebappItem;

public interface WebappClickListener {

    void onWebappClick(WebappItem item);
}
