package android.support.v7;

/**
 * Callback type that AnimatorCompat.setCallback takes (the animator's progress-update callback of the support
 * library's animation compat). No code here implements or calls it, so it declares no members.
 */
public interface AnimatorUpdateListenerCompat {
}
