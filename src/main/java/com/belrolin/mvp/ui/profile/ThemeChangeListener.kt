/*
 * Reacts to the night-mode switch. Both branches set the from-profile flag, store the chosen mode
 * in PaperStorage, set AppCompat's default night mode and relaunch ProfileActivity with its own
 * intent, with no animation. The recreated activity reads the stored mode in onCreate, and the
 * flag makes its next back press rebuild MainActivity.
 */
package com.belrolin.mvp.ui.profile

import android.content.Intent
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatDelegate

import com.belrolin.mvp.App
import com.belrolin.mvp.data.paper.PaperStorage

class ThemeChangeListener(
    private var activity: ProfileActivity,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // The button's own state is read here rather than the isChecked argument; both hold the
        // new state.
        if (buttonView!!.isChecked)
        {
            App.setFromProfile(true)
            PaperStorage.setDarkMode(true)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

            val intent = activity.intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The activity is finished before its own intent is started again, so the restart
            // replaces the current screen instead of stacking a second copy.
            activity.finish()
            activity.startActivity(intent)
        }
        else
        {
            App.setFromProfile(true)
            PaperStorage.setDarkMode(false)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

            val intent = activity.intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.finish()
            activity.startActivity(intent)
        }
    }
}
