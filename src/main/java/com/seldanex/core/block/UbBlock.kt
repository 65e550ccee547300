/*
 * Each registered block supplies its type, which Ubm uses as its registry key.
 */
package com.seldanex.core.block

interface UbBlock {
    val type: Class<out UbBlock>
}
