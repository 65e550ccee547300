package com.seldanex.common.init

import com.seldanex.core.usecase.UsecaseResult

/**
 * An empty result with no data, handed to success when initialization completes.
 */
class None: UsecaseResult
