/*
 * Functional interface for subscribing an Observer of T, or of a supertype of T, to a source.
 */
package reactive;

@FunctionalInterface
public interface Source<T> {
    void subscribe(Observer<? super T> observer);
}
