/*
 * Seven permission-check kinds, each carrying an int code from getValue. The codes skip numbers
 * (0, 3, 4, then 10 to 13), so they do not match the ordinals. getEntries returns a list built
 * once from values().
 */
package com.landerex.fm.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionType {
    REQUIRED_CHECK(0),
    UBPAY_CHECK(3),
    UBPAY_SETTING_CHECK(4),
    CAMERA_CHECK_PHOTO(10),
    CAMERA_CHECK_VIDEO(11),
    NOTI_CHECK(12),
    CONTACT_CHECK(13);

    private static final EnumEntries<PermissionType> entries = EnumEntriesKt.enumEntries(values());

    private final int value;

    PermissionType(int value) {
        this.value = value;
    }

    public static EnumEntries<PermissionType> getEntries() {
        return entries;
    }

    public int getValue() {
        return value;
    }
}
