package android.support.v7;

/**
 * Listener type that AnimatorCompat.setListener takes (the animator's start/end listener of the support
 * library's animation compat). No code here implements or calls it, so it declares no members.
 */
public interface AnimatorListenerCompat {
}
