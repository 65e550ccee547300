package functions;

/**
 * Represents a function with 3 arguments.
 */
public interface ThreeArgFunction<P1, P2, P3, R> extends kotlin.Function<R> {
    /**
     * Arguments are passed in order, P1 through P3, to invoke.
     */
    public abstract R invoke(P1 arg1, P2 arg2, P3 arg3);
}
