package com.seldanex.core.util

fun ByteArray.clear() {
    // Zeroes the array in place; its size stays the same.
    this.fill(0)
}

/**
 * @hide
 * <B>### 설명 :</B> String 문자열 마스킹<br>
 * <B>### 주의사항 :</B> 원본 문자열을 변경하지 않고 마스킹된 새 문자열을 반환<br>
 */
fun String.masking(start: Int, end: Int, mask: Char = '*'): String {
    // Bounds may come in either order and are clipped to the end, so "abcdef".masking(2, 10) gives
    // "ab****".
    val min = minOf(start, end)
    val max = maxOf(start, end)
    return if (this.length >= max) {
        this.replaceRange(min, max, mask.repeat(max - min))
    } else if (this.length > min) {
        this.replaceRange(min, this.length, mask.repeat(this.length - min))
    } else {
        this
    }
}

/**
 * @hide
 * <B>### 설명 :</B> 문자를 length 만큼 반복한 문자열 반환<br>
 */
fun Char.repeat(length: Int): CharSequence {
    return StringBuilder().apply {
        for (i in 0 until length) {
            append(this@repeat)
        }
    }.toString()
}

/**
 * @hide
 * <B>### 설명 :</B> String 값이 비어있지 않은경우 closure(block) 실행<br>
 */
inline fun <R> String.runUnlessEmpty(block: (String) -> R) {
    if (this.isNotEmpty()) block(this)
}

fun Boolean?.toYN(): String {
    // Only true gives "Y"; both false and null give "N".
    return if (this == true) "Y" else "N"
}

/**
 * @hide
 * <B>### 설명 :</B> 문자열 추출(시작 잘라내기 포함)<br>
 */
fun String.takeString(start: Int, end: Int): String {
    // Same clipping as masking: "abc".takeString(1, 9) gives "bc", and a start at or past the end
    // gives "".
    val min = minOf(start, end)
    val max = maxOf(start, end)
    return if (this.length >= max) {
        this.substring(min, max)
    } else if (this.length > min) {
        this.substring(min, this.length)
    } else {
        ""
    }
}

// The form the callers use for ByteArray.clear()
@JvmName("clearBytes")
fun clear(bytes: ByteArray) = bytes.clear()
