/*
 * Runs a biometric prompt as soon as the activity is created and reports the outcome to its caller
 * as the activity result. The result intent carries an auth extra of SUCCESS, FAIL or ERROR, and
 * only SUCCESS comes with RESULT_OK. The executor, callback and promptInfo are all set up in
 * onCreate before authenticate is called, because authenticate needs the finished promptInfo.
 */
package com.landerex.fm.activity

import analytics.NFilterListener
import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.landerex.fm.util.DebugLog
import java.util.HashMap
import java.util.concurrent.Executor

class AuthBioActivity : AppCompatActivity() {
  private val tag = "AuthBioActivity"

  // auth.
  private lateinit var executor: Executor     // an Executor
  private lateinit var biometricPrompt: BiometricPrompt   // 생체인증 프롬프트
  private lateinit var promptInfo: BiometricPrompt.PromptInfo

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

    val map: HashMap<String, String> = HashMap<String, String>()
    map.put("Class", "AuthBioActivity")
    NFilterListener.logEvent("NativeApp", map)

    // The main executor runs the callbacks on the UI thread, where setResult and finish are
    // called.
    executor = ContextCompat.getMainExecutor(this)
    val callback: BiometricPrompt.AuthenticationCallback =
      object : BiometricPrompt.AuthenticationCallback() {
        // This is also reached when the user taps the negative Cancel button or dismisses the
        // prompt, so those cases return ERROR with RESULT_CANCELED.
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
          super.onAuthenticationError(errorCode, errString)
          DebugLog.logger.logDebug(tag, "Authentication errorCode=$errorCode ,errString=$errString")

          val intent = Intent()
          intent.putExtra("auth", "ERROR")
          setResult(RESULT_CANCELED, intent)

          finish()
        }

        // A single unrecognized attempt does not close the prompt, so there is no finish here.
        // FAIL is only what the caller sees if the activity later ends without a success or error
        // result replacing it.
        override fun onAuthenticationFailed() {
          super.onAuthenticationFailed()
          DebugLog.logger.logDebug(tag, "Authentication failed")
          val intent = Intent()
          intent.putExtra("auth", "FAIL")
          setResult(RESULT_CANCELED, intent)
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
          super.onAuthenticationSucceeded(result)
          DebugLog.logger.logDebug(tag, "Authentication succeeded!...result=" + result)
          val intent = Intent()
          intent.putExtra("auth", "SUCCESS")
          setResult(RESULT_OK, intent)

          finish()
        }
      }

    biometricPrompt = BiometricPrompt(this@AuthBioActivity, executor, callback)

    promptInfo = BiometricPrompt.PromptInfo.Builder()
      .setTitle("예시몰의 생체인증 로그인")
      .setSubtitle("지문센서에 손가락을 올려주세요")
      .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
      .setNegativeButtonText("취소")
      .build()

    biometricPrompt.authenticate(promptInfo)
  }
}
