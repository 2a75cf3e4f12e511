/*
 * Receives SMS Retriever broadcasts. On a success status it takes the first run of four digits
 * from the message text and sends it as an "extra_otp" string in a local "action_otp_recieved"
 * broadcast. Any other status sends nothing.
 */
package com.belrolin.mvp.util.smsretreiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern

class MySMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status: Status = extras!![SmsRetriever.EXTRA_STATUS] as Status
            var otp: String
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    //Retrieve the sms message here from Extras and pull the otp from the message using regex
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    // The first four consecutive digits win because \d{4} has no bounds, so "code
                    // 123456" yields "1234".
                    val pattern = Pattern.compile("(\\d{4})")
                    val matcher = pattern.matcher(message)
                    // When no four-digit run is found, the broadcast still goes out carrying an
                    // empty string.
                    otp = ""
                    if (matcher.find()) {
                        otp = matcher.group(1)
                    }
                    val otpIntent = Intent("action_otp_recieved")
                    otpIntent.putExtra("extra_otp", otp)
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(otpIntent)
                }
            }
        }
    }
}
