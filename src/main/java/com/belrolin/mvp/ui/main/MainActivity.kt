/*
 * Shows a paged, full-screen feed of posts (top headlines or bookmarks) in a RecyclerView and
 * turns swipes and card buttons into like, dislike and bookmark requests sent through a presenter.
 * onCreate picks the theme, starts the in-app update check, attaches the presenter, asks for the
 * first page at offset 0 and wires the RecyclerView with a snap helper, an optional swipe helper,
 * a scroll listener and the FeedAdapter. The presenter answers through showFeedList, which
 * replaces or appends to both the adapter's list and the activity's own feedList, and the handlers
 * read posts from feedList by adapter position. Paging moves offset forward in steps of 21, gated
 * by the canLoadMore flag that hideLoadingMore clears. The adapter reports ready video players,
 * which are kept by position so neighbours can be paused when scrolling stops.
 */
package com.belrolin.mvp.ui.main

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.snackbar.Snackbar
import com.kiki.android.R
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer
import com.belrolin.mvp.ViewIds
import com.belrolin.mvp.data.model.FeedList
import com.belrolin.mvp.data.model.FeedListData
import com.belrolin.mvp.data.paper.PaperStorage
import com.belrolin.mvp.data.preferences.TokenStore
import com.belrolin.mvp.ui.FeedAdapter
import com.belrolin.mvp.ui.base.BaseActivity
import com.belrolin.mvp.ui.profile.ProfileActivity
import com.belrolin.mvp.ui.signup.SignUpActivity
import com.belrolin.mvp.util.logDebug
import com.belrolin.mvp.util.view.hide
import com.belrolin.mvp.util.view.show
import eu.dkaratzas.android.inapp.update.Constants
import eu.dkaratzas.android.inapp.update.InAppUpdateManager
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus
import io.paperdb.Paper
import java.util.ArrayList
import java.util.HashMap

class MainActivity : BaseActivity(), View.OnClickListener, FeedAdapter.FeedActionListener, MainView,
        InAppUpdateManager.InAppUpdateHandler {
    private lateinit var mainPresenter: MainPresenter<MainView>
    private lateinit var adapter: FeedAdapter
    private var backPressedOnce = false
    /**
     * Item offset of the last page requested. It is reset to 0 for a fresh load and advanced by 21
     * in onLoadMore.
     */
    private var offset = 0
    private lateinit var inAppUpdateManager: InAppUpdateManager
    private var scrollDy = 0
    /**
     * Players keyed by adapter position, filled by onVideoReady. A position stays mapped to its
     * player until another player is reported there.
     */
    private val youTubePlayers: HashMap<Int, YouTubePlayer> = HashMap()
    private val layoutManager = LinearLayoutManager(this)
    /**
     * Request code handed to InAppUpdateManager and matched again in onActivityResult to recognise
     * the update flow's result.
     */
    private val updateRequestCode = 530
    /**
     * Gate for paging. onLoadMore sends a request only while this is false, sets it back to true
     * at once, and it only becomes false again when the presenter calls hideLoadingMore.
     */
    private var canLoadMore = true
    /**
     * Parallel copy of the posts the adapter shows. The swipe, like and dislike handlers index it
     * by adapter position, so it must stay in step with adapter.feedList.
     */
    private var feedList = ArrayList<FeedList>()

    /**
     * On every scroll it keeps the last vertical delta. Once scrolling settles it hides the
     * toolbar and pauses players next to the first visible page.
     */
    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            scrollDy = dy
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                hideToolbar()

                // Pause the players of the neighbouring items
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                // Positions with no ready player give null and are skipped; the player at
                // firstVisiblePosition itself is left running.
                val previousPlayer = youTubePlayers[firstVisiblePosition - 1]
                val nextPlayer = youTubePlayers[firstVisiblePosition + 1]
                previousPlayer?.pause()
                nextPlayer?.pause()

            }
        }
    }

    /**
     * Only logs each child view's tag as it is attached to or detached from the window.
     */
    class AttachListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewDetachedFromWindow(view: View) {
            logDebug("onChildViewDetachedFromWindow", "${view.tag}")
        }

        override fun onChildViewAttachedToWindow(view: View) {
            logDebug("onChildViewAttachedToWindow", "${view.tag}")
        }

    }

    /**
     * Enables horizontal swipes in both directions and no drag directions. A START swipe dislikes
     * the post and an END swipe likes it, then the item is put back in place.
     */
    inner class SwipeCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The swipe helper is attached only when a token existed in onCreate, and the token is
            // checked again here so nothing is sent once it is gone.
            if (mainPresenter.getAuthToken() != null) {
                val position = viewHolder.adapterPosition
                val post = feedList[position]
                // Freezing stops layout passes and scrolling while the item is removed and
                // re-added. UpdateRunnable unfreezes it.
                findViewById<RecyclerView>(ViewIds.Id.vPager).isLayoutFrozen = true
                if (direction == ItemTouchHelper.START) {
                    showMessage("You have disliked this post.")
                    // Passes false when disliking, and also clears the like flag in the adapter so
                    // the two states are never both set.
                    mainPresenter.dislikePost(false, post.shareId)
                    adapter.setDisLikedAt(position, true)
                    adapter.setLikeAt(position, false)


                }
                if (direction == ItemTouchHelper.END) {
                    showMessage("You have liked this post.")
                    mainPresenter.likePost(true, post.shareId)
                    post.isLike = true
                    adapter.setLikeAt(position, true)
                    adapter.setDisLikedAt(position, false)
                }
                // A zero delay still defers the re-insert until after this callback returns, so
                // ItemTouchHelper finishes handling the swipe before the adapter changes.
                Handler().postDelayed(UpdateRunnable(viewHolder, post, position), 0)
            }
        }

        // Puts the swiped item back in place
        inner class UpdateRunnable(
                private val viewHolder: RecyclerView.ViewHolder,
                private val post: FeedList,
                private val position: Int
        ) : Runnable {
            override fun run() {
                // Removes the item at the holder's current adapter position and re-inserts the
                // same post at the position captured at swipe time. The item is rebound with its
                // updated like flags and returns to view.
                adapter.removeItem(viewHolder.adapterPosition)
                adapter.addItem(post, position)
                findViewById<RecyclerView>(ViewIds.Id.vPager).isLayoutFrozen = false


            }
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            TODO("not implemented")
        }

        /**
         * Only the drawn offset is scaled. For example, a finger moved 990 px draws the card 10 px
         * aside.
         */
        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            // Dampen the horizontal movement while swiping
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                super.onChildDraw(c, recyclerView, viewHolder, dX / 99, dY, actionState, isCurrentlyActive)
                return
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    /**
     * Called by the adapter when a position's player is ready. Storing it lets ScrollListener
     * pause it later.
     */
    override fun onVideoReady(position: Int, player: YouTubePlayer) {
        youTubePlayers[position] = player
    }

    override fun onCreate(bundle: Bundle?) {

        // setTheme must run before super.onCreate and setContentView for the inflated views to use
        // it. Either the system night mode or the stored dark-mode setting selects the dark theme.
        if (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            setTheme(R.style.FeedActivityThemeDark)
        }

        if (PaperStorage.isDarkMode()) {
            setTheme(R.style.FeedActivityThemeDark)
        }

        super.onCreate(bundle)
        setContentView(R.layout.activity_main2)

        mainPresenter = MainPresenterImpl()

        // FLEXIBLE mode downloads in the background. With useCustomNotification(true), the restart
        // prompt is built in onInAppUpdateStatus rather than by the manager.
        inAppUpdateManager = InAppUpdateManager.Builder(this@MainActivity, updateRequestCode)
                .resumeUpdates(true)
                .mode(Constants.UpdateMode.FLEXIBLE)
                .snackBarMessage("An update has just been downloaded.")
                .snackBarAction("RESTART")
                .useCustomNotification(true)
                .handler(this@MainActivity)


        inAppUpdateManager.checkForAppUpdate()

        // The view is attached before the first load so the presenter can call showFeedList back.
        mainPresenter.attachView(this)

        // The FROMBOOKMARKS extra decides the first source. onLoadMore chooses by
        // PaperStorage.isBookMode() instead.
        if (intent.getBooleanExtra("FROMBOOKMARKS", false)) {
            mainPresenter.loadBookmarks(offset)

        } else {
            mainPresenter.loadTopHeadlines(offset)
        }

        hideToolbar()

        // Guest users get no settings button, so ProfileActivity cannot be opened from the
        // toolbar.
        if (intent.getBooleanExtra("IS_GUEST_USER", false)) {
            hide(findViewById<AppCompatImageView>(ViewIds.Id.ivToolbarSettingImage))
        } else {
            show(findViewById<AppCompatImageView>(ViewIds.Id.ivToolbarSettingImage))
        }

        findViewById<RecyclerView>(ViewIds.Id.vPager).layoutManager = layoutManager

        // Snapping makes each fling settle on a single post, so the first visible position is the
        // current page that ScrollListener uses.
        PagerSnapHelper()
                .attachToRecyclerView(findViewById<RecyclerView>(ViewIds.Id.vPager))

        val swipeCallback = SwipeCallback()

        // Swiping to like or dislike is only available to signed-in users
        if (mainPresenter.getAuthToken() != null) {
            ItemTouchHelper(swipeCallback)
                    .attachToRecyclerView(findViewById(ViewIds.Id.vPager))
        }

        findViewById<RecyclerView>(ViewIds.Id.vPager).addOnScrollListener(ScrollListener())

        findViewById<RecyclerView>(ViewIds.Id.vPager).run {
            val animator = itemAnimator
            if (animator is SimpleItemAnimator) {
                animator.supportsChangeAnimations = false
            }
        }

        adapter = FeedAdapter(ArrayList(), this, lifecycle)
        findViewById<RecyclerView>(ViewIds.Id.vPager).run {
            // With no item animator, the remove-and-add used to restore a swiped or clicked item
            // shows no animation.
            itemAnimator = null
        }
        findViewById<RecyclerView>(ViewIds.Id.vPager).addOnChildAttachStateChangeListener(AttachListener())
        findViewById<RecyclerView>(ViewIds.Id.vPager).adapter = adapter


        setClickListeners(this, findViewById<AppCompatTextView>(ViewIds.Id.tvGotoFeed),
                findViewById(ViewIds.Id.ivToolbarRightImage), findViewById(ViewIds.Id.ivToolbarSettingImage))

    }

    /**
     * Offset 0 means a fresh load: both lists are replaced and the view returns to the top. Any
     * other offset appends the page to both lists. The two lists are separate copies, so each
     * addAll adds the page to each list once.
     */
    override fun showFeedList(feedData: FeedListData, offset: Int) {


        // An empty page sets the gate to true, so onLoadMore requests nothing more until
        // hideLoadingMore is called again.
        if (feedData.feedList.size == 0) {
            canLoadMore = true
        }


        if (offset == 0) {

            adapter.feedList = ArrayList(feedData.feedList)
            adapter.notifyDataSetChanged()
            feedList = ArrayList(feedData.feedList)
            layoutManager.scrollToPosition(0)

        } else {
            adapter.feedList.addAll(feedData.feedList)
            adapter.notifyDataSetChanged()
            feedList.addAll(feedData.feedList)

        }
        if (findViewById<View>(ViewIds.Id.toolbar).isShown) {
            hide(findViewById<View>(ViewIds.Id.toolbar))
        }

        if (TokenStore.getAccessToken() != null) {
            val isFirstLogin: Boolean = Paper.book().read("IS_FIRST_LOGIN", false)!!

        }
    }

    /**
     * Keeps the first post in view after the presenter inserts an item.
     */
    override fun onItemInserted() {
        layoutManager.scrollToPosition(0)
    }


    override fun showError(error: Throwable) {
    }

    override fun hideLoadingMore() {
        canLoadMore = false
    }


    /**
     * Tapping a card toggles the toolbar. The toolbar is hidden again when scrolling stops or a
     * page arrives.
     */
    override fun onCardClicked() {
        if (findViewById<View>(ViewIds.Id.toolbar).isShown) {
            hide(findViewById<View>(ViewIds.Id.toolbar))
        } else {
            show(findViewById<View>(ViewIds.Id.toolbar))
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The refresh button reloads from offset 0 from the same source the activity was
            // opened with.
            R.id.ivToolbarRightImage -> {
                offset = 0
                if (intent.getBooleanExtra("FROMBOOKMARKS", false)) {
                    mainPresenter.loadBookmarks(offset)

                } else {
                    mainPresenter.loadTopHeadlines(offset)
                }
            }
            // Leaves the empty bookmarks state and always loads top headlines from the start.
            R.id.tvGotoFeed -> {
                hideEmptyList()
                offset = 0
                mainPresenter.loadTopHeadlines(offset)
            }
            R.id.ivToolbarSettingImage -> {
                startActivity(Intent(this, ProfileActivity::class.java))

            }
        }
    }

    /**
     * Shows the empty-bookmarks picture, text and go-to-feed button together. hideEmptyList hides
     * the same three views.
     */
    override fun showEmptyList() {
        show(findViewById<AppCompatImageView>(ViewIds.Id.ivNoBookMarks))
        show(findViewById<AppCompatTextView>(ViewIds.Id.tvNoBookMarks))
        show(findViewById<AppCompatTextView>(ViewIds.Id.tvGotoFeed))
    }

    override fun hideEmptyList() {
        hide(findViewById<AppCompatImageView>(ViewIds.Id.ivNoBookMarks))
        hide(findViewById<AppCompatTextView>(ViewIds.Id.tvNoBookMarks))
        hide(findViewById<AppCompatTextView>(ViewIds.Id.tvGotoFeed))
    }

    /**
     * Each request moves offset by 21, so successive calls ask for offsets 21, 42, 63. A call made
     * while the gate is true does nothing.
     */
    override fun onLoadMore() {
        if (!canLoadMore) {
            canLoadMore = true
            offset += 21

            if (PaperStorage.isBookMode()) {
                mainPresenter.loadBookmarks(offset)
            } else {
                mainPresenter.loadTopHeadlines(offset)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs after super.onResume with the same two checks as onCreate.
        if (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            setTheme(R.style.FeedActivityThemeDark)
        }

        if (PaperStorage.isDarkMode()) {
            setTheme(R.style.FeedActivityThemeDark)
        }
    }

    private fun hideToolbar() {
        hide(findViewById<View>(ViewIds.Id.toolbar))

    }

    override fun onDestroy() {
        // The presenter is detached before the activity is torn down so it stops calling back into
        // this view.
        mainPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Without a token the user is sent to sign-up instead. With one, the adapter flags change at
     * once and the item is removed and re-added 200 ms later, with layout frozen in between.
     * position must be valid in feedList.
     */
    override fun onLikeClicked(isLiked: Boolean, publicId: String, position: Int) {
        if (mainPresenter.getAuthToken() != null) {
            findViewById<RecyclerView>(ViewIds.Id.vPager).isLayoutFrozen = true
            val post = feedList[position]
            Handler().postDelayed({
                adapter.removeItem(position)
                adapter.addItem(post, position)
                findViewById<RecyclerView>(ViewIds.Id.vPager).isLayoutFrozen = false

            }, 200)
            // Liking clears the dislike flag. Unliking leaves the dislike flag unchanged.
            if (isLiked) {
                showMessage("You have liked this post.")
                mainPresenter.likePost(true, publicId)
                adapter.setLikeAt(position, true)
                adapter.setDisLikedAt(position, false)

            } else {
                showMessage("You have unliked this post.")
                mainPresenter.likePost(false, publicId)
                adapter.setLikeAt(position, false)

            }
        } else {
            openSignUp()
        }
    }

    override fun onDislikeClicked(isDisliked: Boolean, wasLiked: Boolean, publicId: String, position: Int) {
        if (mainPresenter.getAuthToken() != null) {
            findViewById<RecyclerView>(ViewIds.Id.vPager).isLayoutFrozen = true
            val post = feedList[position]
            Handler().postDelayed({
                adapter.removeItem(position)
                adapter.addItem(post, position)
                findViewById<RecyclerView>(ViewIds.Id.vPager).isLayoutFrozen = false
            }, 200)
            // Passes false to dislikePost when disliking and true when removing the dislike.
            if (isDisliked) {
                showMessage("You have disliked this post.")
                mainPresenter.dislikePost(false, publicId)
                adapter.setDisLikedAt(position, true)
                adapter.setLikeAt(position, false)


            } else {
                showMessage("Dislike removed")
                mainPresenter.dislikePost(true, publicId)
                adapter.setDisLikedAt(position, false)
                // Removing a dislike also clears the like flag when the caller reports the post
                // was liked.
                if (wasLiked) {
                    adapter.setLikeAt(position, false)
                }

            }
        } else {
            openSignUp()
        }
    }

    /**
     * Bookmarks only toggle the adapter flag and call the presenter. The item is not removed and
     * re-added.
     */
    override fun onBookmarkClicked(isBookmarked: Boolean, publicId: String, position: Int) {
        if (mainPresenter.getAuthToken() != null) {
            if (isBookmarked) {
                showMessage("Added to bookmarks.")
                mainPresenter.bookmarkPost(true, publicId)
                adapter.setBookmarkedAt(position, true)

            } else {
                showMessage("Bookmark removed.")
                mainPresenter.bookmarkPost(false, publicId)
                adapter.setBookmarkedAt(position, false)

            }
        } else {
            openSignUp()

        }
    }

    /**
     * The first press shows a toast and arms the flag for 2000 ms. A second press within that time
     * finishes the activity.
     */
    override fun onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed()
            return
        } else {
            backPressedOnce = true
        }
        showShortToast(getString(R.string.backExitConfirmation))
        Handler().postDelayed({ backPressedOnce = false }, 2000)
    }

    private fun openSignUp() {
        val intent = Intent(this, SignUpActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes the current task's activities, so sign-up becomes the
        // only screen and back does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("IS_ERROR_SIGN_UP", true)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a cancelled result for the update request is logged. Any other code is ignored
        // here.
        if (requestCode == updateRequestCode && resultCode == Activity.RESULT_CANCELED) {
            logDebug("", "Update flow failed! Result code: $resultCode")
        }
    }

    override fun onInAppUpdateStatus(status: InAppUpdateStatus) {
        // Once the flexible download finishes, a snackbar stays until its action is tapped, which
        // calls completeUpdate to install and restart.
        if (status.isDownloaded()) {

            val snackbar = Snackbar.make(window.decorView.findViewById(android.R.id.content),
                    "An update has just been downloaded.",
                    Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction("RESTART") { inAppUpdateManager.completeUpdate() }
            snackbar.show()
        }
    }
}
