/*
 * Contract for storing the locations to display, given in a stated coordinate type, and reading
 * them back.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.ShowLocationItem;

import java.util.ArrayList;

public interface ShowLocationHolder {

    void setShowLocations(ArrayList<ShowLocationItem> locations, String coorType);

    ArrayList<ShowLocationItem> getShowLocations();
}
