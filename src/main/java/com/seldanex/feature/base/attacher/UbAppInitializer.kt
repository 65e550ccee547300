/*
 * Clears the block registry and registers the blocks a subclass returns from initFeatures, then
 * those in Ubm.afterAddBlocksList. When optionalFeatures returns any blocks, they are registered
 * on a background thread after UbAppConfig can be fetched or the wait runs out. Subclasses supply
 * both block lists. The companion decoder and its aliases turn an encoded string back into text.
 */
package com.seldanex.feature.base.attacher

import android.content.Context
import com.seldanex.core.Ubm
import com.seldanex.core.block.UbBlock
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import java.io.IOException
import java.security.GeneralSecurityException

abstract class UbAppInitializer(val context: Context) {

    /**
     * Milliseconds that addOptionalBlocks keeps retrying for the UbAppConfig block.
     */
    val TIME_OUT = 5000L

    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun decodeText(o: Any): String = decodeXorString(o)
        @JvmStatic fun decodeString(o: Any): String = decodeXorString(o)
        @JvmStatic fun k(o: Any): String = decodeXorString(o)

        @JvmStatic
        fun decodeXorString(encodedString: Any): String {
            val decodeString = CharArray((encodedString as String).length)
            var index = encodedString.length - 1
            // 뒤에서부터 96, 61 을 번갈아 xor 한다.
            while (index >= 0) {
                decodeString[index] = (encodedString[index].toInt() xor 96).toChar()
                val nextIndex = index - 1
                // Odd lengths end here, after index 0 has taken the 96 step; even lengths end at
                // the loop condition instead.
                if (nextIndex < 0) break
                index = nextIndex - 1
                decodeString[nextIndex] = (encodedString[nextIndex].toInt() xor 61).toChar()
            }
            return String(decodeString)
        }
    }

    /**
     * True while fewer than TIME_OUT milliseconds have passed since startTime. For example, 3000
     * ms elapsed gives true and 5000 ms gives false.
     */
    fun isTimeOut(startTime: Long): Boolean = System.currentTimeMillis() - startTime < TIME_OUT

    private fun addOptionalBlocks() {
        Thread {
            var startTime = System.currentTimeMillis()
            // UbAppConfig 블럭이 등록될 때까지 최대 TIME_OUT 동안 기다린다.
            while (isTimeOut(startTime)) {
                try {
                    Ubm.getBlock(UbAppConfig::class.java)
                    break
                } catch (e: UbmException.NoSuchBlock) {
                    // 아직 등록되지 않았으면 다시 시도한다.
                }
            }

            // This loop runs whether the wait above found UbAppConfig or ran out of time, so
            // optional blocks are registered even without that block.
            for (block in optionalFeatures(context)) {
                Ubm.registerBlock(block)
            }

        }.start()
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    open fun init() {
        // Runs before any registration, so this call's blocks are added only after
        // unregisterAllBlocks has run.
        Ubm.unregisterAllBlocks()

        for (block in initFeatures(context)) {
            Ubm.registerBlock(block)
        }

        /**
         * 선택 블럭들은 별도 스레드에서 등록한다.
         */
        if (optionalFeatures(context).isNotEmpty()) {
            // The thread may finish after the afterAddBlocksList loop below, so optional blocks
            // can be registered later than those blocks.
            addOptionalBlocks()
        }

        for (it in Ubm.afterAddBlocksList) {
            Ubm.registerBlock(it)
        }
    }

    @Throws(IOException::class, GeneralSecurityException::class)
    abstract fun initFeatures(applicationContext: Context): List<UbBlock>
    abstract fun optionalFeatures(applicationContext: Context): List<UbBlock>
}
