package com.google.firebase.messaging

import com.google.firebase.Firebase

/** Returns the prefab [FirebaseMessaging] instance. */
public inline val Firebase.messaging: FirebaseMessaging
  get() = FirebaseMessaging.getInstance()

/**
 * A helper method to construct and send [RemoteMessage] instances.
 *
 * @param to The receiver of a given message. It should be either a Sender ID or string in the
 * format of `your@message.type`
 *
 * @param init Initialization block that will be applied onto [RemoteMessage.Builder]. Use this to
 * add your payload to the message.
 *
 * @see [RemoteMessage.Builder]
 */
public inline fun buildRemoteMessage(
    to: String,
    init: RemoteMessage.Builder.() -> Unit
): RemoteMessage = RemoteMessage.Builder(to).apply(init).build()
