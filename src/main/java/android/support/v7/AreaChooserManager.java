/*
 * Runs the area picker and returns its answer. show stores the SubmitCallback and starts the
 * chooser screen at level 0. The chooser later sends the "area_chooser_result" local broadcast,
 * and resultReceiver passes province, city, area and area code to the callback, then finishes
 * every activity listed through register. The receiver is registered once, when the single
 * instance is built, and stays until release. release also drops the instance, so the next
 * getInstance registers a new receiver.
 */
package android.support.v7;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.telnevio.rainbow.areachooser.presenter.AreaChooserActivity;

import java.util.ArrayList;

public class AreaChooserManager {

    private static AreaChooserManager instance;

    private Context context;
    private ArrayList<Activity> activities;
    private SubmitCallback listener;

    /**
     * Reads the four extras under the same keys that launch writes them with; show must have set
     * the callback before a result arrives.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("area_chooser_result".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                String province = extras.getString("province");
                String city = extras.getString("city");
                String area = extras.getString("area");
                String areaCode = extras.getString("area_code");
                listener.onSubmit(province, city, area, areaCode);
                finishActivities();
            }
        }
    };

    /**
     * The receiver is registered on the context of the first call; later calls get the same
     * instance whatever context they pass.
     */
    public static AreaChooserManager getInstance(Context context) {
        if (instance == null) {
            instance = new AreaChooserManager(context);
        }
        return instance;
    }

    private AreaChooserManager(Context context) {
        this.context = context;
        activities = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("area_chooser_result");
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, intentFilter);
    }

    public void release() {
        try {
            // Throws when the receiver is not registered; the exception is only printed, so
            // release still resets the instance.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        instance = null;
    }

    public void show(
            Context context,
            String areaCode,
            String province,
            String city,
            String area,
            SubmitCallback listener) {
        this.context = context;
        this.listener = listener;
        launch(
                context,
                areaCode,
                province,
                city,
                area,
                0);
    }

    /**
     * Every activity added here is finished once a result is delivered; unregister takes one out
     * of that list.
     */
    public void register(Activity activity) {
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void launch(Context context,
                       String areaCode,
                       String province,
                       String city,
                       String area,
                       int level) {
        // With a null context nothing is started and no error is raised.
        if (context != null) {
            Intent intent = AreaChooserActivity.createIntent(context);
            intent.putExtra("province", province)
                    .putExtra("city", city)
                    .putExtra("area", area)
                    .putExtra("area_code", areaCode)
                    .putExtra("area_level", level);
            context.startActivity(intent);
        }
    }

    private void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
