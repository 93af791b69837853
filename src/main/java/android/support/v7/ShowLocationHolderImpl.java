/*
 * Keeps one process-wide list of locations to display, in bd09ll, plus the selected item.
 * setShowLocations converts gcj02 input and selects the first entry; other types are stored as
 * given.
 */
package android.support.v7;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.telnevio.rainbow.common.model.ShowLocationItem;

import java.util.ArrayList;

public class ShowLocationHolderImpl implements ShowLocationHolder {

    /**
     * Created by the first getInstance call; later context arguments are ignored.
     */
    private static ShowLocationHolderImpl instance;

    private ArrayList<ShowLocationItem> items = new ArrayList<>();
    private ShowLocationItem selectedItem;
    private Context context;

    public static ShowLocationHolderImpl getInstance(Context context) {

        if (instance == null) {
            instance = new ShowLocationHolderImpl(context);
        }

        return instance;
    }

    private ShowLocationHolderImpl(Context context) {

        this.context = context;
    }

    @Override
    public void setShowLocations(ArrayList<ShowLocationItem> locations, String coorType) {

        // 需要将coorType转成bd09ll
        if ("gcj02".equals(coorType)) {
            // convertToBd09 changes the passed items themselves, so the caller's list objects also
            // hold the converted coordinates.
            items = convertToBd09(locations);
        } else {
            items = locations;
        }

        // 选中第一个
        setSelectedItem(locations.get(0));
    }

    @Override
    public ArrayList<ShowLocationItem> getShowLocations() {

        return items;
    }

    public void setSelectedItem(ShowLocationItem item) {

        this.selectedItem = item;
    }

    private ArrayList<ShowLocationItem> convertToBd09(ArrayList<ShowLocationItem> source) {

        ArrayList<ShowLocationItem> result = new ArrayList<>();

        for (ShowLocationItem item : source) {

            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(item.getLatLng());

            LatLng latLng = converter.convert();
            // Coordinates are overwritten on the source item, not on a copy.
            item.setLatitude(latLng.latitude);
            item.setLongitude(latLng.longitude);

            result.add(item);
        }

        return result;
    }
}
