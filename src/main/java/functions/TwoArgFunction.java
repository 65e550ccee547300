package functions;

/**
 * Represents a function with 2 arguments.
 */
public interface TwoArgFunction<P1, P2, R> extends kotlin.Function<R> {
    /**
     * Arguments are passed in order, P1 then P2, to invoke.
     */
    public abstract R invoke(P1 arg1, P2 arg2);
}
