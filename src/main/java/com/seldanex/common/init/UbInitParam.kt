package com.seldanex.common.init

import com.seldanex.core.usecase.UsecaseParam

/**
 * Use case parameter listing the initializers that UbInitializeUseCase runs and counts.
 */
interface UbInitParam : UsecaseParam {
    val initializers: List<Initializer>
}
