/*
 * An empty final class that declares no fields or methods of its own.
 */
package client.push.library.service;

public final class PushServicePlaceholder {
    
}
