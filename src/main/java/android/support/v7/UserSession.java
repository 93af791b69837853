package android.support.v7;

import com.telnevio.rainbow.common.model.UserAccount;

/**
 * Contract for the current login state, account and session id.
 */
public interface UserSession {
    boolean isLoggedIn();

    String getAccountName();

    String getSessionId();

    void setSessionId(String sessionId);

    void setAccount(UserAccount account);

    void logout();
}
