/*
 * Runs the sign-up screen. It offers Facebook, Google and phone login icons, a guest entry, and a
 * terms line whose two phrases open web pages. It also starts a flexible in-app update check.
 * Facebook and Google taps go to the presenter, which calls the view's startFacebookLogin or
 * startGoogleLogin. showSocialUser receives the resulting social user and sends it straight to the
 * presenter's signUp, or first collects an e-mail in a dialog when the user has none. The
 * presenter is attached in onStart and detached in onDestroy, and on success it calls
 * navigateToMain, which opens the main screen and finishes this one.
 */
package com.belrolin.mvp.ui.signup

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.kiki.android.R
import com.belrolin.mvp.ViewIds
import com.belrolin.mvp.data.paper.PaperStorage
import com.belrolin.mvp.ui.base.detail.SocialLoginActivity
import com.belrolin.mvp.ui.main.MainActivity
import com.belrolin.mvp.ui.phone.ContinuePhoneActivity
import com.belrolin.mvp.ui.webview.WebViewActivity
import com.belrolin.mvp.util.LogUtil
import com.belrolin.mvp.util.ToastUtil
import com.belrolin.mvp.util.network.NetworkUtils
import com.belrolin.mvp.util.phone.isBlank
import com.belrolin.mvp.util.social.SocialUser
import eu.dkaratzas.android.inapp.update.Constants
import eu.dkaratzas.android.inapp.update.InAppUpdateManager
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus

class SignUpActivity : SocialLoginActivity(), View.OnClickListener, SignUpMvpView, InAppUpdateManager.InAppUpdateHandler {

    /**
     * Created in onCreate before any other use; every login click and sign-up request goes through
     * it.
     */
    private lateinit var presenter: SignUpMvpPresenter<SignUpMvpView>
    private lateinit var dialog: Dialog
    private lateinit var inAppUpdateManager: InAppUpdateManager
    /**
     * Ties the update flow's result to this manager: onActivityResult reacts only to this code and
     * ignores all others.
     */
    private val updateRequestCode = 530

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // When the extra is true, both headings become a content prompt and the guest entry is
        // hidden; an absent extra reads as false and keeps the layout as it is.
        if (intent.getBooleanExtra("IS_ERROR_SIGN_UP", false)) {
            findViewById<AppCompatTextView>(ViewIds.Id.tvJoinKiki1).text = "Liked our content?"
            findViewById<AppCompatTextView>(ViewIds.Id.tvJoinKiki).text = "Sign up to receive more such content directly in your feed."
            findViewById<AppCompatTextView>(ViewIds.Id.btnContinueGuest).visibility = View.GONE
        }
        presenter = SignUpPresenter()

        // This activity implements InAppUpdateManager.InAppUpdateHandler and is passed in the last
        // call of the chain.
        inAppUpdateManager = InAppUpdateManager.Builder(this, updateRequestCode)
                .resumeUpdates(true)
                .mode(Constants.UpdateMode.FLEXIBLE)
                .snackBarMessage("An update has just been downloaded.")
                .snackBarAction("RESTART")
                .useCustomNotification(true)
                .handler(this)
        // Status changes arrive in onInAppUpdateStatus, and the flow's activity result comes back
        // to onActivityResult with updateRequestCode.
        inAppUpdateManager.checkForAppUpdate()
        // One title-less dialog is built here and refilled by showSocialUser each time a social
        // user arrives without an e-mail.
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // All four views report to onClick below, which chooses the action by view id.
        setClickListeners(this, findViewById<ImageView>(ViewIds.Id.ivFbLogin),
                findViewById<ImageView>(ViewIds.Id.ivGoogleLogin),
                findViewById<ImageView>(ViewIds.Id.ivPhoneLogin),
                findViewById<AppCompatTextView>(ViewIds.Id.btnContinueGuest))

        val tvTermsConditions = findViewById<TextView>(ViewIds.Id.tvTermsConditions)
        // Each phrase is appended, then spanned back from the new end. For a base string of 20
        // characters, "Terms of Use" (12) covers 20 to 32, " and " covers 32 to 37 and "Privacy
        // Policy" (14) covers 37 to 51.
        val stringBuilder = SpannableStringBuilder(getString(R.string.termsandcond))
        stringBuilder.append("Terms of Use")
        stringBuilder.setSpan(
                TermsOfUseSpan(),
                stringBuilder.length - "Terms of Use".length,
                stringBuilder.length,
                0)

        stringBuilder.append(" and ")
        // The colour covers only the " and " just appended, whatever the length of termsandcond.
        stringBuilder.setSpan(
                ForegroundColorSpan(Color.BLACK),
                stringBuilder.length - " and ".length,
                stringBuilder.length,
                0)

        stringBuilder.append("Privacy Policy")
        stringBuilder.setSpan(
                PrivacyPolicySpan(),
                stringBuilder.length - "Privacy Policy".length,
                stringBuilder.length,
                0)

        // Without LinkMovementMethod the clickable spans still render but never receive taps.
        tvTermsConditions.movementMethod = LinkMovementMethod.getInstance()
        tvTermsConditions.setText(stringBuilder, TextView.BufferType.SPANNABLE)

        // Forces the light theme and also records dark mode as off, so the stored setting matches
        // the applied one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        PaperStorage.setDarkMode(false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, while detaching happens only once, in onDestroy.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Phone and guest taps start their screens without finishing this one, so back returns here;
     * the guest path marks MainActivity with IS_GUEST_USER. Any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivFbLogin -> {
                presenter.onFacebookLoginClicked()
            }

            R.id.ivGoogleLogin -> {
                presenter.onGoogleLoginClicked()
            }

            R.id.ivPhoneLogin -> {
                startActivity(Intent(this, ContinuePhoneActivity::class.java))
            }

            R.id.btnContinueGuest -> {
                startActivity(Intent(this, MainActivity::class.java).putExtra("IS_GUEST_USER", true))
            }
        }
    }

    /**
     * The e-mail dialog reuses the phone-entry layout, relabelled for e-mail, with the country
     * field and the triangle image hidden.
     */
    override fun showSocialUser(socialUser: SocialUser) {
        // A null or empty e-mail opens the prompt.
        if (socialUser.email.isNullOrEmpty()) {
            // No e-mail from the social login: ask for it in a dialog
            dialog.setContentView(R.layout.activity_continue_phone)
            dialog.show()
            // Stretches the shown dialog to full width, with its height following its content.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.findViewById<AppCompatTextView>(ViewIds.Id.tvHeading).text = getString(R.string.prompt_email_label)
            dialog.findViewById<AppCompatButton>(ViewIds.Id.btnNext).text = getString(R.string.done_label)
            // Switches the number field to e-mail text entry.
            dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            dialog.findViewById<TextInputLayout>(ViewIds.Id.emailTextInputLayout).hint = getString(R.string.et_sign_up_email)
            dialog.findViewById<AppCompatImageView>(ViewIds.Id.ivTriangle).visibility = View.GONE
            if (dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber).inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                // Caps the typed address at 30 characters.
                dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber).filters = arrayOf(InputFilter.LengthFilter(30))
            }
            dialog.findViewById<TextInputLayout>(ViewIds.Id.countryInputLayout).visibility = View.GONE
            // A new listener is set on each call, so Done always signs up the social user of the
            // latest call.
            dialog.findViewById<AppCompatButton>(ViewIds.Id.btnNext).setOnClickListener(NextButtonClickListener(socialUser))
        } else {
            // Passes an empty e-mail because signUp uses socialUser.email whenever it is
            // non-empty, so this argument is not used.
            presenter.signUp(socialUser, "")
        }
    }

    inner class TermsOfUseSpan : ClickableSpan() {
        /**
         * When online, opens the terms page in WebViewActivity with its heading; when offline,
         * only a toast is shown.
         */
        override fun onClick(widget: View) {
            if (NetworkUtils.isNetworkConnected(this@SignUpActivity)) {
                startActivity(Intent(this@SignUpActivity, WebViewActivity::class.java).putExtra("URL", "https://app.example/terms-conditions/").putExtra("HEADING", getString(R.string.terms_of_use)))
            } else {
                ToastUtil.showToast(this@SignUpActivity, "Internet is not connected.Please come online and try again.")
            }
        }
    }

    inner class PrivacyPolicySpan : ClickableSpan() {
        /**
         * Same as the terms span, but for the privacy policy page and heading.
         */
        override fun onClick(widget: View) {
            if (NetworkUtils.isNetworkConnected(this@SignUpActivity)) {
                startActivity(Intent(this@SignUpActivity, WebViewActivity::class.java).putExtra("URL", "https://app.example/privacy-policy/").putExtra("HEADING", getString(R.string.privacy_policy)))
            } else {
                ToastUtil.showToast(this@SignUpActivity, "Internet is not connected.Please come online and try again.")
            }
        }
    }

    /**
     * Keeps the social user so the typed e-mail can be paired with it. On an error the dialog
     * stays open and shows the field error; only a passing address dismisses it.
     */
    inner class NextButtonClickListener(private val socialUser: SocialUser) : View.OnClickListener {
        override fun onClick(v: View) {
            // Blankness is judged by the imported isBlank, not the standard one.
            if (dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber).text.toString().isBlank()) {
                showInputError(true)
                return
            }
            // Validate the entered e-mail address
            if (!(dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber).text.toString().matches(Regex("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")))) {
                showInputError(false)
                return
            }
            // The request is sent before the dialog is dismissed; its reply is handled by the
            // presenter's response listener.
            presenter.signUp(socialUser, dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber).text.toString())
            dialog.dismiss()
        }

        /**
         * Picks the empty or invalid message for the e-mail field and hands it to showFieldError.
         */
        private fun showInputError(empty: Boolean) {
            if (empty) {
                showFieldError(dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber), R.string.error_empty_email_address)
            } else {
                showFieldError(dialog.findViewById<TextInputEditText>(ViewIds.Id.etMobileNumber), R.string.error_invalid_email_address)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the update flow's result is handled here; a cancelled flow is logged and not
        // restarted.
        if (requestCode == updateRequestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                LogUtil.logDebug("", "Update flow failed! Result code: $resultCode")
            }
        }
    }

    override fun onInAppUpdateStatus(state: InAppUpdateStatus) {
        // Only the downloaded state is acted on: an indefinite snackbar appears, and RESTART calls
        // completeUpdate to install the update.
        if (state.isDownloaded()) {
            val snackbar = Snackbar.make(
                    window.decorView.findViewById(android.R.id.content),
                    "An update has just been downloaded.",
                    Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction("RESTART") { inAppUpdateManager.completeUpdate() }
            snackbar.show()
        }
    }

    override fun onInAppUpdateError(throwable: Throwable) {

    }
}
