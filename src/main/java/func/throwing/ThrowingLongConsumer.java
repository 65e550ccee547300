/*
 * Consumes a primitive long without boxing, and the action may throw checked exceptions.
 */
package func.throwing;

public interface ThrowingLongConsumer {
    void accept(long t) throws Exception;
}
