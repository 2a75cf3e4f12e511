/*
 * Binds a list of FeedList posts to RecyclerView cards. Each card shows text, an author line, and
 * either an image or an embedded YouTube player, plus like, dislike, bookmark, share and read-more
 * controls. Taps do not change the list here; they go out through FeedActionListener with the
 * post's shareId and adapter position. The host then calls back into setLikeAt, setDisLikedAt,
 * setBookmarkedAt, addItem or removeItem, which change feedList in place and refresh rows. Binding
 * also drives paging, and FeedViewHolder keeps per-row state: the share link prefix and the video
 * id parsed from the post's URL.
 */
package com.belrolin.mvp.ui

import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kiki.android.R
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener
import com.belrolin.mvp.data.model.FeedList
import com.belrolin.mvp.data.paper.PaperStorage
import com.belrolin.mvp.ui.webview.WebViewActivity
import com.belrolin.mvp.util.ToastUtil
import com.belrolin.mvp.util.network.NetworkUtils
import com.belrolin.mvp.util.view.hide
import com.belrolin.mvp.util.view.show
import kotlinx.android.synthetic.main.contnt_main.view.*
import java.util.regex.Pattern

/**
 * feedList is a public var shared with the host and mutated in place by the methods below, so
 * every position sent to the listener indexes into this same list.
 */
class FeedAdapter(var feedList:ArrayList<FeedList>,
                  private val actionListener: FeedActionListener,
                  private val lifecycle :Lifecycle) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context : Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contnt_main, parent, false)
        context = parent.context
        return FeedViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds a FeedViewHolder for every viewType.
        val v  = (holder as FeedViewHolder).view
        // The item is read by holder.adapterPosition, while the card tag and the load-more check
        // below use the position argument.
        val feedItem  = feedList[holder.adapterPosition]


        feedItem?.let {
            v.contentHeading.text = feedItem.body
            v.textView.text = feedItem.description
            v.tvAuthor.text = "${feedItem.createdAt} / ${feedItem.author}"

            val densityDpi =
                    v.context.resources.displayMetrics.densityDpi

            // Fewer description lines on mdpi and hdpi screens
            when(densityDpi){
                DisplayMetrics.DENSITY_MEDIUM->v.textView.maxLines= 6
                DisplayMetrics.DENSITY_HIGH->v.textView.maxLines = 6
            }

            // Only the exact string "image" selects the image layout; any other type, including
            // null, takes the video branch.
            if(feedItem.type == "image"){
                v.ytPlayerView.hide()
                v.tvReadMore.text = v.context.getString(R.string.readMoreLabel)
                v.ivContentImage.show()
                v.dogBlurImageView.show()
                // The same URL and options are loaded into both image views; DiskCacheStrategy.ALL
                // keeps both the source and the center-cropped result on disk.
                Glide.with(v.context).asBitmap()
                        .load(feedItem.url).apply(RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(v.ivContentImage)

                Glide.with(v.context).asBitmap()
                        .load(feedItem.url)
                        .apply(RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(v.dogBlurImageView)
                v.ytPlayerView.isActivated = false
            }
            else{
                v.ytPlayerView.show()
                v.ivContentImage.hide()
                v.dogBlurImageView.hide()
                v.tvReadMore.text = v.context.getString(R.string.viewLabel)
                // The fullscreen button is looked up inside the player view and hidden, so
                // playback stays inline in the card.
                val fullScreenButton = v.ytPlayerView.findViewById<ImageView>(R.id.fullscreen_button)
                fullScreenButton.hide()
                // Setup is asynchronous: the video id is parsed and cued only in onReady, which
                // then hands the player and the holder's current adapter position to the listener.
                v.ytPlayerView.initialize(object : YouTubePlayerInitListener {
                    override fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer) {
                        initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener(){
                            override fun onReady() {
                                holder.setVideoId(holder.extractVideoId(feedItem.url))
                                // extractVideoId never returns null, so getVideoId holds a string
                                // here; when the URL does not match, that string is "error".
                                // cueVideo loads the video at 0 seconds without starting playback.
                                initializedYouTubePlayer.cueVideo(holder.getVideoId()!!, 0f)
                                actionListener.onVideoReady(holder.adapterPosition, initializedYouTubePlayer)
                            }
                        })
                    }
                }, true)
                // The screen's lifecycle releases the player when the screen is destroyed.
                lifecycle.addObserver(v.ytPlayerView)
            }

            // Opens the post's source field, not its url, in WebViewActivity under the "URL"
            // extra, but only when NetworkUtils reports a connection; otherwise a toast is shown.
            v.tvReadMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (NetworkUtils.isNetworkConnected(holder.view.context)) {
                        holder.view.context.startActivity(
                            Intent(holder.view.context, WebViewActivity::class.java).putExtra(
                                "URL",
                                feedItem.source
                            )
                        )
                    } else {
                        ToastUtil.showToast(
                            holder.view.context,
                            "Internet is not connected.Please come online and try again."
                        )
                    }
                }
            })


            // The shared text is the holder's base link with the post's shareId appended, offered
            // through a system chooser.
            v.ivShare.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND

                        type = "text/plain"
                        addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                        putExtra(
                            Intent.EXTRA_TEXT,
                            holder.getShareBaseUrl()+feedItem.shareId
                        )
                    }
                    v.context.startActivity(Intent.createChooser(sendIntent, "Share link!"))
                }
            })
            v.card_view.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    actionListener.onCardClicked()
                }
            })

            // Each action icon is filled when its flag is set, and otherwise uses the dark or
            // light variant picked by PaperStorage.isDarkMode(). The filled dislike icon is the
            // same in both modes.
            if (feedItem.isLike) {
                v.findViewById<AppCompatImageView>(R.id.ivLike).setImageDrawable(v.context.getDrawable(R.drawable.ic_thumbs_filled))
            }
            else {
                if (PaperStorage.isDarkMode()) {
                    v.findViewById<AppCompatImageView>(R.id.ivLike).setImageDrawable(v.context.getDrawable(R.drawable.ic_thumb_up_white))
                } else {
                    v.findViewById<AppCompatImageView>(R.id.ivLike).setImageDrawable(v.context.getDrawable(R.drawable.ic_thumb_up))
                }
            }

            if(feedItem.isDisLiked){
                v.findViewById<AppCompatImageView>(R.id.ivDislike).setImageDrawable(v.context.getDrawable(R.drawable.ic_sha))
            }
            else {
                if (PaperStorage.isDarkMode()) {
                    v.findViewById<AppCompatImageView>(R.id.ivDislike).setImageDrawable(v.context.getDrawable(R.drawable.ic_thumb_down_white))
                } else {
                    v.findViewById<AppCompatImageView>(R.id.ivDislike).setImageDrawable(v.context.getDrawable(R.drawable.ic_round_btn))
                }
            }


            if(feedItem.isBookmarked ){
                if(PaperStorage.isDarkMode())
                    v.findViewById<AppCompatImageView>(R.id.ivBookMark).setImageDrawable(v.context.getDrawable(R.drawable.ic_book_black_filled))
                else
                    v.findViewById<AppCompatImageView>(R.id.ivBookMark).setImageDrawable(v.context.getDrawable(R.drawable.ic_book_filled))
            }
            else {
                if (PaperStorage.isDarkMode())
                    v.findViewById<AppCompatImageView>(R.id.ivBookMark).setImageDrawable(v.context.getDrawable(R.drawable.ic_book_black_unfilled))
                else
                    v.findViewById<AppCompatImageView>(R.id.ivBookMark).setImageDrawable(v.context.getDrawable(R.drawable.ic_book))

            }

            // isTrending is compared as a string, so any non-null value other than exactly "0.0"
            // shows the icon: "0" and "1.0" both show it. When isTrending is null, visibility is
            // left untouched.
            feedItem.isTrending?.let{
                      if(feedItem.isTrending != "0.0")
                       {
                          v.ivTrending.visibility = View.VISIBLE
                       }
                        else
                       {
                           v.ivTrending.visibility = View.GONE
                       }

                }


            // Sends the inverse of the current flag; for example, isLike false sends true. The
            // model changes only when the host calls setLikeAt.
            v.findViewById<AppCompatImageView>(R.id.ivLike).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {

                    if (feedItem.isLike)
                    {
                        actionListener.onLikeClicked(false, feedItem.shareId, holder.adapterPosition)
                    }
                    else
                    {
                        actionListener.onLikeClicked(true, feedItem.shareId, holder.adapterPosition)
                    }
                }
            })

            // Besides the inverted dislike flag, the current isLike value is passed as wasLiked.
            v.findViewById<AppCompatImageView>(R.id.ivDislike).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    if (feedItem.isDisLiked)
                    {
                        actionListener.onDislikeClicked(false,feedItem.isLike, feedItem.shareId, holder.adapterPosition)
                    }
                    else
                    {
                        actionListener.onDislikeClicked(true,feedItem.isLike, feedItem.shareId, holder.adapterPosition)
                    }
                }
            })

            // Tapping the bookmark icon only shows a hint; the actual toggle is the card long
            // press below.
            v.findViewById<AppCompatImageView>(R.id.ivBookMark).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View) {
                    ToastUtil.showToast(holder.view.context, "Long press anywhere to bookmark/unbookmark a post.")
                }

            })

            // Sends the inverse of isBookmarked. Returning true consumes the long press, so no
            // click on the card follows it.
            v.findViewById<CardView>(R.id.card_view).setOnLongClickListener(object:View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    if (feedItem.isBookmarked) {
                        actionListener.onBookmarkClicked(false, feedItem.shareId, holder.adapterPosition)
                    }
                    else {
                        actionListener.onBookmarkClicked(true,feedItem.shareId, holder.adapterPosition)
                    }
                    return true}
            })


        }
        val cardView:CardView = holder.view.card_view
        cardView.tag = position
        // A holder marked this way is not put in the recycled pool, so the listeners and player
        // attached above stay with this holder.
        holder.setIsRecyclable(false)

        // Ask for more feeds when close to the end of the list
        if ((feedList.size) - position <= 10) {
            actionListener.onLoadMore()
        }
    }


    override fun getItemCount(): Int {
        return feedList.size
    }

    /**
     * pos must lie between 0 and the list size; an out-of-range pos throws from ArrayList.add,
     * which is not caught here. Inserting at the top also tells the listener.
     */
    fun addItem(model: FeedList, pos :Int) {
        this.feedList.add(pos,model)
        notifyItemInserted(pos)
        if(pos == 0){
            actionListener.onItemInserted()
        }
    }

    /**
     * An out-of-range position throws inside the try, and the exception is caught and printed. The
     * range change rebinds the rows that shifted up, so their position-based values refresh.
     */
    fun removeItem(position: Int) {
        try {
            feedList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, feedList.size)
        }
        catch (e:Exception){
            print(e.stackTrace)
        }
    }

    /**
     * Unlike the other two setters, this one changes the model without notifying, so the like icon
     * keeps its old state until the row is bound again.
     */
    fun setLikeAt(pos: Int, setLike :Boolean){
        feedList.get(pos).isLike = setLike
    }

    /**
     * Notifying makes the row rebind with the new bookmark icon and listener state.
     */
    fun setBookmarkedAt(pos:Int, setBookmark:Boolean){
        feedList.get(pos).isBookmarked = setBookmark
        notifyItemChanged(pos)
    }

    fun setDisLikedAt(pos:Int, setDisLike:Boolean){
        feedList.get(pos).isDisLiked = setDisLike
        notifyItemChanged(pos)
    }

    /**
     * Contract the host implements. Boolean arguments carry the requested new state, not the
     * current one, and positions are adapter positions at the moment of the tap.
     */
    interface FeedActionListener {

        fun onLoadMore()
        fun onLikeClicked(isLiked: Boolean, publicId: String, position: Int)
        fun onDislikeClicked(isDisliked: Boolean, wasLiked: Boolean, publicId: String, position: Int)
        fun onBookmarkClicked(isBookmarked: Boolean, publicId: String, position: Int)
        fun onItemInserted()
        fun onCardClicked()
        fun onVideoReady(position: Int, player: YouTubePlayer)
    }



    /**
     * Kept per row by onBindViewHolder: the share prefix used by the share button and the video id
     * set in the player's onReady.
     */
    class  FeedViewHolder(val view:View): RecyclerView.ViewHolder(view) {
        private val parentLayout = view.findViewById<LinearLayout>(R.id.parent)
        private var shareBaseUrl = "https://feeds.example/?id="
        private var videoId: String? = null

        fun getShareBaseUrl():String{
            return shareBaseUrl
        }

        fun setVideoId(videoId: String?){
            this.videoId = videoId
        }

        fun getVideoId(): String? {
            return videoId
        }

        /**
         * The lookbehind finds text that follows "youtu.be/", "watch?v=", "/videos/" or "embed/"
         * and takes characters up to the first #, & or ?. For ".../watch?v=abc123&t=5" it returns
         * "abc123"; with no match it returns "error".
         */
        fun extractVideoId(url: String):String{

            val pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
            val compiledPattern = Pattern.compile(pattern)
            val matcher = compiledPattern.matcher(url)
            if(matcher.find()){
                return matcher.group()
            }
            return "error"
        }
    }

}
