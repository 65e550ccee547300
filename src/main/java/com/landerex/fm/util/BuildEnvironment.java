/*
 * Five build variants, each tied to a fixed label that getLabel returns, such as RealRelease with
 * "release". getEntries returns a list built once from values().
 */
package com.landerex.fm.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BuildEnvironment {
    DevDebug("debug"),
    QaDebug("qadebug"),
    StgDebug("stgdebug"),
    RealDebug("realdebug"),
    RealRelease("release");

    private static final EnumEntries<BuildEnvironment> entries = EnumEntriesKt.enumEntries(values());

    private final String label;

    BuildEnvironment(String label) {
        this.label = label;
    }

    public static EnumEntries<BuildEnvironment> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }
}
