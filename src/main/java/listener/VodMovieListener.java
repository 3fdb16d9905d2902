package listener;

/**
 * Listener of movie changes that VodTaskManager keeps; it declares no events.
 */
public interface VodMovieListener {
}
