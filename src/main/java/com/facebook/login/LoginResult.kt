package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Contains the results from a login attempt.
 *
 * @property accessToken The new [AccessToken] for the user.
 *
 * @property authenticationToken The new [AuthenticationToken] for the user.
 *
 * @property recentlyGrantedPermissions The permissions requested at the time of authorizing
 * this application for which the user granted access.
 *
 * @property recentlyDeniedPermissions The permissions requested at the time of authorizing
 * this application for which the user did not grant access.
 */
data class LoginResult @JvmOverloads constructor(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>
)
