/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.landerex.fm.broadcast;

public final class SpareBroadcastA {
}
