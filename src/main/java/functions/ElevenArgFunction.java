/*
 * Declares a single-method function type of eleven typed arguments returning R, usable as a Java
 * lambda.
 */
package functions;

/**
 * Represents a function with 11 arguments.
 */
public interface ElevenArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> extends kotlin.Function<R> {
    public abstract R invoke(P1 arg1, P2 arg2, P3 arg3, P4 arg4, P5 arg5, P6 arg6, P7 arg7, P8 arg8, P9 arg9, P10 arg10, P11 arg11);
}
