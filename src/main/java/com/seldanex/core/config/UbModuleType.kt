/*
 * Lists the two module kinds an app config reports as moduleType.
 */
package com.seldanex.core.config

enum class UbModuleType {
    Native,
    AppModule
}
