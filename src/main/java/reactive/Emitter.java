/*
 * Generic marker interface that declares no methods, so it carries only its type parameter.
 */
package reactive;

public interface Emitter<T> {

}
