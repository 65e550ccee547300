package com.seldanex.core.block.option

/*
 * UbBlock 에서 기능 흐름을 제어하기 위한 옵션을 발행
 * UbOption 을 구독한 UbBlock 중에 UbOptionUser 인터페이스를 가진 UbBlock 이 있으면 자동으로 등록이된다
 */
interface UbOption
