package app.search;

/**
 * A session of the speech searcher, with the callback it reports to.
 */
public final class SpeechSession {
    public Runnable callback;
}
