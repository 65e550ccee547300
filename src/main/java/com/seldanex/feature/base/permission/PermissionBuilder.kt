/*
 * Collects permission names, a listener and an optional denial message through chained setters,
 * then hands them to UbPermissionActivity when check runs. The setters can be called in any order,
 * but check starts nothing unless both permissions and listener were set first.
 */
package com.seldanex.feature.base.permission

import android.content.Context

class PermissionBuilder {
    private var permissions: ArrayList<String>? = null
    private var listener: UbPermissionListener? = null
    private var denyMessage: CharSequence? = null

    /**
     * A null denial message is passed on as an empty string, and a missing listener makes check
     * return without starting the activity.
     */
    fun check(context: Context) {
        permissions?.let {
            UbPermissionActivity.start(
                    context,
                    it,
                    denyMessage?.toString() ?: "",
                    listener ?: return
            )
        }
    }

    fun deniedMessage(message: String): PermissionBuilder {
        this.denyMessage = message
        return this
    }

    fun listener(listener: UbPermissionListener): PermissionBuilder {
        this.listener = listener
        return this
    }

    fun permissions(vararg permissions: String): PermissionBuilder {
        // Each call replaces any earlier list. An empty vararg still counts as set, so check goes
        // ahead with an empty list.
        this.permissions = ArrayList(permissions.toList())
        return this
    }

    companion object {
        fun create(): PermissionBuilder {
            return PermissionBuilder()
        }
    }
}
