/*
 * Reads the access token and writes the device token under fixed keys in Paper's default book.
 */
package com.belrolin.mvp.data.preferences

import android.content.Context

import io.paperdb.Paper

class TokenStore(context: Context) {

    companion object {

        private const val PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN"
        private const val PREF_DEVICE_TOKEN = "PREF_DEVICE_TOKEN "


        @JvmStatic
        fun getAccessToken(): String? {
            // Paper returns null when nothing is stored under the key.
            return Paper.book().read(PREF_ACCESS_TOKEN)
        }


        @JvmStatic
        fun saveDeviceToken(token: String) {
            Paper.book().write(PREF_DEVICE_TOKEN, token)
        }

    }
}
