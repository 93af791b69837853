/*
 * Holds the push state, PAUSE at first; only START and RESUME count as active.
 */
package android.support.v7;

import com.telnevio.rainbow.android.pushservice.consts.ST;

public class PushStatus {

    private ST status = ST.PAUSE;

    public void setStatus(ST status) {
        this.status = status;
    }

    public boolean isActive() {
        return this.status == ST.START || this.status == ST.RESUME;
    }
}
