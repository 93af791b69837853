package android.support.v7;

/**
 * Common base of the backend's JSON responses: every reply carries errcode (0 on success) and
 * errmsg. Gson fills both fields from the body.
 */
public class ApiResponse {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isOK() {
        return errcode == 0;
    }

    /**
     * 10010013 is the backend's "credential expired" code, the same one ApiClient3 answers with a
     * re-login.
     */
    public boolean expired() {
        return errcode == 10010013;
    }
}
