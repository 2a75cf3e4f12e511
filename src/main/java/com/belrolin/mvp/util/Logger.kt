package com.belrolin.mvp.util

object Logger {

    @JvmStatic
    fun log(msg: String, vararg args: Any?) {

        // copyOf(1) forwards exactly one argument: extra ones are dropped, and none becomes null.
        timber.log.Timber.d(msg, *java.util.Arrays.copyOf(args, 1))

    }
}
