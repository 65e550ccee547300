/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.landerex.fm.util;

public final class SpareUtilY {}
