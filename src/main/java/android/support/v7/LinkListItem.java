package android.support.v7;

/**
 * "More" row at the end of a result group; url is the text shown after the label and handed to
 * the row's listener.
 */
public class LinkListItem extends ListItem {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
