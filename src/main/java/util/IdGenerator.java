/*
 * Returns a new random UUID as text, 36 characters with hyphens, on each call.
 */
package util;

import java.util.UUID;

public class IdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
