/*
 * Byte-array helpers for pattern search, padded formatting, joining and hex conversion. format
 * splits its template into literal text and placeholders, pads each argument into its own piece
 * and joins all pieces through mergeByteArray; toHexBytes fills two output bytes per input byte
 * through toHex.
 */
package com.seldanex.core.util.bytes

object UbByte {

    private val HEX_UPPER: Array<Byte> = arrayOf(0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46)
    private val HEX_LOWER: Array<Byte> = arrayOf(0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66)
    /**
     * Padding units for format: ZERO when the placeholder has a 0 flag, SPACE otherwise.
     */
    val ZERO: ByteArray = "0".toByteArray()
    val SPACE: ByteArray = " ".toByteArray()

    /**
     * Scans the source once, keeping matched as the count of pattern bytes that end at the current
     * position; an empty pattern is never found.
     */
    fun ByteArray.isContains(bytes: ByteArray): Boolean {
        if (bytes.isEmpty()) return false
        val source = this.iterator()
        var target = bytes.iterator()
        var matched = 0
        while (source.hasNext()) {
            val value = source.nextByte()
            if (value == target.nextByte()) {
                matched++
            } else if (matched > 0) {
                // Go on from the longest tail of the bytes read so far (the matched part and this byte)
                // that starts the pattern.
                val read = bytes.copyOfRange(0, matched) + value
                // E.g. pattern AAB in AAAB: after AA the third A fails against B, the longest tail
                // of AAA that starts the pattern is AA, so matched stays 2 and the final B
                // completes the match.
                matched = (matched downTo 0).first { n -> (0 until n).all { read[read.size - n + it] == bytes[it] } }
                target = bytes.iterator()
                repeat(matched) { target.nextByte() }
            } else {
                target = bytes.iterator()
            }
            if (matched == bytes.size) {
                return true
            }
            if (!target.hasNext()) {
                break
            }
        }
        return false
    }

    /**
     * Maps a hex digit to 0..15; letters at or below 'Z' count from 'A', others from 'a'.
     */
    private fun hexToDec(c: Char) = if (c <= '9') {
        c.code - '0'.code
    } else {
        val num = if (c <= 'Z') {
            c.code - 'A'.code
        } else {
            c.code - 'a'.code
        }
        10 + (num)
    }

    /**
     * Reads two hex digits per char, e.g. "4a" gives the char with code 74; the input length must
     * be even.
     */
    fun hexToString(hex: String): String {
        val s = CharArray(hex.length / 2)
        for (idx in 0..< hex.length step 2) {
            s[idx/2] = (hexToDec(hex[idx]) * 16 + hexToDec(hex[idx + 1])).toChar()
        }
        return String(s)
    }

    /**
     * @hide
     * <B>### 설명 :</B> 포멧 문자열에 맞춰 인자를 ByteArray 로 변환하여 합침<br>
     * <B>### 주의사항 :</B> ~%10s~ ~%-10s~ ~%1d~  ~%01d~  들어가는것만 체크합니다.<br>
     */
    fun format(format: String, vararg args: Any?): ByteArray {

        val stringList = mutableListOf<ByteArray>()
        // Split always yields one more piece than there are matches, so literal piece i is
        // followed by placeholder i.
        val removedList = format.split(Regex("([%][-]*[0-9]*)+[s,d]"))
        val matchList = Regex("([%][-]*[0-9]*)+[s,d]").findAll(format).toList()

        removedList.forEachIndexed { index, s ->
            stringList.add(s.toByteArray())
            if(index < matchList.size){
                val value = matchList[index].groups[0]!!.value
                // A placeholder with no matching argument is copied as literal text; surplus
                // arguments are ignored.
                if(index < args.size) {

                    // ByteArray arguments go in as they are; anything else, null included, goes in
                    // as its toString text.
                    val argValue = if(args[index] is ByteArray) args[index] as ByteArray else args[index].toString().toByteArray()
                    val isLeftAlign = value.substring(1,2) == "-"
                    // A 0 right after % and any dashes selects zero padding, e.g. %05d.
                    val alignText = Regex("(?<=%-{0,9})0").find(value, 0)?.value
                    val alignByteArray = when {
                        alignText == "0" -> { ZERO }
                        alignText == null -> { SPACE }
                        else -> { alignText.toByteArray() }
                    }

                    val sliceReg = Regex("[^0-9]")
                    // The width is every digit left in the placeholder, so %-05s gives 5; a
                    // placeholder with no digits gives 0 and so no padding.
                    val number = try {
                        sliceReg.replace(value,"").toInt()
                    } catch (e: NumberFormatException) {
                        0
                    }
                    val paddingSize = number - argValue.size
                    val paddingValue =  if(paddingSize < 0) 0 else paddingSize

                    // E.g. %-5s with "ab" gives "ab" plus three spaces, while %05d with 42 gives
                    // "00042"; values longer than the width are kept whole.
                    if(isLeftAlign){
                        stringList.add(argValue)
                        for(i in 0 ..< paddingValue){
                            stringList.add(alignByteArray)
                        }

                    }else{
                        for(i in 0 ..< paddingValue){
                            stringList.add(alignByteArray)
                        }
                        stringList.add(argValue)
                    }

                }
                else{
                    stringList.add(value.toByteArray())
                }
            }
        }

        return mergeByteArray(stringList.toTypedArray())
    }


    /**
     * Sums the sizes first so a single buffer holds all parts in order; an empty array gives an
     * empty result.
     */
    fun mergeByteArray(bytes: Array<ByteArray>): ByteArray {

        var size = 0
        bytes.forEach {
            size += it.size
        }

        val resultBuffer = java.nio.ByteBuffer.wrap(ByteArray(size))
        bytes.forEach {
            resultBuffer.put(it)
        }

        return resultBuffer.array()
    }



    fun toHex(
        byte: Byte,
        isUpper: Boolean = false,
    ): Pair<Byte, Byte> {
        val targetHex = if(isUpper) HEX_UPPER else HEX_LOWER
        // Shifts negative bytes into 0..255, e.g. -1 becomes 255 and picks entries 15 and 15.
        val value = byte.toInt().let { if(it < 0) 256 + it else it }
        return Pair(
            targetHex[value / 16],
            targetHex[value % 16]
        )
    }

    /**
     * Output is twice the input length, with the high nibble first for each byte.
     */
    fun toHexBytes(bytes: ByteArray, isUpper: Boolean = false): ByteArray {
        val result = ByteArray(bytes.size * 2)
        bytes.forEachIndexed { idx, byte ->
            val hex = toHex(byte, isUpper)
            result[idx * 2] = hex.first
            result[idx * 2 + 1] = hex.second
        }
        return result
    }

    /**
     * Changes the given array in place and returns it; a byte in 97..122 gets its upper-cased char
     * code, e.g. 97 becomes 65.
     */
    fun toUpperCase(bytes: ByteArray): ByteArray {
        bytes.forEachIndexed { index, byte ->
            if(byte in 97 .. 122){
                bytes[index] = Character.toUpperCase(Integer.parseInt(byte.toString()).toChar()).code.toByte()
            }
        }

        return bytes
    }

    // The forms the callers use for isContains, mergeByteArray and toHexBytes
    @JvmName("isContainsIn")
    fun isContains(source: ByteArray, bytes: ByteArray): Boolean = source.isContains(bytes)

    @JvmName("mergeByteArrayOf")
    fun Array<ByteArray>.mergeByteArray(): ByteArray = mergeByteArray(this)

    fun ByteArray.toHexBytes(): ByteArray = toHexBytes(this)
}
