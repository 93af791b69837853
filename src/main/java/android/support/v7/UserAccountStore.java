/*
 * Storage contract for user accounts; loads return directly, while saves and status updates emit a
 * Boolean through rx Observables.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.UserAccount;

public interface UserAccountStore {
    UserAccount loadUserAccount(String uid);
    rx.Observable<Boolean> saveUserAccount(UserAccount userAccount);
    rx.Observable<Boolean> updateUserStatus(String uid, int status);
}
