/*
 * Signals completion, or failure carrying a string code.
 */
package android.support.v7;

public interface ActionListener {
    void onComplete();
    void onFail(String code);
}
