package com.seldanex.common.init

import com.seldanex.core.Ubm

/**
 * Collects attached options in order and runs them through a new UbInitializeUseCase. Any error
 * message is logged and forwarded.
 */
class UbInitializerImpl : UbInitializer {
    override val options: ArrayList<UbInitOption> = ArrayList()

    override fun initialize(success: () -> Unit, fail: (cause: String?) -> Unit) {
        UbInitializeUseCase().initialize(object : UbInitParam {
            override val initializers: List<Initializer>
                get() = options
        }, { success() }, {
            Ubm.log.e("Fail to initialize -> ${it.errorMessage}")
            fail(it.errorMessage)
        })
    }

    override fun attachOption(option: UbInitOption) {
        this.options.add(option)
    }

}
