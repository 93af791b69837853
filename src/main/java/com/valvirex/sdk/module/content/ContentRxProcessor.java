/*
 * Polls a content server for zipped frame bundles and hands decoded bitmaps to a ContentListener.
 * State updates, download results and download failures are all posted as messages and handled in
 * MessageCallback; the network callbacks only post messages. A non-idle state builds the request
 * URL and schedules a download. After a decoded, invalid or undecodable response the next poll is
 * scheduled, with origin_seq set to the last decoded frame's seq or to -1. Failures retry after
 * REQUEST_DELAY_TIME, and a frame whose type is not frames moves to idle and reports
 * onContentError. A generation counter tags each request so that results issued before a restart
 * are discarded.
 */
package com.valvirex.sdk.module.content;

import android.graphics.Bitmap;
import android.http.HttpConnector;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.f;

import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ContentRxProcessor {

    private static final Logger LOG = Logger.getLogger("ContentRxProcessor");

    private static final int HANDLER_MSG_RECV_STATE = 0x01; //handler msg
    private static final int HANDLER_MSG_RECV_DOWNLOAD_URL = 0x02; //handler msg
    private static final int HANDLER_MSG_RECV_DATA = 0x03; //handler msg
    private static final int HANDLER_MSG_DOWNLOAD_FAILED = 0x04; //handler msg

    //default request interval 0.3s
    private static final int REQUEST_DELAY_TIME = 300;

    /**
     * Appended to the request URL only when receiving starts, so it must be set through setUserId
     * before the state leaves idle; a later change applies only at the next start.
     */
    private long userId;
    private ContentListener listener;
    /**
     * Value sent as origin_seq and appended on each download. It is -1 after a start, a failed
     * download or a bad frame, and otherwise the seq of the last decoded frame.
     */
    private volatile long originSeq = -1;
    /**
     * Start time of the latest request, or of the latest scheduling. scheduleNextRequest uses it
     * to space polls.
     */
    private long lastRequestTime = SystemClock.elapsedRealtime();

    /**
     * Every message this class posts or removes goes through this object; the MessageCallback
     * passed here is what dispatches them.
     */
    private f handler =
            f.a("ContentRxProcessor", 10, new MessageCallback());;

    /**
     * RAW data to parse contents
     */
    private byte[] readBuffer;
    /**
     * Compared by string to CONTENT_STATE_IDLE and CONTENT_STATE_RECEIVING. Any other non-idle
     * value still starts receiving, but data handling, retries and scheduling only continue in
     * RECEIVING.
     */
    private volatile String state = "CONTENT_STATE_IDLE";
    private String authKey = "";
    private String resId = "";
    private String serverUrl = "";
    /**
     * Holds the URL prefix ending in origin_seq=, to which originSeq is appended at each download.
     */
    private StringBuilder requestUrl = new StringBuilder();
    private FrameDecoder frameDecoder = new FrameDecoder();
    /**
     * Cleared by parseMetadata when the envelope type is not frames, and reset to true on each
     * change to a non-idle state.
     */
    private boolean contentTypeValid;
    /**
     * Bumped on every start. Download results tagged with an older value are dropped.
     */
    private int requestGeneration;

    public ContentRxProcessor(ContentListener listener) {
        this.listener = listener;
        // A 1 KB scratch buffer that is reused for every zip entry read in parseFrame.
        this.readBuffer = new byte[1024];
        contentTypeValid = true;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void postStateInfo(ContentStateInfo contentRecvInfo) {
        // Only posts the info; the state change itself happens when MessageCallback handles
        // HANDLER_MSG_RECV_STATE.
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_RECV_STATE;
        msg.obj = contentRecvInfo;
        this.sendMessage(msg, 0);
    }

    /**
     * Handles a change of the content receiving state.
     *
     * @param info
     */
    private void handleStateInfo(ContentStateInfo info) {
        L.i("handleCRXState " + info);
        if (info == null) {
            L.w("ContentRecvInfo is null");
            return;
        }

        // A repeated state is ignored, so receiving the same non-idle state twice neither restarts
        // polling nor resets originSeq.
        if (this.state.equals(info.getState())) {
            L.i("ContentRecvInfo state is not changed!");
            return;
        }
        state = info.getState();
        if ("CONTENT_STATE_IDLE".equals(info.getState())) {
            stopReceiving();
        } else {
            startReceiving(info);
            // Set after startReceiving, so an unsupported type seen in an earlier session does not
            // block the new one.
            contentTypeValid = true;
        }
    }

    private void stopReceiving() {
        L.i("stopCRX");
        // A download already in flight still posts its result, but handleContentData and
        // handleDownloadFailure ignore it once the state is idle.
        requestUrl.setLength(0);
        this.removeMessages(HANDLER_MSG_RECV_DOWNLOAD_URL);
    }

    private void startReceiving(ContentStateInfo info) {
        L.i("startCRX " + info);
        authKey = info.getAuthKey();
        resId = info.getResId();
        serverUrl = info.getServerUrl();
        requestUrl.setLength(0);
        // With serverUrl S, resId R and userId 7 the prefix is
        // S/content_server/v1/getcontent?res_id=R&user_id=7&platform=android&origin_seq=, and the
        // first download appends -1.
        requestUrl.append(serverUrl).append("/content_server/v1/getcontent").append("?res_id=")
                .append(resId).append("&user_id=" + userId + "&platform=android")
                .append("&origin_seq=");
        originSeq = -1;
        // Dropping a pending download, and ignoring results of requests sent before this start,
        // keeps a restart from running two polling loops at once.
        requestGeneration++;
        this.removeMessages(HANDLER_MSG_RECV_DOWNLOAD_URL);
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_RECV_DOWNLOAD_URL;
        // The first download runs 300 ms after the start.
        sendMessage(msg, 300);
    }

    /**
     * downloadContent
     */
    private void downloadContent() {
        // Captured before the request is sent, so each callback tags its result with the
        // generation that issued it.
        final int generation = requestGeneration;
        try {
            lastRequestTime = SystemClock.elapsedRealtime();
            URI uri;
            // A URI syntax error falls into the catch below and is handled as a failed download,
            // which retries.
            uri = new java.net.URI(requestUrl.toString() + originSeq);
            L.i(requestUrl.toString() + originSeq);
            android.http.a.b request = new android.http.a.b(uri);
            request.b(authKey);
            HttpConnector.postExecute(request, new HttpConnector.a() {

                @Override
                public void a(android.http.b.b response) {
                    if (response.d()) {
                        // Only a ByteBuffer body is handled; any other body type posts neither
                        // data nor a failure, so no further request follows from this one.
                        if (response.c() instanceof ByteBuffer) {
                            ByteBuffer buffer = (ByteBuffer) response.c();
                            postDownloadData(buffer, generation);
                        }
                    } else {
                        L.i("on down failed, resp = " + response.toString());
                        postDownloadFailure(generation);
                    }
                }

                @Override
                public void a(Exception ex) {
                    L.i("on down exception");
                    ex.printStackTrace();
                    postDownloadFailure(generation);
                }
            }, authKey);
        } catch (Exception e) {
            e.printStackTrace();
            postDownloadFailure(generation);
        }
    }

    /**
     * API for sending a message
     *
     * @param msg
     * @param defTime
     */
    private void sendMessage(Message msg, long defTime) {
        try {
            if (this.handler != null) {
                if (defTime == 0) {
                    this.handler.sendMessage(msg);
                } else {
                    this.handler.sendMessageDelayed(msg, defTime);
                }
            }

        } catch (Exception e) {
            L.w( "sendMessage2Handler fail " + e.toString());
        }
    }

    private void removeMessages(int what) {
        try {
            if (this.handler != null) {
                this.handler.removeMessages(what);
            }
        } catch (Exception e) {
            L.w( "sendMessage2Handler fail " + e.toString());
        }
    }

    /**
     * @param buffer
     */
    private void postDownloadData(ByteBuffer buffer) {
        postDownloadData(buffer, requestGeneration);
    }

    private void postDownloadData(ByteBuffer buffer, int generation) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_RECV_DATA;
        msg.arg1 = generation;
        // The buffer's backing array is passed as it is, with no position or limit applied; arg1
        // carries the generation.
        msg.obj = buffer.array();
        sendMessage(msg, 0);
    }

    private void postDownloadFailure() {
        postDownloadFailure(requestGeneration);
    }

    private void postDownloadFailure(int generation) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_DOWNLOAD_FAILED;
        msg.arg1 = generation;
        sendMessage(msg, 0);
    }

    private void handleDownloadFailure() {
        L.i( "down load failed");
        // The retry sends origin_seq=-1, as after a fresh start.
        originSeq = -1;
        // Retries only while RECEIVING, using the fixed 300 ms delay rather than the spacing
        // computed in scheduleNextRequest.
        if (this.state.equals("CONTENT_STATE_RECEIVING")) {
            //retry
            Message msg = Message.obtain();
            msg.what = HANDLER_MSG_RECV_DOWNLOAD_URL;
            sendMessage(msg, REQUEST_DELAY_TIME);
        } else {
            L.i( "handleDownloadFailure on idle state, ignore");
        }

    }

    /**
     * @param buffer
     */
    private void handleContentData(byte[] buffer) {
        if (!this.state.equals("CONTENT_STATE_RECEIVING")) {
            L.i( "handleContentData frame data is not valid");
            return;
        }

        ContentFrame contentFrame = null;
        // parseFrame can clear contentTypeValid through parseMetadata, so the check below must
        // come after it.
        contentFrame = parseFrame(buffer);
        if (!contentTypeValid) {
            L.i( "unsupport content Type");
            // An unsupported type ends the session locally: the state becomes idle, requestUrl is
            // left as it is and no further request is scheduled.
            state = "CONTENT_STATE_IDLE";
            if (listener != null) {
                listener.onContentError();
            }
            return;
        }
        // Every outcome other than an unsupported type schedules another poll, but only a decoded
        // frame advances originSeq.
        if ((contentFrame != null) && (contentFrame.isValid())) {
            if (processSlices(contentFrame)) {
                if (listener != null) {
                    listener.onFrameDecoded(contentFrame, frameDecoder.getBitmaps());
                }
                // For a decoded frame with seq 42, the next request ends in origin_seq=42.
                originSeq = contentFrame.getMetadata().getSeq();
                scheduleNextRequest();
            } else {
                L.i( "handleContentData fail to process content slices");
                originSeq = -1;
                scheduleNextRequest();
            }
        } else {
            L.i( "handleContentData frame info is not valid");
            originSeq = -1;
            scheduleNextRequest();
        }
    }

    /**
     * This function is to handle multi-frame content.
     */
    @SuppressWarnings("resource")
    private ContentFrame parseFrame(byte[] buffer) {
        // Reads the buffer as a zip. metadata.txt becomes the frame metadata, and each entry
        // ending in .jpg is stored in the slices map under its entry name; other entries are
        // skipped. Any exception yields null, while a zip without metadata.txt yields a frame with
        // null metadata.
        ByteArrayInputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        ZipEntry entry = null;
        ContentFrame contentFrame = null;
        String entryName = null;
        int readSize = -1;
        try {
            contentFrame = new ContentFrame();
            contentFrame.setSlices(new HashMap<String, byte[]>());
            inputStream = new ByteArrayInputStream(buffer);
            zipInputStream = new ZipInputStream(inputStream);
            // Each entry is read in full through readBuffer, 1 KB at a time. A duplicate .jpg name
            // overwrites the earlier slice in the map.
            while ((entry = zipInputStream.getNextEntry()) != null) {
                entryName = entry.getName();
                if (entryName.equals("metadata.txt")) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    while ((readSize = zipInputStream.read(readBuffer, 0,
                            readBuffer.length)) > 0) {
                        outputStream.write(readBuffer, 0, readSize);
                    }
                    ContentFrameMetadata metadata = parseMetadata(outputStream.toByteArray());
                    FrameMetadataWrapper metadataWrapper =
                            metadata != null ? new FrameMetadataWrapper(metadata) : null;
                    contentFrame.setMetadata(metadataWrapper);
                } else if (entryName.endsWith(".jpg")) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    while ((readSize = zipInputStream.read(readBuffer, 0,
                            readBuffer.length)) > 0) {
                        outputStream.write(readBuffer, 0, readSize);
                    }
                    contentFrame.getSlices().put(entryName, outputStream.toByteArray());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            contentFrame = null;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return contentFrame;
    }

    /**
     * @param buffer
     * @return
     */
    private ContentFrameMetadata parseMetadata(byte[] buffer) {
        ContentFrameMetadata metadata = null;
        MetadataEnvelope envelope = null;
        try {
            // The envelope is parsed first; its type must be frames, and its data field is then
            // parsed again as ContentFrameMetadata.
            envelope = JsonUtil.toObject(ByteBuffer.wrap(buffer), MetadataEnvelope.class);
            if (envelope == null) {
                metadata = null;
                return metadata;
            }

            // A null type throws here and is caught below, so the result is null while
            // contentTypeValid stays unchanged.
            if (!envelope.getType().equals("frames")) {
                L.i(  "invalid content type " + envelope.getType());
                contentTypeValid = false;
                return null;
            }

            if (envelope.getData() != null) {
                metadata =
                        JsonUtil.toObject(envelope.getData(), ContentFrameMetadata.class);
            } else {
                metadata = null;
            }
            L.i( "metadata " + metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metadata;
    }

    /**
     * @param slice
     */
    private boolean processSlices(ContentFrame slice) {
        // Short-circuits: decode runs only if addFrame accepted the frame. On success the listener
        // receives frameDecoder's bitmaps.
        return frameDecoder.addFrame(slice) && frameDecoder.decode();
    }

    /**
     * Schedules the next download, keeping requests at least REQUEST_DELAY_TIME apart.
     */
    private void scheduleNextRequest() {
        if (!this.state.equals("CONTENT_STATE_RECEIVING")) {
            return;
        }
        // If the last request started 120 ms ago, the next one is delayed 180 ms. At 300 ms or
        // more, or if the clock has not advanced, the delay is 1 ms.
        long current = SystemClock.elapsedRealtime();
        long delay = 1;
        if (current > lastRequestTime) {
            long delta = current - lastRequestTime;
            if (delta < REQUEST_DELAY_TIME) {
                delay = REQUEST_DELAY_TIME - delta;
            }
        }
        lastRequestTime = current;
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_RECV_DOWNLOAD_URL;
        sendMessage(msg, delay);
    }

    /**
     * Both callbacks are called from the message dispatch path. onContentError follows a frame
     * whose content type is not frames.
     */
    public interface ContentListener {

        void onFrameDecoded(ContentFrame slice, Bitmap[][] bitmaps);

        void onContentError();
    }

    /**
     * Handler callback
     */
    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case HANDLER_MSG_RECV_STATE: {
                        ContentStateInfo info = (ContentStateInfo) msg.obj;
                        handleStateInfo(info);
                        break;
                    }
                    case HANDLER_MSG_RECV_DOWNLOAD_URL: {
                        downloadContent();
                        break;
                    }
                    case HANDLER_MSG_RECV_DATA: {
                        // A result tagged with another generation comes from a request issued
                        // before the latest start, so it is ignored.
                        if (msg.arg1 != requestGeneration) {
                            L.i("drop download result of an earlier start");
                            break;
                        }
                        byte[] buffer = (byte[]) msg.obj;
                        handleContentData(buffer);
                        break;
                    }
                    case HANDLER_MSG_DOWNLOAD_FAILED:
                        if (msg.arg1 != requestGeneration) {
                            L.i("drop download failure of an earlier start");
                            break;
                        }
                        handleDownloadFailure();
                        break;
                    default:
                        // Unknown codes report false; an exception thrown while handling a message
                        // is caught and also reports false.
                        return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

    }
}
