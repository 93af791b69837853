package com.telnevio.rainbow.browser.jsapi.plugin.device.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.telnevio.rainbow.browser.jsapi.plugin.device.common.DeviceFinder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * PrinterManager on Android's Bluetooth API. Printers are found with DeviceFinder (discovery,
 * names matched against the pattern), reached over an RFCOMM socket to the Serial Port Profile
 * and sent ESC/POS: initialise (ESC @), the text in the printer's Chinese code page (GBK), a line
 * feed, then feed a few lines (ESC d n) so the print clears the tear bar. Connecting and printing
 * run one after another on a worker thread of their own; their callbacks come from that thread.
 */
public class PrinterManagerImpl implements PrinterManager {

    /** Serial Port Profile, which Bluetooth receipt printers offer. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String PRINTER_CHARSET = "GBK";
    private static final byte ESC = 0x1B;
    private static final byte LF = 0x0A;
    private static final int FEED_LINES = 3;

    private final Context context;
    private final DeviceFinder deviceFinder = new DeviceFinder();
    /** One task at a time; the thread ends after 30 idle seconds, so a released manager keeps none. */
    private final ExecutorService worker = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private volatile BluetoothSocket socket;
    private volatile OutputStream outputStream;

    /**
     * The plugin is the one whose page asked; the Bluetooth work needs only the context.
     */
    public PrinterManagerImpl(Context context, PrinterPlugin plugin) {
        this.context = context;
    }

    @Override
    public void scan(String pattern, final ScanListener listener) {
        deviceFinder.setFoundListener(new DeviceFinder.DeviceListener() {
            @Override
            public void onDeviceFound(ArrayList<BluetoothDevice> devices) {
                listener.onDeviceFound(devices);
            }

            @Override
            public void onFinish(ArrayList<BluetoothDevice> devices) {
                listener.onFinish(devices);
            }
        });
        // With Bluetooth off, DeviceFinder asks the user to turn it on and searches once it is.
        int status = deviceFinder.scan(context, pattern, false);
        if (status == DeviceFinder.NO_BLUETOOTH) {
            listener.notSupport();
        } else if (status == DeviceFinder.BLUETOOTH_NOT_OPEN) {
            listener.notOpen();
        }
    }

    /**
     * Drops any earlier printer connection first. A MAC that is not a Bluetooth address fails.
     */
    @Override
    public void connect(String mac, final ConnectCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            callback.notSupport();
            return;
        }
        if (!adapter.isEnabled()) {
            callback.notOpen();
            return;
        }
        String address = mac == null ? "" : mac.toUpperCase(Locale.US);
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.fail();
            return;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                closeConnection();
                // A running discovery slows the connection down.
                deviceFinder.stopSearch(context);
                BluetoothSocket newSocket = null;
                try {
                    newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    newSocket.connect();
                    outputStream = newSocket.getOutputStream();
                    socket = newSocket;
                } catch (IOException e) {
                    close(newSocket);
                    callback.fail();
                    return;
                }
                callback.connected(device);
            }
        });
    }

    @Override
    public void print(Context context, String content, final PrintCallback callback) {
        if (socket == null || outputStream == null) {
            callback.fail();
            return;
        }
        final byte[] data = toEscPos(content);
        if (data == null) {
            callback.onFormatError();
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                OutputStream out = outputStream;
                if (out == null) {
                    callback.fail();
                    return;
                }
                try {
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    // The printer is gone; a new connect is needed.
                    closeConnection();
                    callback.fail();
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    @Override
    public void release() {
        deviceFinder.stopSearch(context);
        // Queued behind a connect still running, so a socket that it opens is closed too.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                closeConnection();
            }
        });
    }

    /**
     * The print job's bytes, or null when the content is empty or holds characters GBK lacks.
     */
    private static byte[] toEscPos(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        CharsetEncoder encoder = Charset.forName(PRINTER_CHARSET).newEncoder();
        if (!encoder.canEncode(content)) {
            return null;
        }
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        job.write(ESC);
        job.write('@');
        byte[] text = content.getBytes(Charset.forName(PRINTER_CHARSET));
        job.write(text, 0, text.length);
        if (text[text.length - 1] != LF) {
            job.write(LF);
        }
        job.write(ESC);
        job.write('d');
        job.write(FEED_LINES);
        return job.toByteArray();
    }

    private void closeConnection() {
        BluetoothSocket old = socket;
        socket = null;
        outputStream = null;
        close(old);
    }

    private static void close(BluetoothSocket bluetoothSocket) {
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
