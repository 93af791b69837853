/*
 * Success signal without data, or failure with a message string.
 */
package android.support.v7;

public interface ResultCallback2 {
    void onSuccess();
    void onFail(String errorMsg);
}
