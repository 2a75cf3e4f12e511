package com.belrolin.mvp.util

object Logger {

    @JvmStatic
    fun log(msg: String, vararg args: Any?) {

        // copyOf(1) forwards exactly one argument: extra ones are dropped, and none becomes null.
        c.a.a_2.a(msg, *args.copyOf(1))

    }
}
