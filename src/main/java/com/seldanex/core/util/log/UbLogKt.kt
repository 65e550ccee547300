/*
 * Numbers the log levels from verbose (0) to error (4); TAG_LEVEL holds one entry per level index.
 */
@file:JvmName("UbLogKt")

package com.seldanex.core.util.log

const val LEVEL_V = 0
const val LEVEL_D = 1
const val LEVEL_I = 2
const val LEVEL_W = 3
const val LEVEL_E = 4

val TAG_LEVEL = arrayOf("", "", "", "", "")
