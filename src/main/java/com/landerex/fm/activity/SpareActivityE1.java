/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.landerex.fm.activity;

public final class SpareActivityE1 {
}
