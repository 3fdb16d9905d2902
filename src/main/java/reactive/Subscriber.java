/*
 * Local Subscriber type that extends the Reactive Streams Subscriber and redeclares onSubscribe
 * without adding members.
 */
package reactive;

public interface Subscriber<T> extends org.reactivestreams.Subscriber<T> {
    @Override
    void onSubscribe(org.reactivestreams.Subscription s);
}
