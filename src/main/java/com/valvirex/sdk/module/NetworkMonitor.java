/*
 * Watches connectivity and publishes each change of network state as a sticky bus event with code
 * 1000, which CallModule forwards to CallManager. A refresh runs at construction, on each
 * CONNECTIVITY_ACTION broadcast and on each bus event with code 4163. Each refresh reads the
 * active NetworkInfo, converts it on the single-thread scheduler and passes it through
 * checkAndSend, which keeps the last state in networkState so that only a differing state is
 * posted.
 */
package com.valvirex.sdk.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import android.util.a;

import com.valvirex.rxbus.Event;
import com.valvirex.rxbus.RxBus;

import javax.inject.Inject;

public class NetworkMonitor extends BroadcastReceiver {

    private final RxBus messageBus;
    private Context context;
    private boolean initialized;
    /**
     * Last posted state; null until the first non-null state passes checkAndSend.
     */
    private a networkState;

    @Inject
    public NetworkMonitor(Context context, RxBus messageBus) {
        this.messageBus = messageBus;
        // The receiver is registered before the context field is set, but the field is assigned
        // before refreshNetworkState, which returns early while it is null.
        registerReceiver(context);
        this.context = context;
        refreshNetworkState();
        this.messageBus.observe(Integer.valueOf(4163))
                .subscribe(msg -> onNetworkMessage((Event)msg));
    }

    private void onNetworkMessage(Event msg) {
        refreshNetworkState();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("NetworkManager","onReceive called, context=" + context + ", intent=" + intent);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            refreshNetworkState();
        }
    }

    public void refreshNetworkState() {
        if (context == null) {
            L.e("NetworkManager","Context is null.");
            return;
        }
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            dispatchNetworkInfo(networkInfo);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("NetworkManager", "handleNetworkState exception, " + e.getMessage());
        }
    }

    private void dispatchNetworkInfo(NetworkInfo networkinfo) {
        // No active network means nothing is posted and networkState keeps its previous value.
        if (networkinfo == null) {
            L.i("NetworkManager", "networkinfo is null");
        } else {
            // The single scheduler runs these steps on one thread, so checkAndSend reads and
            // writes networkState in order across refreshes.
            Observable.just(networkinfo)
                    .observeOn(Schedulers.single())
                    .doOnNext((Consumer) netInfo -> logNetworkChange(networkinfo, (NetworkInfo) netInfo))
                    .map((Function) netInfo -> android.util.b.a((NetworkInfo) netInfo))
                    .filter((Predicate) state -> isNetworkPresent((a) state))
                    .filter((Predicate) state -> checkAndSend((a) state))
                    .subscribe((Consumer) state -> sendNetworkState((a) state));
        }
    }

    static void logNetworkChange(NetworkInfo networkinfo, NetworkInfo netInfo) {
        L.i("NetworkManager","checkAndSend NetworkInfo=" + networkinfo);
    }

    static boolean isNetworkPresent(a state) {
        return state != null;
    }

    final boolean checkAndSend(final a newNetworkState) {
        // The first state is never "same" because networkState starts null, so it is always stored
        // and posted; a later equal state returns false and is filtered out.
        final boolean same = networkState != null && networkState.equals(newNetworkState);
        if (!same) {
            networkState = newNetworkState;
        }
        L.i("NetworkManager", "checkAndSend same=" + same + ", oldNetworkState.isAvailable="
                + networkState.a() + ", newNetworkState.isAvailable=" + newNetworkState.a());
        return !same;
    }

    /**
     * Listens only for CONNECTIVITY_ACTION broadcasts, which onReceive checks again before
     * refreshing.
     */
    public void registerReceiver(Context context) {
        initialized = true;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void sendNetworkState(a networkState) {
        L.i("NetworkManager","sendNetworkState called, state=" + networkState);
        messageBus.postSticky(Event.obtain(1000, networkState));
    }
}
