/*
 * Base publisher whose subscribe entry points send each subscriber through safeSubscribe before
 * the subclass's subscribeActual runs. Subscribers that are not the local Subscriber type are
 * wrapped in an adapter first.
 */
package reactive;

import java.util.Objects;

public abstract class Flowable<T> implements streams.Publisher<T> {
    // Taken from the "rx3.buffer-size" system property, never below 1.
    public static final int DEFAULT_BUFFER_SIZE =  Math.max(1, Integer.getInteger("rx3.buffer-size", 128));
    /**
     * Rejects a null subscriber, then runs subscribeActual. A NullPointerException passes through
     * unchanged. Any other throwable is reported to the error handler and rethrown as a
     * NullPointerException with the original as its cause, so NullPointerException is the only
     * exception type callers see.
     */
    public final void safeSubscribe(Subscriber<? super T> s) {
        Objects.requireNonNull(s, "subscriber is null");
        try {
            subscribeActual(s);
        } catch (NullPointerException npe) {
            throw npe;
        } catch (Throwable e) {

            com.bumptech.glide.e_2.G(e);
            errors.ErrorHandler.onError(e);

            NullPointerException terminator = new NullPointerException("Actually not, but can't throw other exceptions due to RS");

            terminator.initCause(e);
            throw terminator;
        }
    }

    public final void subscribe(reactive.Subscriber<? super T> s) {
        if (s instanceof Subscriber) {
            safeSubscribe((Subscriber<? super T>)s);
        } else {
            Objects.requireNonNull(s, "subscriber is null");
            safeSubscribe(new subscribers.SubscriberAdapter<>(s));
        }
    }
    /**
     * Subclasses do the real subscription work here; within this class, safeSubscribe is the only
     * caller and it handles whatever is thrown.
     */
    public abstract void subscribeActual(reactive.Subscriber<? super T> s);
}
