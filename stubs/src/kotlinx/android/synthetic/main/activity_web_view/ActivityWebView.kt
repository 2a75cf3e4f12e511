// Stand-in for the kotlin-android-extensions synthetic accessors, which cannot run with this Kotlin compiler.
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.kiki.android.R

val Activity.ivToolbarImage: ImageView get() = findViewById<ImageView>(R.id.ivToolbarImage)!!
val Activity.tvToolbarTitle: TextView get() = findViewById<TextView>(R.id.tvToolbarTitle)!!
val Activity.webView: WebView get() = findViewById<WebView>(R.id.webView)!!
