package android.support.v7;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ShowLocationItem;

import java.util.ArrayList;

/**
 * Overloads are chosen by static parameter types, so a caller holding only a Context reaches the
 * Context form of locate, never the Activity forms.
 */
public interface LbsService extends BaseService {
    public void init(Context context);

    public void showLocation(Activity activity, LatLng latLng, int delta, int tagId, LocationListener listener);

    public void showLocation(Activity activity, LatLng latLng, int rawId, LocationListener listener);

    public void showLocation(Activity activity, LatLng latLng, LocationListener listener);

    public void showLocations(Activity activity, String tag, int btnId, ArrayList<ShowLocationItem> items, ResultCallback2 callback);

    public void locate(Activity activity, String tag, LocationCallback callback);

    public void locate(Activity activity, int offsetDir, LocationCallback callback);

    public void locate(Context context, String tag, LocationCallback callback);

    public LBSLocation getLocation(Context context);
}
