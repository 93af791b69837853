package android.support.v7;

/**
 * One row of the search results: type selects the row delegate (-1 group header, 1 channel,
 * 2 web app, 3 message, 4 favourite), label is the search keyword to highlight, and position the
 * index of the content entry to show.
 */
public class ListItem {
    private int type;
    private String label;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
