package func.throwing;

import f5.Nullable2;

/**
 * Single-argument test whose test method may throw any checked Exception.
 */
public interface ThrowingPredicate<T> {
    boolean test(@Nullable2 T v) throws Exception;
}
