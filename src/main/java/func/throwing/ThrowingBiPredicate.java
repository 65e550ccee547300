package func.throwing;

import f5.Nullable2;

/**
 * Two-argument test whose test method may throw any checked Exception.
 */
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(@Nullable2 T1 v, @Nullable2 T2 t) throws Exception;
}
