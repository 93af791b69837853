package android.support.v7;

/**
 * Separate string results for success and error, plus a triggered signal without data.
 *
 * Result of one request: onSuccess with the body, or onFailure with a code and a message.
 *
 * Two groups of callbacks share this type: share and file actions report through success, error
 * and triggered; OCR requests through onSuccess and onFailure. An implementation overrides the
 * group it receives; the other group does nothing by default.
 */
public interface ResultCallback {
  public default void success(String result) {
  }

  public default void error(String error) {
  }

  public default void triggered() {
  }

    default void onSuccess(int statusCode, String result) {
    }

    default void onFailure(int errorCode, String message) {
    }
}
