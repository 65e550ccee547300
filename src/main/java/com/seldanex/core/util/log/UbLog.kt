/*
 * Declares a logging block with one method per severity level and stack-trace printing, configured
 * through UbLogOption.
 */
package com.seldanex.core.util.log

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionUser

interface UbLog : UbBlock, UbOptionUser<UbLogOption> {
	fun d(message: String)
	fun v(message: String)
	fun i(message: String)
	fun w(message: String)
	fun e(message: String)
	fun printStackTrace(throwable: Throwable)

	/**
	 * Reports the UbLog interface itself as the block type, whatever class implements it.
	 */
	override val type: Class<UbLog> get() {
		return UbLog::class.java
	}
}
