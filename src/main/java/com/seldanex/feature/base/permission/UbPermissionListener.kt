package com.seldanex.feature.base.permission

interface UbPermissionListener {
    /**
     * 권한 체크 허용될때
     */
    fun onGranted()

    /**
     * 거부된 권한들 반환
     */
    fun onDenied(deniedPermissions: MutableList<String>?)
}
