/*
 * Checks whether the device's location provider is on and, if not, asks the Play services settings
 * client whether a high-accuracy location request can be met, reporting the outcome to an
 * onGpsListener. requestGpsOn checks an optional permission first, then calls turnGPSOn. A
 * resolvable failure yields a PendingIntent, which is launched through the activity holder, and
 * the activity result becomes the boolean callback. A main-looper handler and the shared runnable
 * field act as a timeout: if no settings failure arrives within DELAY_TIME, the listener is told
 * false.
 */
package com.seldanex.feature.base.sys.geo

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.ubmcall.UbmcallCallback
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.code.UbRequestCode

class GpsUtil(private val context: Context) {

    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun k(o: Any): String = decodeString(o)
        @JvmStatic fun decodeText(o: Any): String = decodeString(o)

        @JvmStatic
        fun decodeString(o : Any) : String {
            // Any argument that is not a String fails this cast with a ClassCastException.
            val masked = o as String
            val chars = CharArray(masked.length)
            // The loop walks from the last character to the first and alternates the two keys. For
            // a 3-character input, index 2 is XORed with 0x2B, index 1 with 0x5F and index 0 with
            // 0x2B. An empty input skips the loop and returns an empty string.
            var i = masked.length - 1
            while (i >= 0) {
                chars[i] = masked[i].code.xor(0x2B).toChar(); i--
                if (i < 0) break
                chars[i] = masked[i].code.xor(0x5F).toChar(); i--
            }
            return String(chars)
        }
    }

    /**
     * Counted in milliseconds from the moment turnGPSOn posts the runnable; a settings failure
     * that arrives earlier cancels it.
     */
    private val DELAY_TIME: Long = 3000 // 3초간 응답이 없으면 GPS OFF라 판단

    private val locationManager: LocationManager = context.getSystemService(decodeXorString("")) as LocationManager
    private val mSettingsClient: SettingsClient = LocationServices.getSettingsClient(context)
    /**
     * Used only to build the settings query below; this class never subscribes to location updates
     * with it.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = 10000
        fastestInterval = 2000
    }
    /**
     * Built once per instance and reused by every checkLocationSettings call.
     */
    private val mLocationSettingsRequest: LocationSettingsRequest = LocationSettingsRequest.Builder().apply {
        addLocationRequest(locationRequest)
        setAlwaysShow(true)
    }.build()

    /**
     * Non-null only between posting in turnGPSOn and either the timeout firing or the failure
     * listener cancelling it. The failure listener treats null as "the timeout already reported".
     */
    private var runnable: Runnable? = null // 응답 없으면 GPS Off로 판단
    /**
     * Uses the main looper, so the timeout runs on the UI thread, like the activity-bound task
     * listeners.
     */
    private val gpsResCheckHandler: Handler = Handler(Looper.getMainLooper())

    private fun isGpsPermissionGranted(callback: (Boolean) -> Unit) {
        Ubm.getBlock(UbPermission::class.java).checkOptionalPermission(
            { callback(true) },
            { callback(false) },
            decodeXorString("")
        )
    }

    /**
     * GPS 상태 확인
     */
    fun isEnabled(): Boolean {
        // Reads the provider state directly, with no settings query and no dialog.
        return locationManager.isProviderEnabled(decodeString(""))
    }

    /**
     * GPS 요청
     */
    fun requestGpsOn(callback: (Boolean) -> Unit) {
        // Outcomes: permission denied gives false; provider already on gives true; a resolvable
        // failure launches the resolution screen; everything else gives false.
        isGpsPermissionGranted {
            Ubm.getLog().w(UbmcallCallback.decodeString("") + "$it")
            if(it) {
                try {
                    // turnGPSOn casts context to Activity, so this path needs an Activity-backed
                    // GpsUtil.
                    turnGPSOn(object: GpsUtil.onGpsListener {
                        override fun gpsStatus(isGPSEnable: Boolean, pendingIntent: PendingIntent?) {
                            Ubm.getLog().w(xorDecode("") + "$isGPSEnable")
                            if (isGPSEnable) {
                                callback(true)
                            } else if (!isGPSEnable && pendingIntent!= null) { // 설정 변경이 필요하면 해결 화면을 띄움
                                Ubm.getBlock(UbActivityHolder::class.java).startIntentSenderForResult(
                                    pendingIntent.intentSender,
                                    UbRequestCode.REQUEST_GEO,
                                    object : UbBaseActivity.OnActivityResultListener {
                                        // Returns REQUEST_GEO so the activity routes the matching
                                        // result back to this listener.
                                        override fun getRequestCode(): Int = UbRequestCode.REQUEST_GEO

                                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                                            // Every result other than RESULT_OK, including the
                                            // user cancelling, is reported as false.
                                            if (resultCode == Activity.RESULT_OK) {
                                                callback(true)
                                            } else {
                                                callback(false)
                                            }
                                        }
                                    }
                                )
                            } else {
                                // Reached on timeout and on failures that cannot be resolved,
                                // because both arrive with a null intent.
                                callback(false)
                            }
                        }
                    })
                } catch (e: UbmException.NoActivityInitialized) {
                    callback(false)
                    Ubm.getLog().printStackTrace(e)
                }
            } else {
                callback(false)
            }
        }
    }

    /**
     * Contract: true with null means the provider is already on. False with an intent means the
     * user can resolve it. False with null means it is off and cannot be resolved here.
     */
    interface onGpsListener {
        fun gpsStatus(isGPSEnable: Boolean, pendingIntent: PendingIntent?)
    }

    /**
     * For a single call the listener hears exactly once: immediately if the provider is on,
     * otherwise from either the timeout or the failure listener.
     */
    fun turnGPSOn(listener: onGpsListener?) {
        // GPS Provider가 On상태라면, callback으로 onGpsListener의 gpsStatus(true, null) 전달
        if (locationManager.isProviderEnabled(decodeXorString(""))) {
            // Returning here skips both the timeout and the settings query.
            listener?.gpsStatus(true, null)
            return
        }

        // GPS Off시, 응답이 없으면, GPS Off로 판단
        runnable = Runnable {
            listener?.gpsStatus(false, null)
            runnable = null // 사용을 다 했으므로, null로 초기화
        }

        // Posted before the query starts, so a failure arriving at any time afterwards can still
        // cancel it.
        gpsResCheckHandler.postDelayed(runnable!!, DELAY_TIME) // gpsResCheckHandler에 runnable을 적용
        // A successful check only logs and never reports true; the pending timeout later reports
        // false.
        mSettingsClient
            .checkLocationSettings(mLocationSettingsRequest)
            .addOnSuccessListener(context as Activity, OnSuccessListener<LocationSettingsResponse?> {
                //GPS가 On일 때 실행
                Ubm.getLog().d(decodeXorString("")) // 아래 runnable에 따라 gps Off로 처리
            })
            .addOnFailureListener(context, OnFailureListener { e ->
                // Handler의 runnable를 취소하고 null로 초기화
                if (runnable == null) return@OnFailureListener
                // Cancelling the runnable and nulling the field keeps the timeout from reporting a
                // second false.
                gpsResCheckHandler.removeCallbacks(runnable!!)
                runnable = null
                val statusCode = (e as ApiException).statusCode
                Ubm.getLog().d(decodeString("") + statusCode)
                when (statusCode) {
                    // Hands the resolution PendingIntent to the listener, which requestGpsOn
                    // launches as an intent sender.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        try {
                            val resolvableApiException = e as ResolvableApiException
                            resolvableApiException.resolution.intentSender
                            listener?.gpsStatus(false, resolvableApiException.resolution)
                        } catch (sendEx: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
                    // Location settings cannot be changed through a dialog here, so the listener
                    // gets false with no intent.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        Ubm.getLog().e(decodeXorString(""))
                        // GPS 세팅을 off 상태로 설정한 경우
                        listener?.gpsStatus(false, null)
                    }
                    else -> listener?.gpsStatus(false, null)
                }
            })
    }
}
