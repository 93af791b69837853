/*
 * Wraps one WebappItem as a list row; the field is null until setWebapp stores the given value
 * unchanged.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.WebappItem;

/**
 * Search row of a web app.
 */
public class WebappListItem extends ListItem {
    private WebappItem webapp;

    public WebappItem getWebapp() {
        return webapp;
    }

    public void setWebapp(WebappItem webapp) {
        this.webapp = webapp;
    }
}
