/*
 * Labels are chosen by index: Test (2) shows the staging label, and Live shows the operations one.
 */
package com.seldanex.core.config

enum class UbServerType(val index: Int) {
    Live(0),
    Dev(1),
    Test(2);

    override fun toString(): String {
        return when (index) {
            1 -> "개발"
            2 -> "스테이징"
            else -> "운영"
        }
    }
}
