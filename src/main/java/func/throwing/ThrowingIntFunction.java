/*
 * Maps an int to a non-null result, allowing checked exceptions from the mapping.
 */
package func.throwing;

import io.reactivex.annotations.NonNull;

public interface ThrowingIntFunction<T> {
    @NonNull T apply(int v) throws Exception;
}
