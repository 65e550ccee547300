/*
 * Two-argument test whose check may throw any checked Exception, unlike a standard predicate.
 */
package func.throwing;

import io.reactivex.annotations.NonNull;

public interface ThrowingBiPredicate<T1, T2> {
    boolean test(@NonNull T1 v, @NonNull T2 t) throws Exception;
}
