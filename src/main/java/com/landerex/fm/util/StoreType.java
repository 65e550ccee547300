/*
 * Two store kinds, each with a name and a fixed hash string. The constructor takes the name first
 * and the hash second, the reverse of the field order. getEntries returns a list built once from
 * values().
 */
package com.landerex.fm.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StoreType {
    PlayStore("playStore", "198aa0a5f9d7d740f0d2218a2da67e778bc05e00"),
    OneStore("oneStore", "0c08ae50fc88a6092edc78a64f33b3b1e640d76e");

    private static final EnumEntries<StoreType> entries = EnumEntriesKt.enumEntries(values());

    private final String hash;
    private final String storeName;

    StoreType(String storeName, String hash) {
        this.storeName = storeName;
        this.hash = hash;
    }

    public static EnumEntries<StoreType> getEntries() {
        return entries;
    }

    public String getHash() {
        return hash;
    }

    public String getStoreName() {
        return storeName;
    }
}
