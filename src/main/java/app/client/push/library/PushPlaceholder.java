/*
 * Declares an empty final class with no fields or methods.
 */
package app.client.push.library;

public final class PushPlaceholder {}
