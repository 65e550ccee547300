/*
 * Maps vmType names to numeric code strings for vmTypeNumber; Java callers see it in
 * UbDeviceDaoKt.
 */
@file:JvmName("UbDeviceDaoKt")

package com.seldanex.core.repository.device

val vmMap = mapOf<String, String>(
    "SKT" to "16",
    "KT" to "24",
    "LGU+" to "34",
    "SK알뜰폰" to "46",
    "KT알뜰폰" to "54",
    "LG알뜰폰" to "64"
)
