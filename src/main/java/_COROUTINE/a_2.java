/*
 * Each method passes a fresh Exception and a class's simple name to b_2.a and returns its
 * StackTraceElement.
 */
package _COROUTINE;

import annotations.Exported;

public final class a_2 {
    @Exported
    public final StackTraceElement a() {
        return b_2.a(new Exception(), c_2.class.getSimpleName());
    }

    @Exported
    public final StackTraceElement b() {
        return b_2.a(new Exception(), d_2.class.getSimpleName());
    }
}
