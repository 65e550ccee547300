/*
 * Functional contract producing a value for an int index, allowed to throw any Throwable.
 */
package app.func;

@FunctionalInterface
public interface IndexedProvider<T> {

    T produce(int index) throws Throwable;

}
