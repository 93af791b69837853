package android.support.v7;

import java.io.Serializable;

/**
 * One entry of the contact picker: a name with one phone number, its index letter, and whether it
 * is chosen.
 */
public class Contact implements Serializable {

    private String name;
    private String number;
    private String index;
    private boolean selected;

    public Contact(String name, String number, String index) {
        this.name = name;
        this.number = number;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Upper-case initial of the name (of its pinyin for a Chinese name), or "#".
     */
    public String getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
