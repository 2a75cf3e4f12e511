/*
 * Forwards a message and its format arguments to Timber's debug log.
 */
package com.belrolin.mvp.util

object Logger {

    @JvmStatic
    fun log(msg: String, vararg args: Any?) {

        timber.log.Timber.d(msg, *args)

    }
}
