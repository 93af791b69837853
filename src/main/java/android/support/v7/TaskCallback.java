/*
 * Callback reporting only success or failure, with no result or message.
 */
package android.support.v7;

public interface TaskCallback {

    void onSuccess();

    void onFailure();
}
