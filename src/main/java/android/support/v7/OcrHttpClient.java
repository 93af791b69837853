/*
 * Posts JSON bodies to the OCR server with AsyncHttpClient and reduces each reply to success or
 * failure on a ResultCallback. Success needs HTTP status 200 and a JSON body with an integer
 * rtncode of 0; anything else, including non-JSON bodies and transport errors, goes to onFailure
 * with the status and body text.
 */
package android.support.v7;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpClient;

/**
 * Http client for Ocr server api.
 */
class OcrHttpClient {

    // 访问服务超时（单位毫秒）
    private static final int CONNECTION_TIMEOUT = 1000 * 10;

    // 传输数据的超时（单位毫秒）
    private static final int SOCKET_TIMEOUT = 1000 * 60;

    private AsyncHttpClient httpClient;

    OcrHttpClient() {

        this.httpClient = new AsyncHttpClient();
        httpClient.addHeader("content-type", "application/json");
        httpClient.addHeader("charset", "UTF-8");

        // Connections time out after 10 s and responses after 60 s; redirects are not followed.
        httpClient.setConnectTimeout(CONNECTION_TIMEOUT);
        httpClient.setResponseTimeout(SOCKET_TIMEOUT);
        httpClient.setUserAgent(getUserAgent());
        httpClient.setEnableRedirects(false);
    }

    private String getUserAgent() {

        // A fixed client token, then the Android release and device model in parentheses.
        return String.format("%s (%s; %s)", "VisionOcr/1.0.1", Build.VERSION.RELEASE, Build.MODEL);
    }

    void postJson(Context context, String url, String json, final ResultCallback callback) {

        try {

            // The body is encoded as UTF-8; any exception while building or sending the request
            // reaches onFailure with a fixed code.
            cz.msebera.android.httpclient.entity.StringEntity stringEntity = new cz.msebera.android.httpclient.entity.StringEntity(json, "UTF-8");
            stringEntity.setContentType("application/json");
            httpClient.post(context, url, stringEntity, "application/json", new com.loopj.android.http.TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response) {

                    try {

                        JSONObject object = new JSONObject(response);
                        if (object.has("rtncode")) {

                            // getInt throws JSONException for a non-numeric rtncode, which also
                            // ends in onFailure.
                            boolean rtncode = object.getInt("rtncode") == 0;
                            if (statusCode == 200 && rtncode) {

                                callback.onSuccess(statusCode, response);
                                return;
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    callback.onFailure(statusCode, response);
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response, Throwable throwable) {

                    // The throwable text is appended to the body, which prints as "null" when no
                    // body arrived.
                    callback.onFailure(statusCode, response + "\n throwable: " + throwable.toString());
                }
            });
        } catch (Exception e) {

            Log.e("OCR SDK", e.getMessage());
            callback.onFailure(10010101, e.toString());
        }
    }

    void cancelRequests() {

        // Cancels every pending and running request, interrupting those in progress.
        this.httpClient.cancelAllRequests(true);
    }
}
