package functions;

/**
 * Represents a function with 1 argument.
 */
public interface OneArgFunction<P1, R> extends kotlin.Function<R> {
    /**
     * Takes one argument; P1 is its type and R the result.
     */
    public abstract R invoke(P1 p1);
}
