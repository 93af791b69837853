/*
 * Delivers either a whole list of strings or a single string item.
 */
package android.support.v7;

import java.util.ArrayList;

public interface ListCallback {
    void onList(ArrayList<String> list);
    void onItem(String item);
}
