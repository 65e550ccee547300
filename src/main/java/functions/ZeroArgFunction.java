package functions;

/**
 * Represents a function with 0 arguments.
 */
public interface ZeroArgFunction<R> extends kotlin.Function<R> {
    /**
     * Takes no arguments; R is the only type parameter.
     */
    public abstract R invoke();
}
