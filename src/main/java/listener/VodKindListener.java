package listener;

/**
 * Listener of kind changes that VodTaskManager keeps; it declares no events.
 */
public interface VodKindListener {
}
