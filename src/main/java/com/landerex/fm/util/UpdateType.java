/*
 * Three update kinds, None, Force and Normal, each mapped to a lowercase string from getValue.
 * getEntries returns a list built once from values().
 */
package com.landerex.fm.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UpdateType {
    None("none"),
    Force("force"),
    Normal("normal");

    private static final EnumEntries<UpdateType> entries = EnumEntriesKt.enumEntries(values());

    private final String value;

    UpdateType(String value) {
        this.value = value;
    }

    public static EnumEntries<UpdateType> getEntries() {
        return entries;
    }

    public String getValue() {
        return value;
    }
}
