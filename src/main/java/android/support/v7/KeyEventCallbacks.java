package android.support.v7;

/**
 * KeyEventController implements this interface, which lets its fields name KeyCallback and KeyListener
 * unqualified.
 */
public interface KeyEventCallbacks {


    public interface KeyCallback {
    }

    public interface KeyListener {
    }

}
