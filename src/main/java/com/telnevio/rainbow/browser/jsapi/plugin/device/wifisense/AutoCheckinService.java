/*
 * Sends one UDP check-in burst each time the service is started. onStartCommand calls checkin.
 * With Wi-Fi enabled, checkin sends from a background thread and stops the service when done. With
 * Wi-Fi off, it turns Wi-Fi on and stops at once without sending, leaving the check-in to a later
 * start.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device.wifisense;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class AutoCheckinService extends Service {

    public AutoCheckinService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int result = Service.START_STICKY;

        // A null intent comes from a sticky restart after the process was killed; that restart
        // skips check-in and asks not to be restarted again.
        if (intent == null) {
            result = Service.START_NOT_STICKY;
        } else {
            checkin();

            result = super.onStartCommand(intent, Service.START_STICKY, startId);
        }

        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    // Help Method
    public void checkin() {
        // Check Wifi available
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            // Checkin
            new Thread() {
                @Override
                public void run() {
                    String[] address = new WifiSensePreferences(AutoCheckinService.this).getCheckinAddress().split(":");
                    final int DEST_PORT = Integer.parseInt(address[1]);
                    DatagramSocket socket = null;

                    try {
                        InetAddress broadcast = InetAddress.getByName(address[0]);

                        byte[] alivePacket = new byte[3];
                        alivePacket[0] = 0;
                        alivePacket[1] = 0;
                        alivePacket[2] = 0;

                        DatagramPacket sp = new DatagramPacket(alivePacket, alivePacket.length);

                        // Created unbound so that reuse-address is set before binding to the fixed
                        // local port, letting a new socket take that port while an earlier one is
                        // still closing.
                        socket = new DatagramSocket(null);
                        socket.setReuseAddress(true);
                        socket.bind(new InetSocketAddress(43980));
                        sp.setPort(DEST_PORT);
                        sp.setAddress(broadcast);
                        socket.setSoTimeout(2000);
                        // Counts from 4 down to 0, so the same three-byte packet is sent five
                        // times.
                        for (int i = 4; i >= 0; i--) {
                            socket.send(sp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the socket and stops the service whether sending succeeded or
                        // threw.
                        if (socket != null)
                            socket.close();
                        stopSelf();
                    }
                }
            }.start();
        }else{
            if (wifiManager != null) {
                // Turning Wi-Fi on here sends nothing; the service stops, and sending happens only
                // on a later start.
                wifiManager.setWifiEnabled(true);
            }
            stopSelf();
        }

    }

}
