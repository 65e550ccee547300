/*
 * Lists the two build kinds an app config reports as buildType.
 */
package com.seldanex.core.config

enum class UbBuildType {
    Release,
    Debug
}
