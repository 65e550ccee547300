/*
 * Moves the serial number, unique device ID and phone number from MocaDBManager into UbStorageDao
 * during initialization. The single init option runs migration synchronously and then reports
 * success.
 */
package com.seldanex.mod.a11.legacy

import android.content.Context
import com.seldanex.common.init.UbInitOption
import com.seldanex.core.Ubm
import com.seldanex.core.block.option.UbOption
import com.seldanex.core.repository.storage.UbStorageDao

class UbLegacyImpl(private val mContext: Context) : UbLegacy {
  /**
   * Because this is a get() getter, it builds a new list and a new option object on every read.
   */
  override val options: List<UbOption> get() = listOf(
    object : UbInitOption {
      override fun initialize(success: () -> Unit, fail: (String?) -> Unit) {
        migration()
        success.invoke()
      }
    }
  )

  override fun migration() {
    // "null" 문자열로 저장된 값은 옮기지 않는다
    val helper = MocaDBManager(mContext)
    // A field is copied only when it is non-null and not the literal text "null", and then it is
    // set to null on the helper. For example, a serialNumber of "null" is left untouched.
    if (helper.serialNumber != null && helper.serialNumber != "null") {
      Ubm.getBlock(UbStorageDao::class.java).setUserSerial(helper.serialNumber)
      helper.serialNumber = null
    }

    if (helper.uniqueDeviceID != null && helper.uniqueDeviceID != "null") {
      Ubm.getBlock(UbStorageDao::class.java).setUniqueId(helper.uniqueDeviceID)
      helper.uniqueDeviceID = null
    }

    if (helper.phoneNumber != null && helper.phoneNumber != "null") {
      Ubm.getBlock(UbStorageDao::class.java).setPhoneNumber(helper.phoneNumber)
      helper.phoneNumber = null
    }
  }
}
