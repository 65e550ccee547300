/*
 * Computes a short Base64 app hash from the running package's name and its signing certificate.
 * The appSignatures getter reads the signers through the package manager, using signing info on P
 * and later and the older signatures field before that. It passes each signer, with the package
 * name, to the companion's hash and returns the first non-null result. The hash joins the name and
 * signature with a space and digests them with the algorithm named by HASH_TYPE. It then keeps the
 * first NUM_HASHED_BYTES bytes and cuts the Base64 text to NUM_BASE64_CHAR characters.
 */
package com.seldanex.feature.sms

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays

class UbAppHashHelper(context: Context) : ContextWrapper(context) {
    companion object {
        val TAG = UbAppHashHelper::class.java.simpleName
        @JvmField
        val NUM_HASHED_BYTES = 9
        @JvmField
        val NUM_BASE64_CHAR = 11
        private val HASH_TYPE = xorDecode("")

        /**
         * Hash the package name and a signature into a short Base64 app hash
         */
        private fun hash(packageName: String, signature: String): String? {
            val appInfo = StringBuilder().append(packageName).append(' ').append(signature).toString()
            try {
                val messageDigest = MessageDigest.getInstance(HASH_TYPE)
                messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
                val hashSignature = messageDigest.digest()

                // truncated into NUM_HASHED_BYTES
                val truncatedSignature = Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES)
                // encode into Base64
                var base64Hash = Base64.encodeToString(truncatedSignature, Base64.NO_PADDING or Base64.NO_WRAP)
                // Nine bytes are 72 bits, which Base64 writes as exactly 12 characters with no
                // padding; the substring keeps the first 11 of them.
                base64Hash = base64Hash.substring(0, NUM_BASE64_CHAR)

                return base64Hash
            } catch (e: NoSuchAlgorithmException) {
                // An unavailable algorithm prints the trace and yields null, so the getter tries
                // the next signer.
                e.printStackTrace()
            }
            return null
        }
    }

    val appSignatures: String
        /**
         * Get the app hash computed from the current package's signatures
         */
        get() {
            try {
                // Get all package signatures for the current package
                val signatures = when {
                    // Below P the deprecated GET_SIGNATURES path is the only one available, so the
                    // two branches read different fields for the same purpose.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                        packageName.let {
                            packageManager.getPackageInfoCompat(
                                it,
                                PackageManager.GET_SIGNING_CERTIFICATES
                            ).signingInfo?.apkContentsSigners
                        }
                    }
                    else -> {
                        packageName.let {
                            packageManager.getPackageInfo(
                                it, PackageManager.GET_SIGNATURES
                            ).signatures
                        }
                    }
                };

                // For each signature create a compatible hash
                signatures?.forEach {
                    // Hashing fails only when the algorithm is unavailable, which does not depend
                    // on the signer, so in practice this returns the first signer's hash or
                    // nothing.
                    val hash = hash(packageName, it.toCharsString())
                    if (hash != null) {
                        return hash
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
            // Empty string when the package is not found, no signers are reported, or hashing
            // fails for every signer.
            return ""
        }
}
