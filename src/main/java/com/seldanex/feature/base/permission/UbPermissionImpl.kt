/*
 * Wraps PermissionBuilder runtime permission requests behind UbPermission, turning its listener
 * callbacks into success and fail lambdas. Essential permissions come from UbAppConfig and can be
 * extended through attachOption, while optional checks take their permissions from the caller. The
 * init option in options runs the essential check at startup unless the stored first-time flag
 * reads true or a check already succeeded in this instance. It also shows a dialog when
 * permissions are denied and another when the stored query-all-packages flag is set. Both stored
 * flags are integers in UbStorageDao where 0 reads as true, while the need-check flag lives only
 * in memory.
 */
package com.seldanex.feature.base.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.seldanex.common.init.UbInitOption
import com.seldanex.core.Ubm
import com.seldanex.core.block.option.UbOption
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.ubmcall.UbmcallCallback
import com.seldanex.feature.ui.dialog.UbDialog
import com.seldanex.feature.ui.dialog.UbDialog.DialogButton
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand

internal class UbPermissionImpl constructor(private val mContext: Context) : UbPermission {

    /**
     * Both storage keys are computed once, when the instance is constructed.
     */
    val KEY_FIRST_TIME: String = UbWebViewCommand.k("")

    val KEY_QUERY_ALL_PACKAGES: String = UbDeviceIdGetter.k("")

    /**
     * Read from UbAppConfig on first use and cached, so later add calls change that same cached
     * collection.
     */
    private val mEssentialPermissions by lazy {
        Ubm.get<UbAppConfig>().essentialPermissions
    }

    /**
     * Starts true for every new instance and is not persisted, so each instance checks again until
     * one check succeeds.
     */
    private var isNeedPermissionCheck = true

    /**
     * Appends each permission of the option; calling it twice with the same option adds the
     * entries again unless the collection itself drops duplicates.
     */
    private fun addPermissionGroup(option: UbPermissionOption) {
        option.permissions.forEach {
            mEssentialPermissions.add(it)
        }
    }

    override fun attachOption(option: UbPermissionOption) {
        addPermissionGroup(option)
    }

    /**
     * Success does nothing here; a denial shows the error dialog, which can start an activity and
     * finish the current one.
     */
    override fun checkEssentialPermissions() {
        checkEssentialPermissions(
            { },
            { showPermissionErrorDialog() }
        )
    }

    /**
     * The essential list is copied to an array at call time, so permissions attached after this
     * call do not join this request.
     */
    override fun checkEssentialPermissions(success: () -> Unit, fail: () -> Unit) {
        requestPermission(object : UbPermissionListener {
            override fun onGranted() {
                success()
            }

            override fun onDenied(deniedPermissions: MutableList<String>?) {
                fail()
            }
        }, *mEssentialPermissions.toTypedArray())
    }

    /**
     * Same as the two-lambda variant, but the builder also gets deniedMessage.
     */
    override fun checkEssentialPermissions(
        deniedMessage: String,
        success: () -> Unit,
        fail: () -> Unit
    ) {
        requestPermission(
            deniedMessage,
            object : UbPermissionListener {
                override fun onGranted() {
                    success()
                }

                override fun onDenied(deniedPermissions: MutableList<String>?) {
                    fail()
                }
            }, *mEssentialPermissions.toTypedArray()
        )
    }

    override fun checkOptionalPermission(
        success: () -> Unit,
        fail: () -> Unit,
        vararg permissions: String
    ) {
        requestPermission(object : UbPermissionListener {
            override fun onGranted() {
                success()
            }

            override fun onDenied(deniedPermissions: MutableList<String>?) {
                fail()
            }
        }, *permissions)
    }

    override fun checkOptionalPermission(
        deniedMessage: String,
        success: () -> Unit,
        fail: () -> Unit,
        vararg permissions: String
    ) {
        requestPermission(
            deniedMessage,
            object : UbPermissionListener {
                override fun onGranted() {
                    success()
                }

                override fun onDenied(deniedPermissions: MutableList<String>?) {
                    fail()
                }
            }, *permissions
        )
    }

    /**
     * A new list with a single init option is built on each access.
     */
    override val options: List<UbOption> get() {
        return listOf(object : UbInitOption {

            override fun initialize(success: () -> Unit, fail: (String?) -> Unit) {
                val runtimePermissions = this@UbPermissionImpl
                // Example: a stored first-time value of 0 makes isFirstTime true, so the check is
                // skipped and success runs at once.
                if (!runtimePermissions.isFirstTime() && runtimePermissions.isNeedPermissionCheck()) {
                    runtimePermissions.checkEssentialPermissions({
                        // After a grant, a stored query-all-packages value of 0 shows a
                        // non-cancelable dialog; its agree button stores 1, reports success and
                        // turns off further checks.
                        if (!runtimePermissions.isFirstTime() && runtimePermissions.isQueryAllPackages()) {
                            Ubm.get<UbDialog>().show(
                                message = R.string.quert_all_packages_permisson_text,
                                positive = DialogButton(textId = R.string.agree, onClick = { dialog, i ->
                                    runtimePermissions.setQueryAllPackages(false)
                                    success()
                                    runtimePermissions.setNeedPermissionCheck(false)
                                    dialog.dismiss()
                                }),
                                cancelable = false,
                                canceledOnTouchOutside = false
                            )
                        } else {
                            success()
                            runtimePermissions.setNeedPermissionCheck(false)
                        }
                    }) {
                        // Denied path: the positive button only starts an activity and dismisses,
                        // without calling success or fail, so initialization stays pending. Only
                        // the exit button reports failure.
                        Ubm.get<UbDialog>().show(
                            title = R.string.permission_dialog_title,
                            message = R.string.permission_request,
                            positive = DialogButton(UbmcallCallback.k(""), onClick = { dialog, i ->
                                Ubm.get<UbActivityHolder>().startActivity(
                                    Intent(UbWebViewCommand.k("")).setData(
                                        Uri.parse(
                                            StringBuilder().insert(
                                                0,
                                                xorDecode("")
                                            ).append(mContext.packageName)
                                                .toString()
                                        )
                                    )
                                )
                                dialog.dismiss()
                            }),
                            negative = DialogButton(textId = R.string.common_exit, onClick = { _,_ ->
                                fail(null)
                            }),
                            cancelable = false
                        )
                    }
                } else {
                    success()
                }
            }
        })
    }

    // The stored flag is inverted: 0 means true
    override fun isFirstTime(): Boolean {
        val isFirst = Ubm.get<UbStorageDao>().getInt(KEY_FIRST_TIME)
        // A missing key (null) reads as false, as does any stored value other than 0.
        return isFirst != null && isFirst == 0
    }

    override fun isNeedPermissionCheck(): Boolean = isNeedPermissionCheck

    override fun isQueryAllPackages(): Boolean {
        val flag = Ubm.get<UbStorageDao>().getInt(KEY_QUERY_ALL_PACKAGES)
        // Same encoding as isFirstTime: only a stored 0 reads as true, and a missing key reads as
        // false.
        return flag != null && flag == 0
    }

    override fun setFirstTime(value: Boolean) {
        Ubm.get<UbStorageDao>().setInt(
            KEY_FIRST_TIME, if (!value) 1 else 0
        )
    }

    override fun setNeedPermissionCheck(isNeedPermissionCheck: Boolean) {
        this.isNeedPermissionCheck = isNeedPermissionCheck
    }

    override fun setQueryAllPackages(value: Boolean) {
        Ubm.get<UbStorageDao>().setInt(KEY_QUERY_ALL_PACKAGES, if (!value) 1 else 0)
    }

    /**
     * check(mContext) starts the request, and the result arrives later through the listener.
     */
    private fun requestPermission(
        listener: UbPermissionListener,
        vararg permissions: String
    ) {
        PermissionBuilder.Companion
            .create()
            .listener(listener)
            .permissions(*permissions)
            .check(mContext)
    }

    private fun requestPermission(
        deniedMessage: String,
        listener: UbPermissionListener,
        vararg permissions: String
    ) {
        PermissionBuilder.Companion
            .create()
            .listener(listener)
            .deniedMessage(deniedMessage)
            .permissions(*permissions)
            .check(mContext)
    }

    /**
     * Non-cancelable, so the user must pick a button: the positive one starts an activity and then
     * finishes the held activity, while exit only finishes it.
     */
    private fun showErrorDialog() {
        Ubm.get<UbDialog>().show(
            title = R.string.permission_dialog_title,
            message = R.string.permission_request,
            positive = DialogButton(
                UbDeviceIdGetter.k("")
            ) { _, _ ->
                Ubm.get<UbActivityHolder>().apply {
                    startActivity(
                        Intent(UbDeviceIdGetter.k(""))
                            .setData(
                                Uri.parse(
                                    StringBuilder().insert(
                                        0,
                                        UbmcallCallback.k("")
                                    ).append(mContext.packageName).toString()
                                )
                            )
                    )
                    finishActivity()
                }
            },
            negative = DialogButton(textId = R.string.common_exit) { _, _ ->
                Ubm.get<UbActivityHolder>().finishActivity()
            },
            cancelable = false
        )
    }

    /**
     * Only delegates to showErrorDialog.
     */
    private fun showPermissionErrorDialog() {
        showErrorDialog()
    }
}
