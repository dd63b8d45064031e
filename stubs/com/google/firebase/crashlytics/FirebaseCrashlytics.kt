/*
 * Stand-in for Firebase Crashlytics, a crash reporter that no registry here serves: what the app
 * reports goes to the log.
 */
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun setCustomKey(key: String, value: String) {
        Log.i(TAG, "$key = $value")
    }

    fun recordException(throwable: Throwable) {
        Log.w(TAG, throwable)
    }

    companion object {
        private const val TAG = "Crashlytics"

        @JvmStatic
        fun getInstance() = FirebaseCrashlytics()
    }
}
