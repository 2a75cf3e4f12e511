// Stand-in for the kotlin-android-extensions synthetic accessors, which cannot run with this Kotlin compiler.
package kotlinx.android.synthetic.main.contnt_main.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kiki.android.R
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView

/**
 * A missing id throws here, unlike the plugin's view accessors, which return null.
 */
val View.card_view: CardView get() = findViewById<CardView>(R.id.card_view)!!
val View.dogBlurImageView: ImageView get() = findViewById<ImageView>(R.id.dogBlurImageView)!!
val View.ivContentImage: ImageView get() = findViewById<ImageView>(R.id.ivContentImage)!!
val View.ytPlayerView: YouTubePlayerView get() = findViewById<YouTubePlayerView>(R.id.ytPlayerView)!!
val View.ivTrending: ImageView get() = findViewById<ImageView>(R.id.ivTrending)!!
val View.contentHeading: TextView get() = findViewById<TextView>(R.id.contentHeading)!!
val View.textView: TextView get() = findViewById<TextView>(R.id.textView)!!
val View.tvAuthor: TextView get() = findViewById<TextView>(R.id.tvAuthor)!!
val View.tvReadMore: TextView get() = findViewById<TextView>(R.id.tvReadMore)!!
val View.ivShare: ImageView get() = findViewById<ImageView>(R.id.ivShare)!!
