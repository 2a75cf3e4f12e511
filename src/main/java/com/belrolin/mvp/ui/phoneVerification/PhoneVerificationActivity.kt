/*
 * Runs the OTP entry screen for the phone number passed in the intent, and sends submit, resend
 * and change-number actions to a PhoneVerificationPresenter, which answers through the
 * PhoneVerificationView callbacks. The mobile and countryCode fields hold the number being
 * verified: they are read from intent extras in onCreate, replaced in onPhoneNumberUpdated, and
 * passed with every presenter call. The presenter is created in onCreate, attached in onStart and
 * detached in onDestroy. displayOtp fills the field and clicks submit, so an OTP delivered that
 * way goes through the same verifyOtp call as typed input.
 */
package com.belrolin.mvp.ui.phoneVerification

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputEditText
import com.kiki.android.R
import com.belrolin.mvp.ViewIds.Id
import com.belrolin.mvp.ui.base.BaseActivity
import com.belrolin.mvp.ui.customview.OTPViewEditText
import com.belrolin.mvp.ui.main.MainActivity
import com.belrolin.mvp.util.phone.isBlank
import com.belrolin.mvp.util.phone.validatePhone

class PhoneVerificationActivity : BaseActivity(), View.OnClickListener, PhoneVerificationView {

    /**
     * Passed to the SmsRetriever start task; its empty body means a successful start is not acted
     * on.
     */
    private object SuccessListener: OnSuccessListener<Any> {
        override fun onSuccess(o: Any?) {
        }
    }

    /**
     * Failure listener for the same task; a failed start is not reported to the user.
     */
    private object FailureListener: OnFailureListener {
        override fun onFailure(exc: Exception) {
        }
    }

    private lateinit var phoneVerificationPresenter: PhoneVerificationPresenter<PhoneVerificationView>
    /**
     * Replaced in onPhoneNumberUpdated; lateinit, so reading it before onCreate assigns it throws.
     */
    private lateinit var mobile: String
    private lateinit var countryCode: String
    private lateinit var token: String
    /**
     * One dialog is reused each time change number is tapped; it is created at the end of
     * onCreate, so onClick relies on onCreate having finished.
     */
    private lateinit var dialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_verification)

        phoneVerificationPresenter = PhoneVerificationPresenterImpl()

        val submitbtn:AppCompatButton = findViewById(Id.btnSubmit)
        val resendtv:AppCompatTextView = findViewById(Id.tvResendOtp)
        val changeNumTv:AppCompatTextView = findViewById(Id.tvChangeNumber)
        setClickListeners(this, submitbtn, resendtv, changeNumTv)

        val otpView:OTPViewEditText = findViewById(Id.etOtpView)
        otpView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Submit is enabled only at exactly OTP_LENGTH characters; any other length,
                // including after clearing, disables it.
                if (s.length == OTPViewEditText.OTP_LENGTH) {
                    val submitBtn:AppCompatButton = findViewById(Id.btnSubmit)
                    submitBtn.isEnabled = true

                    showProgress()

                } else {
                    val submitBtn:AppCompatButton = findViewById(Id.btnSubmit)
                    submitBtn.isEnabled = false
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Extras are read into non-null fields, so the caller is expected to supply all three
        // keys.
        mobile = intent.getStringExtra("MOBILE")
        countryCode = intent.getStringExtra("COUNTRY_CODE")
        token = intent.getStringExtra("token")

        // Builds text1 + countryCode + space + mobile + text2 with the middle three parts bold.
        // index is taken before each append, so each span covers exactly the appended text: if
        // text1 has length 10 and countryCode is "+1", the first span covers 10 to 12.
        var ssb = SpannableStringBuilder()
            .append(getString(R.string.verification_msg_tv1))
        var boldSpan1 = StyleSpan(Typeface.BOLD)
        var index = ssb.length
        ssb.append(countryCode).setSpan(boldSpan1, index, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        var boldSpan2 = StyleSpan(Typeface.BOLD)
        index = ssb.length
        ssb.append(" ").setSpan(boldSpan2, index, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        var boldSpan3 = StyleSpan(Typeface.BOLD)
        index = ssb.length
        ssb.append(mobile).setSpan(boldSpan3, index, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // onPhoneNumberUpdated repeats this construction, so both must be changed together.
        ssb.append(getString(R.string.verification_msg_tv2))
        val msgTv:AppCompatTextView = findViewById(Id.tvOtpMsg)
        msgTv.text = ssb

        // Starts SMS Retriever listening for a matching SMS for a limited time; in this class an
        // OTP comes back only through the local broadcast handled by OtpReceiver.
        val client  = SmsRetriever.getClient(this)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener(SuccessListener)
        task.addOnFailureListener(FailureListener)

        dialog = Dialog(this)
        // Must run before setContentView on the dialog, which happens later in onClick.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onStart() {
        super.onStart()
        // Attach runs on every start, while detach runs once, in onDestroy.
        phoneVerificationPresenter.attachView(this)
    }

    override fun onDestroy() {
        phoneVerificationPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Branches compare against R.id while lookups use Id; any other clicked view shows a toast.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnSubmit -> {
                val otpEt:OTPViewEditText = findViewById(Id.etOtpView)
                // Trimmed text is sent together with the number currently held in the fields.
                val otp = otpEt.text.toString().trim()
                phoneVerificationPresenter.verifyOtp(otp, countryCode, mobile)
            }
            R.id.tvResendOtp -> {
                phoneVerificationPresenter.resendOtp(countryCode, mobile)
            }
            R.id.tvChangeNumber -> {
                // Reuses a number-entry layout and changes its heading and button text to fit this
                // dialog.
                dialog.setContentView(R.layout.activity_continue_phone)
                dialog.show()
                val window = dialog.window
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val headingTv:AppCompatTextView = dialog.findViewById(Id.tvHeading)
                headingTv.text = getString(R.string.new_number_label)

                val nextBtn:AppCompatButton = dialog.findViewById(Id.btnNext)
                nextBtn.text = getString(R.string.confirm)

                val cc:TextInputEditText = dialog.findViewById(Id.etCountryCodePicker)
                // Pre-filled with a fixed country code that the user may edit.
                cc.setText("+91")

                val ivTri:AppCompatImageView = dialog.findViewById(Id.ivTriangle)
                ivTri.visibility = View.GONE

                val mobileEt:TextInputEditText = dialog.findViewById(Id.etMobileNumber)

                // A fresh listener replaces the previous one on each opening and closes over this
                // opening's mobileEt and cc.
                dialog.findViewById<AppCompatButton>(Id.btnNext).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Blank input is checked first; a validatePhone result of 2 gives the
                        // invalid error, and any other result sends the change request and closes
                        // the dialog.
                        if (isBlank(mobileEt.text.toString())) {
                            showMobileError(true)
                        } else if (validatePhone(mobileEt.text.toString()) == 2) {
                            showMobileError(false)
                        } else {
                            // The activity's own fields keep the old number until the presenter
                            // calls onPhoneNumberUpdated.
                            phoneVerificationPresenter.changeNumber(countryCode, mobile, cc.text.toString(),
                                mobileEt.text.toString())
                            dialog.dismiss()
                        }
                    }

                    private fun showMobileError(empty: Boolean) {
                        if (empty) {
                            showFieldError(mobileEt, R.string.error_empty_mobile_number)
                        } else {
                            showFieldError(mobileEt, R.string.error_invalid_mobile_number)
                        }
                    }
                })
            }
            else -> {
                Toast.makeText(this, getString(R.string.viewTypeErrorMessage), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Rebuilds the message and stores the new number, so later submit and resend use it.
     */
    override fun onPhoneNumberUpdated(countryCode: String, mobile: String) {
        var ssb = SpannableStringBuilder()
            .append(getString(R.string.verification_msg_tv1))
        var boldSpan1 = StyleSpan(Typeface.BOLD)
        var index = ssb.length
        ssb.append(countryCode).setSpan(boldSpan1, index, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        var boldSpan2 = StyleSpan(Typeface.BOLD)
        index = ssb.length
        ssb.append(" ").setSpan(boldSpan2, index, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        var boldSpan3= StyleSpan(Typeface.BOLD)
        index = ssb.length
        ssb.append(mobile).setSpan(boldSpan3, index, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        ssb.append(getString(R.string.verification_msg_tv2))
        val msgTv:AppCompatTextView = findViewById(Id.tvOtpMsg)
        msgTv.text = ssb

        this.mobile = mobile
        this.countryCode = countryCode
    }

    override fun navigateToHome() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onOtpResent() {
        val otpView:OTPViewEditText = findViewById(Id.etOtpView)
        // Clearing fires the watcher, which disables submit until a full OTP is entered again.
        otpView.text!!.clear()
    }

    override fun displayOtp(otp: String) {
        // setText runs the watcher first, so submit's enabled state is updated before performClick
        // reaches onClick.
        findViewById<OTPViewEditText>(Id.etOtpView).setText(otp)
        findViewById<AppCompatButton>(Id.btnSubmit).performClick()
    }

    /*BROADCAST TO READ SMS*/

    private val otpReceiver = OtpReceiver()

    /**
     * Inner so it can reach the presenter; !! throws if the broadcast lacks the extra.
     */
    private inner class OtpReceiver() : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val otp = intent.getStringExtra("extra_otp")!!
            phoneVerificationPresenter.onOtpReceived(otp)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and removed in onPause, so a broadcast sent while paused is not
        // received; the action string must match the sender's exactly.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(otpReceiver, IntentFilter("action_otp_recieved"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(otpReceiver)
    }

    override fun onOtpVerified() {
        // Only records RESULT_OK; the screen stays open until navigateToHome finishes it.
        setResult(RESULT_OK)
    }
}
