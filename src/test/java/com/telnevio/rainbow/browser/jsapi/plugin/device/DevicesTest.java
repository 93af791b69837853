/*
 * Drives the printer and ID-card reader JS APIs through a JsPage on a bare activity, with
 * Bluetooth simulated by Robolectric. A scan call stays pending until discover broadcasts the
 * found devices and the end of discovery. Its answer lists only the devices whose names match the
 * given pattern. Connecting and printing then run against the PrinterLink shadow, whose captured
 * output stream holds the exact bytes sent. The failure cases check the ApiConfig.Status codes and
 * message texts for Bluetooth being off, no printer connected, and a reader that cannot be
 * reached.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.rainbow.start.JsPage;
import com.telnevio.rainbow.start.StartApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** Bluetooth devices a page drives through the JS API: a receipt printer and an ID-card reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = DevicesTest.PrinterLink.class)
public class DevicesTest {

    /** The Bluetooth link to the printer: what the phone sends is what the printer receives. */
    @Implements(BluetoothSocket.class)
    public static class PrinterLink extends ShadowBluetoothSocket {
        /**
         * Holds the socket whose output stream was requested last. It is volatile because it may
         * be set on another thread and read by the test thread. setUp clears it so one test never
         * sees another test's socket.
         */
        static volatile PrinterLink last;

        @Implementation
        @Override
        protected OutputStream getOutputStream() {
            // Recording the socket here lets a test find the printer connection without holding
            // the socket itself.
            last = this;
            return super.getOutputStream();
        }

        byte[] received() throws Exception {
            // getOutputStreamSink is the read end of what was written to this socket's output
            // stream. Reading while bytes are available collects what has been sent so far, and an
            // empty array means nothing was sent.
            InputStream in = getOutputStreamSink();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (in.available() > 0) {
                out.write(in.read());
            }
            return out.toByteArray();
        }
    }

    private Application app;
    private JsPage page;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        StartApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Location permission and the Bluetooth scan and connect permissions are granted up front,
        // so the plugin's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        PrinterLink.last = null;
        // JsPage runs calls on a plain Activity that Robolectric builds and sets up, with no
        // browser screen.
        page = new JsPage(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The phone's Bluetooth radio finds these devices, then the discovery ends. */
    private void discover(String... namesAndMacs) {
        // Arguments come in pairs of name then MAC address. Each pair becomes a named remote
        // device announced by an ACTION_FOUND broadcast.
        for (int i = 0; i < namesAndMacs.length; i += 2) {
            BluetoothDevice device = adapter.getRemoteDevice(namesAndMacs[i + 1]);
            shadowOf(device).setName(namesAndMacs[i]);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // Each scan answer in these tests follows this finish broadcast and carries finish 1.
        // StartApp.idle is called before any answer is read.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        StartApp.idle();
    }

    @Test
    public void receiptIsPrintedOnTheFoundPrinter() throws Exception {
        String scan = page.call("prtScan", "{\"pattern\":\"^PT-.*\"}");
        // Only PT-210 matches ^PT-.*, so the headset is left out of the devices list.
        discover("PT-210", "00:11:22:33:44:55", "Headset", "66:77:88:99:AA:BB");
        assertEquals("{\"devices\":[{\"name\":\"PT-210\",\"mac\":\"00:11:22:33:44:55\"}],\"finish\":1}",
                page.answer(scan).getJSONObject("message").toString());

        JSONObject connected = page.run("prtConnect", "{\"mac\":\"00:11:22:33:44:55\"}");
        assertEquals("{\"name\":\"PT-210\",\"mac\":\"00:11:22:33:44:55\"}", connected.getJSONObject("message").toString());
        // The print goes over the connection that prtConnect made just before.
        JSONObject printed = page.run("prtPrint", "{\"content\":\"订单 42 合计 18.00\"}");

        assertEquals(ApiConfig.Status.OK.getCode(), printed.getInt("status"));
        // The expected job is two fixed leading bytes, then the content encoded as GBK with a
        // newline added, then three fixed trailing bytes. The printer must receive exactly these
        // bytes and no others.
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        job.write(new byte[]{0x1B, '@'});
        job.write("订单 42 合计 18.00\n".getBytes(Charset.forName("GBK")));
        job.write(new byte[]{0x1B, 'd', 3});
        assertArrayEquals(job.toByteArray(), PrinterLink.last.received());
    }

    @Test
    public void printingWithoutAPrinterFails() throws Exception {
        assertEquals(ApiConfig.Status.PRT_NO_CONNECTION.getCode(), page.run("prtPrint", "{\"content\":\"x\"}").getInt("status"));
        // Releasing when nothing is connected still reports OK.
        assertEquals(ApiConfig.Status.OK.getCode(), page.run("prtRelease", "{}").getInt("status"));
    }

    @Test
    public void bluetoothOffIsReported() throws Exception {
        // With the adapter disabled, prtConnect answers PRT_BLUETOOTH_NOT_OPEN.
        shadowOf(adapter).setEnabled(false);

        assertEquals(ApiConfig.Status.PRT_BLUETOOTH_NOT_OPEN.getCode(), page.run("prtConnect", "{\"mac\":\"00:11:22:33:44:55\"}").getInt("status"));
    }

    @Test
    public void idCardReaderIsFoundButCannotBeReached() throws Exception {
        String scan = page.call("idcScan", "{\"pattern\":\"^CR200.*\"}");
        discover("CR200-A1", "10:20:30:40:50:60");
        assertEquals("{\"devices\":[{\"name\":\"CR200-A1\",\"mac\":\"10:20:30:40:50:60\"}],\"finish\":1}",
                page.answer(scan).getJSONObject("message").toString());

        // the reader is a device that is not here: connecting to it fails
        JSONObject read = page.run("idcRead", "{\"mac\":\"10:20:30:40:50:60\"}");
        // The failure message joins two texts, and idcRelease afterwards still reports OK.
        assertEquals(ApiConfig.Status.IDC_CONNECTION_FAIL_PARAMS.getCode(), read.getInt("status"));
        assertEquals("连接设备失败 连接蓝牙设备出错", read.getJSONObject("message").getString("msg"));
        assertEquals(ApiConfig.Status.OK.getCode(), page.run("idcRelease", "{\"mac\":\"10:20:30:40:50:60\"}").getInt("status"));
    }

    @Test
    public void aFailedConnectLeavesLaterErrorsTheirOwnText() throws Exception {
        String scan = page.call("idcScan", "{\"pattern\":\"^CR200.*\"}");
        discover("CR200-A1", "10:20:30:40:50:60");
        page.answer(scan);
        // This read fails as in the test above. The next read, to a MAC that was never scanned,
        // must carry its own message and not the earlier combined text.
        page.run("idcRead", "{\"mac\":\"10:20:30:40:50:60\"}");

        JSONObject read = page.run("idcRead", "{\"mac\":\"11:22:33:44:55:66\"}");
        assertEquals("Card reader connection failed", read.getJSONObject("message").getString("msg"));
    }

    @Test
    public void readingNeedsAScannedReader() throws Exception {
        // Without an earlier idcScan, the read fails with IDC_CONNECTION_FAIL_PARAMS, and its
        // message is that status's own toString.
        JSONObject read = page.run("idcRead", "{\"mac\":\"10:20:30:40:50:60\"}");

        assertEquals(ApiConfig.Status.IDC_CONNECTION_FAIL_PARAMS.getCode(), read.getInt("status"));
        assertEquals(ApiConfig.Status.IDC_CONNECTION_FAIL_PARAMS.toString(), read.getJSONObject("message").getString("msg"));
    }
}
