package func.throwing;

import f5.Nullable2;

/**
 * Maps an int to a result; apply may throw checked exceptions.
 */
public interface ThrowingIntFunction<T> {
    @Nullable2 T apply(int v) throws Exception;
}
