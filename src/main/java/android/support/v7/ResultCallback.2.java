package android.support.v7;

/**
 * Result of one request: onSuccess with the body, or onFailure with a code and a message.
 */
public interface ResultCallback {

    void onSuccess(int statusCode, String result);

    void onFailure(int errorCode, String message);
}
