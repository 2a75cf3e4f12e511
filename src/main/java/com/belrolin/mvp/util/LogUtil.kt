/*
 * Debug logging to Logcat, callable statically from Java or as a top-level function from Kotlin.
 */
package com.belrolin.mvp.util

import android.util.Log

object LogUtil {

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }
}

fun logDebug(tag: String, message: String) = LogUtil.logDebug(tag, message)
