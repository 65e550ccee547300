/*
 * Ubm attaches each listed option to matching UbOptionUser blocks on registration.
 */
package com.seldanex.core.block.option

interface UbOptionPublisher {
    val options: List<UbOption>
}
