package api;

/** Marks a constant that is part of the push keys' public surface. */
public @interface Exported {
}
