/*
 * Phone-entry screen: on Next it trims the country code and mobile fields and passes them to the
 * presenter. The presenter then either flags the mobile field with an error or opens the
 * verification screen with the number and the returned token. The presenter is created in
 * onCreate, attached in onStart and detached in onDestroy.
 */
package com.belrolin.mvp.ui.phone

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.kiki.android.R
import com.belrolin.mvp.ui.base.BaseActivity
import com.belrolin.mvp.ui.phoneVerification.PhoneVerificationActivity
import kotlinx.android.synthetic.main.activity_continue_phone.*

class ContinuePhoneActivity : BaseActivity(), View.OnClickListener, ContinuePhoneView {

    // Assigned in onCreate, before any click can reach onClick.
    private lateinit var mContinuePhonePresenter: ContinuePhonePresenter<ContinuePhoneView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_continue_phone)
        mContinuePhonePresenter = ContinuePhonePresenterImpl()
        setClickListeners(this,
            btnNext)


    }

    override fun onStart() {
        super.onStart()
        // requestOtp does nothing while no view is attached, so clicks count only after this call.
        mContinuePhonePresenter.attachView(this)
    }

    override fun onDestroy() {
        mContinuePhonePresenter.detachView()
        super.onDestroy()
    }

    // True means the field was blank. False means the number failed validation.
    override fun showMobileError(isEmpty: Boolean) {

        if(isEmpty){
            showFieldError(etMobileNumber, R.string.error_empty_mobile_number)
        }else{
            showFieldError(etMobileNumber, R.string.error_invalid_mobile_number)
        }

    }


    override fun onClick(v: View?) {
       when(v?.id){
           R.id.btnNext -> {
               // Both values are trimmed here, so the presenter's blank check treats a field of
               // only spaces as empty.
               val etCountryCodeStr = etCountryCodePicker.text.toString().trim()
               val etMobileNoStr = etMobileNumber.text.toString().trim()

               mContinuePhonePresenter.requestOtp(etCountryCodeStr,etMobileNoStr)
           }
       }
    }

    override fun openVerification(countryCode:String, mobile: String,token:String) {
        // These extra keys are what the verification screen receives. Note that "token" is
        // lowercase, unlike the other two keys.
        startActivity(Intent(this,PhoneVerificationActivity::class.java)
            .putExtra("COUNTRY_CODE",countryCode)
            .putExtra("MOBILE",mobile)
            .putExtra("token",token))
    }
}
