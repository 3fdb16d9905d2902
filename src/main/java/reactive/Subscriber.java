package reactive;

public interface Subscriber<T> extends reactive.Subscriber<T> {
    /**
     * Narrows the subscription type handed over to streams.Subscription.
     */
    @Override
    void onSubscribe(streams.Subscription s);
}
