/*
 * Enumerates three message kinds: push, in-app message and unknown.
 */
package messaging;

public enum MessageType2 {
    PUSH, INAPP_MESSAGE, UNKNOWN
}
