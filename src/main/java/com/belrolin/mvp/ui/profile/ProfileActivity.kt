/*
 * The profile screen picks a dark theme before super.onCreate, inflates its layout and attaches
 * ProfilePresenterImpl, which sends stored details back through showUserDetails. The night-mode
 * switch has two listeners. NightModeListener handles its click. ThemeChangeListener handles the
 * checked change, storing the mode and restarting this activity. Those listeners set App's
 * from-profile flag, which makes onBackPressed relaunch MainActivity as a fresh task. The
 * bookmarks button flips the book mode stored in PaperStorage and restarts MainActivity.
 */
package com.belrolin.mvp.ui.profile

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.kiki.android.R
import com.belrolin.mvp.App
import com.belrolin.mvp.data.model.LoginData
import com.belrolin.mvp.data.paper.PaperStorage
import com.belrolin.mvp.ui.base.BaseActivity
import com.belrolin.mvp.ui.dialog.CustomAlertDialog
import com.belrolin.mvp.ui.main.MainActivity
import com.belrolin.mvp.ui.signup.SignUpActivity
import com.belrolin.mvp.util.view.hide

import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity(), View.OnClickListener, ProfileView {

    private lateinit var presenter: ProfilePresenter<ProfileView>


    override fun onCreate(savedInstanceState: Bundle?) {

        //if device is in dark-themed mode, set app to dark-themed mode.
        when (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> {
                setTheme(R.style.FeedActivityThemeDark)
            }
        }

        // The stored preference can force the dark theme even when the system is light; no branch
        // here forces the light theme.
        if (PaperStorage.isDarkMode()) {
            setTheme(R.style.FeedActivityThemeDark)
        }

        // Both setTheme calls come before this line and before setContentView, so the chosen theme
        // applies when the layout is inflated.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile)

        setClickListeners(
            this, tvLogOut, tvViewMyBookMarks, ivToolbarImage
        )

        presenter = ProfilePresenterImpl()
        tvToolbarTitle.text = getString(R.string.nav_profile)
        presenter.attachView(this)
        presenter.loadUserDetails()

        // The switch state is set before its listeners are attached, so this initial value does
        // not fire ThemeChangeListener and restart the activity.
        swNightMode.isChecked = PaperStorage.isDarkMode()

        // onClick compares the label text to the literal "My Bookmarks" to choose a direction, so
        // these strings must match that check.
        if (PaperStorage.isBookMode()) {
            tvViewMyBookMarks.text = "Go to Feed"
        } else {
            tvViewMyBookMarks.text = "My Bookmarks"
        }


        // One tap fires both this click listener and the checked-change listener below.
        swNightMode.setOnClickListener(NightModeListener)

        swNightMode.setOnCheckedChangeListener(
            ThemeChangeListener(
                this@ProfileActivity
            )
        )


    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        // The view is detached before the activity is torn down, so the presenter's isViewAttached
        // checks fail after this point.
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Click Listener
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivToolbarImage -> {
                onBackPressed()
            }

            R.id.tvLogOut -> {
                showConfirmDialog(getString(R.string.logOutLabell),
                    null.toString(), getString(R.string.logOutConfirmation), getString(R.string.yesLabel),
                    getString(R.string.noLabel), object : CustomAlertDialog.DialogCallbacks.ButtonListener {
                        override fun onClick() {
                            // Logging out only happens if the user confirms the dialog.
                            presenter.logOut()
                        }
                    })
            }

            R.id.tvViewMyBookMarks -> {

                var intent = Intent(this, MainActivity::class.java)

                // "My Bookmarks" means the feed is showing. In that case the intent asks
                // MainActivity for bookmarks and stores book mode as true; any other label turns
                // book mode off.
                if (tvViewMyBookMarks.text == "My Bookmarks") {
                    intent.putExtra("FROMBOOKMARKS", true)
                    PaperStorage.setBookMode(true)

                } else {
                    intent.putExtra("FROMBOOKMARKS", false)
                    PaperStorage.setBookMode(false)
                }
                // Clearing the task and starting a new one leaves MainActivity as the only
                // activity, so back does not return to this profile screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

        }
    }

    override fun showUserDetails(userDetails: LoginData) {

        // A Glide failure is caught and printed, so the text fields below are still filled in.
        try {
            Glide.with(this).asBitmap().load(userDetails.photoUrl).centerCrop().dontAnimate()
                .into(AvatarTarget(this, ivUserImage))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tvUserName.text = userDetails.userName
        tvUserEmail.text = userDetails.email
        // A null or blank contact number hides the contact row instead of showing empty text.
        if (userDetails.contactNumber.isNullOrBlank()) {
            tvUserContact.hide()
        } else {
            tvUserContact.text = userDetails.contactNumber
        }
    }


    override fun navigateToSignUp() {
        val intent = Intent(this, SignUpActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes this activity first. Then, if a theme change set the flag,
        // MainActivity is rebuilt in a fresh task and the flag is cleared, so this happens once
        // per change.
        super.onBackPressed()

        if (App.isFromProfile()) {
            var intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            App.setFromProfile(false)
        }
    }
}
