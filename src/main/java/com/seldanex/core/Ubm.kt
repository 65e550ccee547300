/*
 * Keeps one UbBlock per key, where the key is the block's own type property rather than its
 * runtime class. Registering a block also wires options: a UbOptionPublisher's options go to each
 * registered UbOptionUser they match, and a new UbOptionUser gets matching options from each
 * registered publisher, so whichever of a pair arrives second triggers the attachment.
 * Registration, removal and clearing lock the map, while lookups and the name listing read it
 * unlocked.
 */
package com.seldanex.core

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOption
import com.seldanex.core.block.option.UbOptionPublisher
import com.seldanex.core.block.option.UbOptionUser
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.core.util.UbUtil
import com.seldanex.core.util.base64.UbBase64
import com.seldanex.core.util.log.UbLog

object Ubm {
    /**
     * A second block with the same type key replaces the first, and options already attached from
     * or to the replaced block stay attached.
     */
    private val mBlockMap: HashMap<Class<out UbBlock?>, UbBlock> =
        HashMap<Class<out UbBlock?>, UbBlock>()


    @JvmStatic
    fun <T : UbBlock> getBlock(block: Class<out T>): T {
        if (mBlockMap.containsKey(block)) {
            return mBlockMap[block] as T
        }

        throw UbmException.NoSuchBlock(block)
    }

    val util: UbUtil = UbUtil

    fun getConf(): UbAppConfig {
        return getBlock<UbAppConfig>(UbAppConfig::class.java)
    }

    val base64: UbBase64
        get() = getBlock<UbBase64>(UbBase64::class.java)

    @get:JvmName("log")
    val log: UbLog
        get() = getBlock<UbLog>(UbLog::class.java)

    @JvmStatic
    fun getLog(): UbLog = log

    inline fun <reified T : UbBlock> get(): T = getBlock(T::class.java)

    inline fun <reified T : UbBlock> block(): T = getBlock(T::class.java)

    private fun checkUbBlockType(block: UbBlock) {
        // A block whose type is UbBlock itself is rejected, since all such blocks would share one
        // key.
        if (block.type == UbBlock::class.java) {
            throw UbmException.WrongBlock(block)
        }
    }

    fun registerBlock(block: UbBlock) {
        checkUbBlockType(block)

        synchronized(mBlockMap) {
            if (block is UbOptionPublisher) {
                // This runs before the block is added, so a block that is both publisher and user
                // never receives its own options.
                publishOptions(block.options, mBlockMap)
            }

            if (block is UbOptionUser<*>) {
                for (publisher in mBlockMap.values.filterIsInstance<UbOptionPublisher>()) {
                    publishOption(
                        publisher.options,
                        block as UbOptionUser<UbOption>
                    )
                }
            }

            add(mBlockMap, block)

            // the log block may not be registered yet
            try {
                // Until a UbLog block is registered this lookup throws NoSuchBlock, which is
                // swallowed, and a UbLog being registered logs its own arrival because it was just
                // added.
                log.v("New Block\n${block.javaClass.getName()} ")
            } catch (e: UbmException.NoSuchBlock) {
            }
        }
    }

    fun unregisterBlock(block: UbBlock) {
        synchronized(mBlockMap) {
            // Removal goes by type key, so it drops whatever block holds that key, even another
            // instance.
            if (mBlockMap.keys.contains(block.type)) {
                mBlockMap.remove(block.type)
            }
        }
    }

    fun unregisterAllBlocks() {
        synchronized(mBlockMap) {
            mBlockMap.clear()
        }
    }

    val allBlockLists: String
        get() = mBlockMap.values.sortedBy { m -> m.javaClass.getName() }
            .map { m -> m.javaClass.getName() }
            .joinToString("\n")

    private fun <E : UbOption> publishOptions(
        list: List<E>,
        map: HashMap<Class<out UbBlock?>, UbBlock>
    ) {
        for (option in list) {
            for (user in map.values
                .filterIsInstance<UbOptionUser<UbOption>>()) {
                if (checkTarget(option, user)) {
                    user.attachOption(option)
                }
            }
        }
    }

    private fun <E : UbOption> publishOption(list: List<E>, user: UbOptionUser<UbOption>) {
        for (option in list) {
            if (checkTarget(option, user)) {
                user.attachOption(option)
            }
        }
    }

    private fun add(map: HashMap<Class<out UbBlock?>, UbBlock>, block: UbBlock) {
        map[block.type] = block
    }

    /**
     * For an option class implementing CardOption, where CardOption extends PayOption and
     * PayOption extends UbOption, a user whose optionType is PayOption matches: CardOption is not
     * the target, so isSubOption climbs into CardOption's interfaces and finds PayOption.
     */
    private fun checkTarget(option: UbOption, optionUser: UbOptionUser<*>): Boolean {
        // javaClass.interfaces lists only interfaces the option's own class declares, so each
        // superclass is checked in turn as well.
        var c: Class<*>? = option.javaClass
        while (c != null) {
            if (isSubOption(
                    c.interfaces as Array<out Class<UbOption>>,
                    optionUser.optionType as Class<out UbOption>
                )
            ) {
                return true
            }
            c = c.superclass
        }
        return false
    }

    /*
     * 후에 반드시 registerBlock 되야합니다.
     */
    private val afterAddBlocks = ArrayList<UbBlock>()
    fun addExtraBlocks(blocks: List<UbBlock>) {
        if (blocks.size > 0) {
            afterAddBlocks.addAll(blocks)

            // Blocks are queued in every case but registered now only when some block is already
            // registered; otherwise they are only queued.
            if (mBlockMap.size > 0) {
                for (block in blocks) {
                    registerBlock(block)
                }
            }
        }
    }

    /**
     * The lock is on Ubm itself, not on mBlockMap, and the caller gets the same list that
     * addExtraBlocks appends to.
     */
    @get:Synchronized
    val afterAddBlocksList: ArrayList<UbBlock>
        get() = afterAddBlocks

    private fun isSubOption(
        interfaces: Array<out Class<UbOption>>,
        target: Class<out UbOption>
    ): Boolean {
        if (target in interfaces) return true

        // A level that lists UbOption directly ends the search there, so interfaces listed beside
        // it are not climbed.
        if (UbOption::class.java in interfaces) return false

        for (c in interfaces) {
            if (isSubOption(
                    c.interfaces as Array<out Class<UbOption>>,
                    target
                )
            ) {
                return true
            }
        }

        return false
    }
}
