/*
 * Delivers a text result, or a cancel signal carrying nothing.
 */
package android.support.v7;

public interface ResultListener {
    void onCancel();
    void onResult(String text);
}
