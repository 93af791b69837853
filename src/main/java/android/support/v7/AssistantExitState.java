/*
 * Holds one shared flag, false until set, and shows a fixed account-safety toast; showing the
 * toast neither reads nor changes the flag.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.util.ToastUtil;

public class AssistantExitState {

    private boolean exitedToBackground = false;

    private static AssistantExitState instance;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static AssistantExitState getInstance() {
        if (instance == null) {
            instance = new AssistantExitState();
        }
        return instance;
    }

    private AssistantExitState() {
    }

    public boolean isExitedToBackground() {
        return exitedToBackground;
    }

    public void setExitedToBackground(boolean exitedToBackground) {
        this.exitedToBackground = exitedToBackground;
    }

    public void showBackgroundExitNotice(Context context) {
        ToastUtil.showToast(context, "云助理已退出到后台。请注意帐号安全！");
    }
}
