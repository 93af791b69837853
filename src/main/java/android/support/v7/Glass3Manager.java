/*
 * Process-wide singleton that binds six remote services in one app package and hands out
 * controllers built on them. init sends a bind request for each service; on connect each
 * ServiceConnection converts the binder through the matching stub's asInterface, wraps it in a
 * controller, sets its connected flag and calls updateStatus. On disconnect the matching release
 * helper releases that controller, clears the flag and calls updateStatus again, so initialized is
 * true only while all six flags are set. release tears down every controller before unbinding, and
 * both getters throw until initialized is true.
 */
package android.support.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selvovel.glass3.framework.camera.CameraClient;
import com.selvovel.glass3.framework.camera.CameraControl;

public class Glass3Manager {

    private static final String TAG = Glass3Manager.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing in this
     * class resets it.
     */
    private static Glass3Manager instance;
    /**
     * Application context saved by init and used for every bind and unbind and by CameraClient;
     * release sets it back to null.
     */
    private Context context;
    /**
     * Receives onStatusChange only when initialized flips; may be null, in which case flips happen
     * without any notification.
     */
    private so statusListener;
    private ta platformService;
    private com.selvovel.glass3.sdk.lcd.LcdService lcdService;
    private com.selvovel.glass3.sdk.hid.SensorService sensorService;
    private com.selvovel.glass3.sdk.hid.LightService lightService;
    private com.selvovel.glass3.sdk.hid.KeyEventService keyEventService;
    private com.selvovel.glass3.sdk.camera.UvcCameraService cameraService;
    private CameraClient cameraController;
    private sq deviceController;
    private LcdController lcdController;
    private LightController lightController;
    private SensorController sensorController;
    private KeyEventController keyEventController;
    /**
     * Each flag is set in its connection's onServiceConnected and cleared in its release helper;
     * updateStatus ANDs all six.
     */
    private boolean platformConnected;
    private boolean lcdConnected;
    private boolean sensorConnected;
    private boolean lightConnected;
    private boolean keyEventConnected;
    private boolean cameraConnected;
    /**
     * Cached result of the last updateStatus; it gates init against a second run and gates both
     * getters.
     */
    private boolean initialized;

    private Glass3Manager() {

    }

    /**
     * Synchronized so two threads making the first call cannot each create a manager.
     */
    public synchronized static Glass3Manager getInstance() {
        if (instance == null) {
            instance = new Glass3Manager();
        }
        return instance;
    }

    // Initialized only while every service is bound; the listener hears of each change.
    private void updateStatus() {
        boolean isInit = lcdConnected && sensorConnected && lightConnected && keyEventConnected && cameraConnected && platformConnected;
        // Example: with five flags true, the camera connection sets the sixth, isInit becomes
        // true, differs from false and the listener gets true; a repeated connect of the same
        // service recomputes true and no call is made.
        if (initialized != isInit && statusListener != null) {
            initialized = isInit;
            statusListener.onStatusChange(isInit);
        } else {
            // With no listener the field is still updated, so a listener registered later hears
            // nothing for the current state and should read isInitialized first.
            initialized = isInit;
        }
    }

    /**
     * Callbacks run on the main thread; if the service process dies, onServiceDisconnected fires
     * but the binding stays, and a restart calls onServiceConnected again, which builds a fresh
     * controller.
     */
    private ServiceConnection platformConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "platform service connected");
            platformConnected = true;
            platformService = ta.PlatformServiceStub.asInterface(service);
            // updateStatus runs only after deviceController is assigned, so the listener never
            // hears true while the controller is still missing.
            deviceController = new sq(platformService);
            updateStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "platform service disconnected");
            // Same teardown path release uses, so the controller is released and the listener
            // hears false if this is the first service lost.
            releasePlatform();
        }
    };

    /**
     * The lcd, sensor, light and key event connections repeat the platform pattern, each building
     * its own controller from the converted interface.
     */
    private ServiceConnection lcdConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "lcd service connected");
            lcdConnected = true;
            lcdService = com.selvovel.glass3.sdk.lcd.LcdService.LcdServiceStub.asInterface(service);
            lcdController = new LcdController(lcdService);
            updateStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "lcd service disconnected");
            releaseLcd();
        }
    };

    private ServiceConnection sensorConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "sensor service connected");
            sensorConnected = true;
            sensorService = com.selvovel.glass3.sdk.hid.SensorService.SensorServiceStub.asInterface(service);
            sensorController = new SensorController(sensorService);
            updateStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "sensor service disconnected");
            releaseSensor();
        }
    };

    private ServiceConnection lightConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "light service connected");
            lightConnected = true;
            lightService = com.selvovel.glass3.sdk.hid.LightService.LightServiceStub.asInterface(service);
            lightController = new LightController(lightService);
            updateStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "light service disconnected");
            releaseLight();
        }
    };


    private ServiceConnection keyEventConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "keyEvent service connected");
            keyEventConnected = true;
            keyEventService = com.selvovel.glass3.sdk.hid.KeyEventService.KeyEventServiceStub.asInterface(service);
            keyEventController = new KeyEventController(keyEventService);
            updateStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "keyEvent service disconnected");
            releaseKeyEvent();
        }
    };

    /**
     * The camera controller is also given context, which init assigns before it issues any bind.
     */
    private final ServiceConnection cameraConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected:name=" + name);
            releaseCamera();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected:name=" + name);
            cameraConnected = true;
            cameraService = com.selvovel.glass3.sdk.camera.UvcCameraService.UvcCameraServiceStub.asInterface(service);
            cameraController = new CameraClient(context, cameraService);
            updateStatus();
        }
    };

    /**
     * Every release helper keeps one order: release the controller if present, drop it, clear the
     * flag and service, then recompute status; the null check makes a second call harmless.
     */
    private void releasePlatform() {
        if (deviceController != null) {
            deviceController.release();
            deviceController = null;
        }
        platformConnected = false;
        platformService = null;
        updateStatus();
    }

    private void releaseLcd() {
        if (lcdController != null) {
            lcdController.release();
            lcdController = null;
        }
        lcdConnected = false;
        lcdService = null;
        updateStatus();
    }

    private void releaseSensor() {
        if (sensorController != null) {
            sensorController.release();
            sensorController = null;
        }
        sensorConnected = false;
        sensorService = null;
        updateStatus();
    }

    private void releaseLight() {
        if (lightController != null) {
            lightController.release();
            lightController = null;
        }
        lightConnected = false;
        lightService = null;
        updateStatus();
    }

    private void releaseKeyEvent() {
        if (keyEventController != null) {
            keyEventController.release();
            keyEventController = null;
        }
        keyEventConnected = false;
        keyEventService = null;
        updateStatus();
    }

    private void releaseCamera() {
        if (cameraController != null) {
            cameraController.release();
            cameraController = null;
        }
        cameraConnected = false;
        cameraService = null;
        updateStatus();
    }

    public void init(Context context) {
        // The early return keys on initialized, which becomes true only after all six connections
        // have reported in.
        if (initialized) {
            Log.e(TAG, "SelvoVelGlass3SDK already init");
            return;
        }
        try {
            // Keeping the application context means the bindings are not tied to the lifetime of
            // an Activity passed in.
            this.context = context.getApplicationContext();
            // Each service is bound through an action named after its interface class.
            Intent platformIntent = new Intent(ta.class.getName());
            // setPackage makes the intent explicit, which recent platform releases require for
            // bindService.
            platformIntent.setPackage("com.selvovel.glass3.appstore");
            // Only the platform service is also started, so it keeps running after its binding is
            // dropped until stopped; the other five are just bound, and BIND_AUTO_CREATE creates
            // each while a binding exists.
            this.context.startService(platformIntent);
            this.context.bindService(platformIntent, platformConnection, Context.BIND_AUTO_CREATE);

            Intent lcdIntent = new Intent(com.selvovel.glass3.sdk.lcd.LcdService.class.getName());
            lcdIntent.setPackage("com.selvovel.glass3.appstore");
            this.context.bindService(lcdIntent, lcdConnection, Context.BIND_AUTO_CREATE);

            Intent sensorIntent = new Intent(com.selvovel.glass3.sdk.hid.SensorService.class.getName());
            sensorIntent.setPackage("com.selvovel.glass3.appstore");
            this.context.bindService(sensorIntent, sensorConnection, Context.BIND_AUTO_CREATE);

            Intent lightIntent = new Intent(com.selvovel.glass3.sdk.hid.LightService.class.getName());
            lightIntent.setPackage("com.selvovel.glass3.appstore");
            this.context.bindService(lightIntent, lightConnection, Context.BIND_AUTO_CREATE);

            Intent keyEventIntent = new Intent(com.selvovel.glass3.sdk.hid.KeyEventService.class.getName());
            keyEventIntent.setPackage("com.selvovel.glass3.appstore");
            this.context.bindService(keyEventIntent, keyEventConnection, Context.BIND_AUTO_CREATE);

            Intent cameraIntent = new Intent(com.selvovel.glass3.sdk.camera.UvcCameraService.class.getName());
            cameraIntent.setPackage("com.selvovel.glass3.appstore");
            this.context.bindService(cameraIntent, cameraConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            // Any failure while binding goes through release, which tears down controllers and
            // attempts to unbind every connection.
            release();
        }
    }

    public void release() {
        // Controllers are torn down before unbinding, while the services can still take their
        // unregister calls; if the manager was initialized, the listener hears false once, from
        // the first helper, since later helpers see no change.
        releaseLcd();
        releaseSensor();
        releaseLight();
        releaseKeyEvent();
        releaseCamera();
        releasePlatform();
        try {
            // A throw from any unbind, such as for a connection that was never bound, is logged
            // and skips the unbinds after it; context is cleared either way.
            if (context != null) {
                context.unbindService(platformConnection);
                context.unbindService(lcdConnection);
                context.unbindService(sensorConnection);
                context.unbindService(lightConnection);
                context.unbindService(keyEventConnection);
                context.unbindService(cameraConnection);
            } else {
                Log.e(TAG, "context is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        context = null;
    }

    public CameraControl getCameraController() throws Exception {
        // Requires all six services, not only the camera, to be connected.
        if (!initialized) {
            throw new Exception("not bind camera service");
        }
        return cameraController;
    }

    /**
     * Replacing the listener does not replay the current state.
     */
    public void setStatusListener(so statusListener) {
        this.statusListener = statusListener;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Same all-six gate as getCameraController.
     */
    public sq getDeviceController() throws Exception {
        if (!initialized) {
            throw new Exception("not bind device service");
        }
        return deviceController;
    }
}
