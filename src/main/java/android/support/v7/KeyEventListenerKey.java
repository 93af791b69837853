package android.support.v7;

/**
 * It declares no methods. KeyEventController uses instances as map keys, so keys compare by identity unless an
 * implementer overrides equals.
 */
public interface KeyEventListenerKey {
}
