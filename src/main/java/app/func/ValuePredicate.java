/*
 * Functional test on one value that returns a boolean and may throw any Throwable.
 */
package app.func;

@FunctionalInterface
public interface ValuePredicate<T> {

    boolean test(T value) throws Throwable;

}
