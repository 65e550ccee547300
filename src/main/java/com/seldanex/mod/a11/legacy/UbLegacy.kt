package com.seldanex.mod.a11.legacy

import com.seldanex.core.block.UbBlock
import com.seldanex.core.block.option.UbOptionPublisher

interface UbLegacy : UbBlock, UbOptionPublisher {
  /**
   * Reports the interface class, not the implementing class, as the block type.
   */
  override val type: Class<UbLegacy> get() = UbLegacy::class.java

  // 기존 DB에 남은 값을 UbStorageDao로 옮긴다
  fun migration()
}
