// Stand-in for the kotlin-android-extensions synthetic accessors, which cannot run with this Kotlin compiler.
package kotlinx.android.synthetic.main.activity_profile

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.kiki.android.R

/**
 * Throws for a missing id and repeats the lookup each access; the plugin returns null and caches
 * per activity.
 */
val Activity.ivToolbarImage: ImageView get() = findViewById<ImageView>(R.id.ivToolbarImage)!!
val Activity.tvToolbarTitle: TextView get() = findViewById<TextView>(R.id.tvToolbarTitle)!!
val Activity.ivUserImage: ImageView get() = findViewById<ImageView>(R.id.ivUserImage)!!
val Activity.tvUserName: TextView get() = findViewById<TextView>(R.id.tvUserName)!!
val Activity.tvUserEmail: TextView get() = findViewById<TextView>(R.id.tvUserEmail)!!
val Activity.tvUserContact: TextView get() = findViewById<TextView>(R.id.tvUserContact)!!
val Activity.swNightMode: SwitchCompat get() = findViewById<SwitchCompat>(R.id.swNightMode)!!
val Activity.tvViewMyBookMarks: TextView get() = findViewById<TextView>(R.id.tvViewMyBookMarks)!!
val Activity.tvLogOut: TextView get() = findViewById<TextView>(R.id.tvLogOut)!!
