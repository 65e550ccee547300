/*
 * An empty entry point: running it does nothing.
 */
package com.seldanex.core

fun main(args: Array<String>) {
}
