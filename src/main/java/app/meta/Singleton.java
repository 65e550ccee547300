/*
 * Holds one eagerly created instance built in the static initializer, while the private
 * constructor prevents any other.
 */
package app.meta;

import org.jetbrains.annotations.NotNull;

public final class Singleton {

    @NotNull
    public static final Singleton instance;

    private Singleton() {
    }

    static {
        Singleton created = new Singleton();
        instance = created;
    }

}
