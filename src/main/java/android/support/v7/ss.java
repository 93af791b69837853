package android.support.v7;

/**
 * st implements this interface, which lets its fields name KeyCallback and KeyListener
 * unqualified.
 */
public interface ss {


    public interface KeyCallback {
    }

    public interface KeyListener {
    }

}
