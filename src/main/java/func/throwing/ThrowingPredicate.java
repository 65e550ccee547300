/*
 * One-argument test on a non-null value that may throw checked exceptions while deciding.
 */
package func.throwing;

import io.reactivex.annotations.NonNull;

public interface ThrowingPredicate<T> {
    boolean test(@NonNull T v) throws Exception;
}
