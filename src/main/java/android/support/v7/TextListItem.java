package android.support.v7;

/**
 * Group header row; value is the header text.
 */
public class TextListItem extends ListItem {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
