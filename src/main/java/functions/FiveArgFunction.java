package functions;

/**
 * Represents a function with 5 arguments.
 */
public interface FiveArgFunction<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
    /**
     * Arguments are passed in order, P1 through P5, to invoke.
     */
    public abstract R invoke(P1 arg1, P2 arg2, P3 arg3, P4 arg4, P5 arg5);
}
