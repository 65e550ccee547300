package functions;

/**
 * Represents a function with 8 arguments.
 */
public interface EightArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, R> extends kotlin.Function<R> {
    /**
     * Arguments are passed in order, P1 through P8, to invoke.
     */
    public abstract R invoke(P1 arg1, P2 arg2, P3 arg3, P4 arg4, P5 arg5, P6 arg6, P7 arg7, P8 arg8);
}
