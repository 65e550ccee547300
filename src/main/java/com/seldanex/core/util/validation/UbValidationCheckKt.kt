@file:JvmName("UbValidationCheckKt")

package com.seldanex.core.util.validation

import com.seldanex.core.Ubm
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.core.util.clear
import com.seldanex.core.util.base64.UbBase64
import com.seldanex.core.util.bytes.UbByte

fun createCheckNumList(originNumByteArray: ByteArray, splitCount: Int = 4): List<ByteArray> {
	val checkNumList = mutableListOf<ByteArray>()

	var startIndex = 0
	for (index in originNumByteArray.indices) {
		// i값이 일치반복되는 텀 값에 대해서만 꽉찬 숫자배열 저장
		if (startIndex + splitCount <= originNumByteArray.size) {
			val copyList = ByteArray(splitCount)
			System.arraycopy(originNumByteArray, index, copyList, 0, splitCount)
			checkNumList.add(copyList)
		}

		startIndex++

		if (startIndex + splitCount > originNumByteArray.size) break
	}

	return checkNumList
}

/**
 * 생년월일값 포함여부
 * 생년월일의 특정 자리값이 비밀번호에 포함된 경우
 * @param bytes 비밀번호
 * @param base64Birth Base64로 인코딩된 생년월일
 * @return true 비밀번호에 생년월일이 포함된 경우, false 비밀번호에 생년월일이 포함되지 않은 경우
 */
fun isBirthNumIncluded(bytes: ByteArray, base64Birth: String): Boolean {
	return if (base64Birth.isNotEmpty()) {
		// 생년월일값 Base64 디코드
		val decodeBase64Birth =
			Ubm.getBlock(UbBase64::class.java).decode(base64Birth)
		val checkNumList = createCheckNumList(decodeBase64Birth)

		val isContains = checkNumList.any { UbByte.isContains(bytes, it) }

		// 데이터 초기화
		decodeBase64Birth.clear()
		checkNumList.forEach { it.clear() }

		isContains
	} else {
		false
	}
}

/**
 * 핸드폰번호값 포함여부
 * @param bytes 카드입력비밀번호
 * @return true 핸드폰번호값 번호4자리가 카드입력비밀번호에 포함된 경우, false 핸드폰번호값 번호4자리가 카드입력비밀번호에 포함되지 않은 경우
 */
fun isPhoneNumIncluded(bytes: ByteArray): Boolean {
	val deviceDao = Ubm.getBlock(UbDeviceDao::class.java)
	val phoneNum = deviceDao.phoneNumber

	// 핸드폰번호가 없을시 검증 통과
	if (phoneNum.isEmpty() || phoneNum.length < 10) return false

	return try {
		// 전화번호값 앞 3자리 제거
		val phoneNumByteArray = phoneNum.drop(3).toByteArray()

		// 체크할 번호 리스트
		val checkNumList = createCheckNumList(phoneNumByteArray)

		var isContains = false
		run checkLoop@{
			checkNumList.forEach {
				if (UbByte.isContains(bytes, it)) {
					isContains = true
					return@checkLoop
				}
			}
		}

		isContains
	} catch (e: Exception) {
		e.printStackTrace()
		false
	}
}

/**
 * 3개 이상 연속된 숫자인지 확인
 */
fun isSequential(bytes: ByteArray): Boolean {
	var continueCount = 0
	var notContinueCount = 0
	for (i in 1..bytes.lastIndex) {
		val gap = bytes[i] - bytes[i - 1]

		when (gap) {
			-1 -> {
				notContinueCount++
				continueCount = 0
			}

			1 -> {
				continueCount++
				notContinueCount = 0
			}

			else -> {
				continueCount = 0
				notContinueCount = 0
			}
		}

		when (continueCount == 2 || notContinueCount == 2) {
			true -> return true
			else -> {}
		}
	}

	return false
}

/**
 * 3개 이상 반복된 숫자인지 확인
 */
fun isRepeat(bytes: ByteArray): Boolean {
	var count = 0
	for (i in 1..bytes.lastIndex) {
		count = when (bytes[i] == bytes[i - 1]){
			true -> { count + 1 }
			else -> { 0 }
		}

		when (count == 2) {
			true -> return true
			else -> {}
		}
	}

	return false
}
