package com.seldanex.core.block.option

/*
 * UbOptionPublisher 가 발행한 옵션을 받는 interface
 */
interface UbOptionUser<T : UbOption> {
    fun attachOption(option: T)

    /**
     * Compared with the option's interfaces and their super-interfaces.
     */
    val optionType: Class<T>
}
