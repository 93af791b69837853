/*
 * Receives username, user id, password and display name submitted together.
 */
package android.support.v7;

public interface SubmitCallback {

    void onSubmit(String username, String userid, String password, String displayName);
}
