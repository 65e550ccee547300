/*
 * Turns a request JSON into RSA-encrypted hex text. create gets the phone number and user ID from
 * storage and gathers the JSON's per-character value objects. For each entry in the formats array,
 * convert expands that entry's template into bytes, encrypt seals them with the entry's Base64
 * public key, and the ciphertext is hex-encoded. convert splits the template with a regex into
 * literal text and command tokens, resolves each token to a value, transforms it and pads it.
 * Temporary byte arrays are zeroed with clear once used.
 */
package com.seldanex.feature.base.util.rsablock

import androidx.annotation.VisibleForTesting
import com.seldanex.core.exception.UbmException
import com.seldanex.core.util.bytes.UbByte
import com.seldanex.core.util.clear
import com.seldanex.feature.base.security.toMd5HashHex
import com.seldanex.feature.base.security.toSha256
import com.seldanex.feature.base.sys.device.UbUsimInfo
import com.seldanex.feature.ubmcall.Ubmcall
import com.seldanex.feature.ubmcall.UbmcallCallback
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//INFO RSA 암호화 모듈
class UbRsaEncoderImpl : UbRsaEncoder {

    private var option: UbRsaEncoderOption? = null

    /**
     * toPlainByteArray checks these keys in this order: KEY_PLAINTEXT, then KEY_ENCRYPTED, then
     * KEY_BASE64TXT.
     */
    val KEY_PLAINTEXT = UbUsimInfo.k("")

    val KEY_ENCRYPTED = UbmcallCallback.k("")

    val KEY_BASE64TXT = UbUsimInfo.k("")

    override fun attachOption(option: UbRsaEncoderOption) {
        this.option = option
    }

    override fun create(json: JSONObject, checkCode: String): String {
        val storageDao = com.seldanex.core.Ubm.getBlock(com.seldanex.core.repository.storage.UbStorageDao::class.java)
        //INFO phoneNumber
        val phoneNumber = storageDao.getPhoneNumber().takeIf { !it.isNullOrEmpty() }
                ?: com.seldanex.core.Ubm.getBlock(com.seldanex.core.repository.device.UbDeviceDao::class.java).phoneNumber
        //INFO userId
        val userId = storageDao.getUserId()
        // Gathered once and shared by every format entry, so every entry sees the same values.
        val valueMap = convertValueMap(json)
        val formatsJArr = json.getJSONArray(UbRsaEncoder.KEY_RSA_FORMATS)
        val result = ArrayList<String>()
        // Each format entry yields one hex string in result, in array order.
        formatsJArr.forEach { jsonObject ->
            val format = jsonObject.optString(UbRsaEncoder.KEY_RSA_FORMAT)
            val publicKey = jsonObject.optString(UbRsaEncoder.KEY_RSA_PUBLIC_KEY)
            try {
                val formatted = convert(format, phoneNumber, userId, checkCode, valueMap)
                val encrypted = encrypt(formatted, publicKey)
                clear(formatted)
                result.add(encrypted.toHexString())
            } catch (e: UbmException.FailToDecryptSecureKeypad) {
                com.seldanex.core.Ubm.getLog().printStackTrace(e)
                throw UbmException.FailToRsaEncrypt(e.message!!)
            }
        }
        // One format gets no prefix. Two or more get a prefix formatted from the first hex
        // string's length. For example, a 2048-bit key gives 256 ciphertext bytes, or 512 hex
        // characters.
        val prefix = when (formatsJArr.length()) {
            1 -> ""
            2 -> String.format(UbmcallCallback.k(""), result[0].length)
            else -> String.format(UbmcallCallback.k(""), result[0].length)
        }
        // The hex strings are joined back to back with no separator, so the prefix is what marks
        // where the first one ends.
        return result.joinToString(separator = "", prefix = prefix, transform = { it })
    }

    /**
     * Used by toPlainByteArray for KEY_ENCRYPTED values. A null receiver throws
     * FailToDecryptSecureKeypad, which create rethrows as FailToRsaEncrypt.
     */
    fun String?.decrypt(): ByteArray {
        val secureKeypad = com.seldanex.core.Ubm.getBlock(com.seldanex.feature.securekeypad.UbSecureKeypad::class.java)
        if (this == null) throw UbmException.FailToDecryptSecureKeypad()
        return secureKeypad.decrypt(this)
    }
    /**
     * 원본 RSA format 을 이용해서 바이트 데이터를 만들어 줍니다.
     * @param format base RSA format
     * @param phoneNumber 전화번호
     * @param userId 내부 저장소에서 획득한 사용자 ID
     * @param checkCode 확인 코드
     * @param valueMap format 에서 참조하는 값 목록
     * @return formula 에 의한 원시 데이터 바이트 배열
     *
     */
    @VisibleForTesting
    fun convertTest(format: String, phoneNumber: String?, userId: String?, checkCode: String?, valueMap: Map<Char, JSONObject>) = convert(format, phoneNumber, userId, checkCode, valueMap)

    private fun convert(format: String, phoneNumber: String?, userId: String?, checkCode: String?, valueMap: Map<Char, JSONObject>): ByteArray {
        val byteArrList = ArrayList<ByteArray>()
        val regex = UbUsimInfo.k("").toRegex()
        // Kotlin's split with limit 0 has no limit and keeps empty pieces. So texts normally holds
        // one more piece than there are matches. For two tokens it holds three pieces, and the
        // last one gets no token.
        val texts = regex.split(format, 0)
        val cmds = regex.findAll(format).toList()
        var index = 0
        texts.forEach {
            //INFO zero-base index 확인
            val textIndex = index++
            byteArrList.add(it.toEucKrBytes())
            // Guards the trailing text piece, which has no token after it.
            if (textIndex < cmds.size) {
                val matchedResult = cmds[textIndex]
                val cmd = matchedResult.groups[0]?.value ?: throw NullPointerException(UbmcallCallback.k(""))
                // cmd[1]: 'L' 이면 값 뒤에 패딩, cmd[2]: 패딩 종류, cmd[3..4]: 최소 길이, cmd[5]: 값 종류, cmd[6]: 변환 방식
                val left = cmd[1] == 'L'
                val padChar = when (cmd[2]) {
                    'E' -> UbUsimInfo.k("").toByteArray()
                    'Z' -> UbUsimInfo.k("").toByteArray()
                    else -> UbUsimInfo.k("").toByteArray()
                }
                // Characters 3 and 4 give the minimum width, so "05" means 5. A non-numeric width
                // becomes 0, which adds no padding.
                val padCount = cmd.substring(3, 5).toIntOrNull() ?: 0
                // Z, U, V, H and E are reserved value kinds. Any other character looks up
                // valueMap, which is keyed by the first character of a JSON key. A missing entry
                // falls through to toPlainByteArray's default.
                val byteArray = when (cmd[5]) {
                    'Z' -> UbmcallCallback.k("").toByteArray()
                    'U' -> userId?.toByteArray() ?: UbmcallCallback.k("").toByteArray()
                    'V' -> checkCode?.toByteArray() ?: UbUsimInfo.k("").toByteArray()
                    'H' -> phoneNumber?.toByteArray() ?: UbUsimInfo.k("").toByteArray()
                    'E' -> UbmcallCallback.k("").toByteArray()
                    else -> {
                        toPlainByteArray(valueMap[cmd[5]])
                    }
                }
                val byteArrayRef = WeakReference(byteArray)
                // Sized for the digit-mapping case. The hashing, Base64 and encryption cases
                // replace it with a new array.
                var tempByte = ByteArray(byteArrayRef.get()!!.size)
                when (cmd[6]) {
                    'T' -> {
                        byteArrayRef.get()!!.forEachIndexed { index: Int, b: Byte ->
                            tempByte[index] = mapDigit(b.toChar(), b)
                        }
                    }
                    'M' -> tempByte = toMD5(byteArrayRef.get()!!)
                    'S' -> tempByte = toSHA256(byteArrayRef.get()!!)
                    'B' -> tempByte = toBase64(byteArrayRef.get()!!)
                    'N' -> tempByte = toEncrypt(byteArrayRef.get()!!)
                    else -> {
                        // Unknown conversion letters behave like 'T'.
                        byteArrayRef.get()!!.forEachIndexed { index: Int, b: Byte ->
                            tempByte[index] = mapDigit(b.toChar(), b)
                        }
                    }
                }
                val tempByteRef = WeakReference(tempByte)
                // Zeroes the untransformed value. tempByte is always a separate array, so the
                // transformed result survives.
                byteArrayRef.get()?.let { bytes -> clear(bytes) }
                byteArrayRef.clear()
                // Padding is added but values are never truncated. For example, width 8 with 5
                // bytes adds 3 copies of padChar, while 10 bytes add none.
                var count = padCount - tempByteRef.get()!!.size
                if (count < 0) count = 0
                // With 'L' the value comes first and padding follows. Otherwise the value is
                // left-padded.
                if (left) {
                    byteArrList.add(tempByteRef.get()!!)
                    repeat(count) { byteArrList.add(padChar) }
                } else {
                    repeat(count) { byteArrList.add(padChar) }
                    byteArrList.add(tempByteRef.get()!!)
                }
            }
        }
        // Concatenates literal text, values and padding in template order.
        val prevData = with(UbByte) { byteArrList.toTypedArray().mergeByteArray() }
        // Zeroes every piece, including the EUC-KR text segments. padChar may appear several times
        // and is cleared each time.
        byteArrList.toTypedArray().forEach { clear(it) }
        return prevData
    }

    /**
     * 숫자 문자를 대응하는 기호 바이트로 바꿉니다.
     * @param byte 원본 바이트
     * @return 변환 바이트
     */
    private fun mapDigit(i: Char, byte: Byte): Byte {
        // Plain ASCII digits become bracket-like symbols, so "010" becomes "^(^". Bytes that are
        // not ASCII digits, such as parts of multi-byte characters, pass through unchanged.
        return when (i) {
            '1' -> '('.code.toByte()
            '2' -> ')'.code.toByte()
            '3' -> '['.code.toByte()
            '4' -> ']'.code.toByte()
            '5' -> '{'.code.toByte()
            '6' -> '}'.code.toByte()
            '7' -> '<'.code.toByte()
            '8' -> '>'.code.toByte()
            '9' -> '~'.code.toByte()
            '0' -> '^'.code.toByte()
            else -> byte
        }
    }

    private fun toPlainByteArray(obj: JSONObject?, isRSA: Boolean = false): ByteArray {
        return when {
            // A null object or one with none of the three keys yields the default bytes. Plaintext
            // uses Kotlin's default UTF-8 encoding.
            obj?.has(KEY_PLAINTEXT) == true -> obj.getString(KEY_PLAINTEXT).toByteArray()
            obj?.has(KEY_ENCRYPTED) == true -> obj.getString(KEY_ENCRYPTED).decrypt()
            obj?.has(KEY_BASE64TXT) == true -> com.seldanex.core.Ubm.base64.decode(obj.getString(KEY_BASE64TXT), true)
            else -> UbmcallCallback.k("").toByteArray()
        }
    }

    private fun convertValueMap(json: JSONObject): Map<Char, JSONObject> {
        val result = HashMap<Char, JSONObject>()
        json.keys().forEach {
            // The formats array and the success and error keys are excluded. Every other key is a
            // value candidate.
            if (!(it == UbRsaEncoder.KEY_RSA_FORMATS
                            || it == Ubmcall.UBMCALL_SUCCESS_KEY
                            || it == Ubmcall.UBMCALL_ERROR_KEY)) {
                try {
                    // Only values that are JSON objects are kept; others throw and are skipped.
                    // Keys that share a first character overwrite each other, and iteration order
                    // decides which one remains.
                    result[it[0]] = json.getJSONObject(it)
                } catch (e: JSONException) {
                    //ignore
                }
            }
        }
        return result
    }

    private fun toMD5(bytes: ByteArray): ByteArray {
        return bytes.toMd5HashHex(true)
    }

    private fun toSHA256(bytes: ByteArray): ByteArray {
        val hash = bytes.toSha256()
        // The raw SHA-256 digest is written out as hex text bytes, not returned as binary.
        return with(UbByte) { hash.toHexBytes() }
    }

    private fun toBase64(bytes: ByteArray): ByteArray {
        return com.seldanex.core.Ubm.getBlock(com.seldanex.core.util.base64.UbBase64::class.java).encode(bytes)
    }

    private fun toEncrypt(bytes: ByteArray): ByteArray {
        return com.seldanex.core.Ubm.getBlock(com.seldanex.feature.securekeypad.UbSecureKeypad::class.java).encrypt(bytes)
    }

    private fun String?.toEucKrBytes(): ByteArray {
        // Literal template text is encoded as EUC-KR, while token values use the default encoding.
        // A null receiver gives an empty array.
        return this?.toByteArray(charset(com.seldanex.core.Constant.EUC_KR)) ?: "".toByteArray()
    }

    private fun ByteArray.toHexString(): String {
        val hex = with(UbByte) { this@toHexString.toHexBytes() }
        val s = String(hex)
        // Zeroes the receiver after encoding, so create's ciphertext array is not usable
        // afterwards.
        clear(this)
        return s
    }
    private fun encrypt(src: ByteArray, publicKey: String): ByteArray {
        val publicKeyBytes = com.seldanex.core.Ubm.getBlock(com.seldanex.core.util.base64.UbBase64::class.java).decode(publicKey)
        val encryptedBytes = com.seldanex.core.Ubm.getBlock(com.seldanex.core.security.UbRsaEncrypter::class.java).encrypt(src, publicKeyBytes)
        clear(publicKeyBytes)
        // src is zeroed here, so the caller's formatted bytes are already cleared when encrypt
        // returns.
        clear(src)
        return encryptedBytes
    }

    private fun JSONArray.forEach(action: (JSONObject) -> Unit) {
        for (index in 0 until this.length()) {
            // getJSONObject throws JSONException if an element is not an object, and that aborts
            // create.
            action(this.getJSONObject(index))
        }
    }
}
