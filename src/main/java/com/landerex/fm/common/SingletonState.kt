/*
 * Holds one process-wide enabled flag, false at first, created lazily on the first getInstance
 * call.
 */
package com.landerex.fm.common

class SingletonState private constructor() {
    var enabled = false

    // Singleton 인스턴스
    companion object {
        private var instance: SingletonState? = null

        fun getInstance(): SingletonState {
            return instance ?: synchronized(this) {
                instance ?: SingletonState().also { instance = it }
            }
        }
    }
}
