/*
 * Functional interface that takes an Emitter of T, so it can be written as a lambda.
 */
package reactive;

@FunctionalInterface
public interface FlowableOnSubscribe<T> {

    void subscribe(Emitter<T> emitter);
}
