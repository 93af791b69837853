/*
 * Checks a page's whole download flow against the stub server. downloadFile is sent and its final
 * answer taken; the localId in it then names the file for listFile, getDownloadProgress,
 * getLocalFileUrl, pauseDownloadFile and deleteFile, called in that order. The local URL is read
 * over java.net so its bytes can be compared with the file the server holds, and a last listFile
 * shows the delete emptied the list.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.telnevio.rainbow.browser.BrowserHost;
import com.telnevio.rainbow.browser.BrowserHost.Answer;
import com.telnevio.rainbow.main.service.offlinepatch.downloader.DownloadState;
import com.telnevio.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DownloadPluginTest {

    private StubServer server;
    private BrowserHost host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/data/seed.json"));
        host = new BrowserHost(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the whole body in one go; try-with-resources closes the stream even when reading
     * fails.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pageDownloadsAFileServesItLocallyAndDeletesIt() throws Exception {
        // A Wi-Fi network is set before the web app opens, so the download starts with a network
        // present.
        host.network(ConnectivityManager.TYPE_WIFI, 0);
        host.openWebApp("helios");
        String url = server.baseUrl() + "/files/logo.png";

        // host.last takes the final answer to the sent call, which carries the localId that every
        // later call uses.
        Answer done = host.last(host.send("downloadFile", new JSONObject().put("url", url)));
        JSONObject file = new JSONObject().put("localId", done.message().getString("localId"));
        Answer list = host.call("listFile", new JSONObject());
        Answer progress = host.call("getDownloadProgress", file);
        Answer local = host.call("getLocalFileUrl", file);
        byte[] served = read(local.message().getString("url"));
        // The file is already finished here, and the test expects this pause to be refused.
        Answer pause = host.call("pauseDownloadFile", file);
        Answer delete = host.call("deleteFile", file);

        assertTrue(done.toString(), done.ok);
        assertEquals(url, list.message().getJSONArray("fileList").getJSONObject(0).getString("url"));
        // A finished download reads 100 percent.
        assertEquals(100, progress.message().getInt("percent"));
        assertEquals(DownloadState.FINISHED.getValue(), progress.message().getInt("state"));
        assertArrayEquals(server.store().file("logo.png"), served);
        assertFalse(pause.ok);
        assertTrue(delete.ok);
        assertEquals(0, host.call("listFile", new JSONObject()).message().getJSONArray("fileList").length());
    }
}
