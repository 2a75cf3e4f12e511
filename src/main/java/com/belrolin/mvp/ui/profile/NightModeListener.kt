/*
 * Click listener whose only action is setting App's from-profile flag.
 */
package com.belrolin.mvp.ui.profile

import android.view.View

import com.belrolin.mvp.App

object NightModeListener : View.OnClickListener {
    override fun onClick(v: View?) {
        App.setFromProfile(true)
    }
}
