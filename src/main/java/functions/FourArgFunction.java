package functions;

/**
 * Represents a function with 4 arguments.
 */
public interface FourArgFunction<P1, P2, P3, P4, R> extends kotlin.Function<R> {
    /**
     * Arguments are passed in order, P1 through P4, to invoke.
     */
    public abstract R invoke(P1 arg1, P2 arg2, P3 arg3, P4 arg4);
}
