/*
 * Launcher screen: on create it attaches the presenter, which shows the splash layout and hands
 * over a listener that this view runs after SPLASH_MILLIS on the main thread. When it runs, the
 * presenter asks isAllowed and then calls goToHome or navigate; on a disallowed device it only
 * shows a message and the splash stays up.
 */
package com.belrolin.mvp.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.belrolin.mvp.ui.base.BaseActivity
import com.belrolin.mvp.ui.main.MainActivity
import com.belrolin.mvp.ui.signup.SignUpActivity
import com.kiki.android.R
import java.io.File

/**
 * The launcher: shows the splash for a moment, then hands on as the presenter decides.
 */
class SplashActivity : BaseActivity(), SplashView {

    private val presenter = SplashPresenter<SplashView>()
    /**
     * Bound to the main looper so the delayed listener runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
        presenter.start()
    }

    override fun onDestroy() {
        // Removing the pending callback before detaching stops it from running, and starting the
        // next screen, after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        presenter.detachView()
        super.onDestroy()
    }

    override fun showSplash() {
        setContentView(R.layout.activity_splash)
    }

    override fun setCallback(callback: SplashPresenter.RootCheckListener) {
        handler.postDelayed({ callback.onRootChecked() }, SPLASH_MILLIS)
    }

    /**
     * A rooted device, one with an su binary, is not allowed.
     */
    override fun isAllowed(): Boolean = SU_PATHS.none { File(it).exists() }

    override fun goToHome() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing means back from the next screen leaves the app instead of returning to the
        // splash.
        finish()
    }

    override fun navigate() {
        startActivity(Intent(this, SignUpActivity::class.java))
        finish()
    }

    companion object {
        /**
         * 1500 ms is how long the splash stays before the listener runs.
         */
        const val SPLASH_MILLIS = 1500L
        /**
         * Only these three fixed paths are checked for existence.
         */
        private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su")
    }
}
