/*
 * An empty final class with no members, state or behaviour.
 */
package com.melvirex.democlient.notification;

public final class PushConfig {

}
