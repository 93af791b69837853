/*
 * Stand-in for the Apache Cordova 3.x API (org.apache.cordova): what a plugin may ask of the
 * activity that hosts the Cordova web view.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    /**
     * Starts an activity; its result is handed to command.onActivityResult.
     */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    Activity getActivity();

    /**
     * Threads on which plugins do their slow work.
     */
    ExecutorService getThreadPool();
}
