/*
 * Robolectric tests for the MainActivity feed and bookmark screens against the local TestServer,
 * plus public static helpers that FeedAdapterTest imports. open builds the activity with a
 * FROMBOOKMARKS extra and blocks until the list holds an expected count. row scrolls and idles so
 * the row is bound before its itemView is returned. For a signed-in user, act performs a UI
 * action, checks its toast, then polls the server until n1's flags read back as expected. Each
 * later step therefore starts from the server's state.
 */
package com.belrolin.mvp.ui.main;

import static com.belrolin.mvp.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.data.paper.PaperStorage;
import com.belrolin.mvp.ui.profile.ProfileActivity;
import com.belrolin.mvp.ui.signup.SignUpActivity;
import com.kiki.android.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    /**
     * Set only by tests that sign in; n1 sends it with the headline request, and it stays null for
     * guest tests.
     */
    private String token;

    @Before
    public void setUp() {
        TestServer.start();
    }

    public static RecyclerView rv(Activity a) {
        // The feed list is the RecyclerView with id vPager.
        return a.findViewById(R.id.vPager);
    }

    public static int count(Activity a) {
        return rv(a).getAdapter().getItemCount();
    }

    public static MainActivity open(boolean bookmarks, int items) {
        // FROMBOOKMARKS true opens the bookmarks list and false the feed; waitFor then holds until
        // the adapter count equals items.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FROMBOOKMARKS", bookmarks);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        waitFor(() -> count(a) == items);
        return a;
    }

    public static View row(Activity a, int pos) {
        // scrollToPosition only requests a layout, so the main looper is idled to run it. A
        // position still not laid out would leave findViewHolderForAdapterPosition null, and
        // reading itemView would throw.
        rv(a).scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shows(View row, int id, int drawable) {
        // Icons are compared by the resource id Robolectric recorded when the ImageView's drawable
        // was created.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == drawable;
    }

    /** liked,disliked,bookmarked of n1 as the server keeps them for this user. */
    private String n1() {
        try {
            String s = TestServer.call("GET", "/TopHeadlines", token, null);
            // The response is cut at the first "n1" key, then from isLiked up to trending, and
            // every "key": prefix is removed. For example, liked true with the other two false
            // reads "true,false,false". This relies on those three fields coming in that order
            // after "n1".
            s = s.substring(s.indexOf("\"n1\""));
            return s.substring(s.indexOf("\"isLiked\""), s.indexOf(",\"trending\"")).replaceAll("\"\\w+\":", "");
        } catch (Exception e) {
            // A failed request becomes an AssertionError, so it fails the test instead of reading
            // as a flag mismatch.
            throw new AssertionError(e);
        }
    }

    private void act(Runnable action, String toast, String flags) {
        action.run();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        waitFor(() -> n1().equals(flags));
        // Gives posted UI work 200 simulated milliseconds before the next step looks up a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void feedShowsFirstPageAndAppendsNextNearTheEnd() {
        // The first page has 21 rows. Binding the last one, row 20, asks for the next page, which
        // brings the list to 30.
        MainActivity a = open(false, 21);
        View r = row(a, 0);
        assertEquals("City council approves new cycling lanes downtown.", text(r, R.id.contentHeading));
        assertEquals("The plan adds 12 km of protected lanes by next spring.", text(r, R.id.textView));
        assertEquals("2026-12-30 / Asha Mehta", text(r, R.id.tvAuthor));
        row(a, 20);
        waitFor(() -> count(a) == 30);
        assertEquals("2026-12-09 / Divya Krishnan", text(row(a, 21), R.id.tvAuthor));
        assertEquals("2026-12-01 / Geeta Sharma", text(row(a, 29), R.id.tvAuthor));
    }

    @Test
    public void nextPageWaitsForThePreviousAndFollowsBookMode() {
        MainActivity a = open(false, 21);
        // The first call asks for page two. The second comes while that request is still pending,
        // and the test expects it to be dropped rather than sent.
        a.onLoadMore();
        PaperStorage.setBookMode(true);
        a.onLoadMore(); // a guest's bookmarks request would end the session
        waitFor(() -> count(a) == 30);
        // The toolbar's right icon brings the list back to the 21-item first page, and no sign-up
        // screen is started.
        a.findViewById(R.id.ivToolbarRightImage).performClick();
        waitFor(() -> count(a) == 21);
        assertNull(shadowOf(a).getNextStartedActivity());
        // With nothing pending now, book mode makes onLoadMore ask for the guest's bookmarks. That
        // finishes the activity and starts SignUpActivity.
        PaperStorage.setBookMode(true);
        a.onLoadMore();
        waitFor(a::isFinishing);
        assertEquals(SignUpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookmarksListAndEmptyStateGoingToFeed() throws Exception {
        token = TestServer.signIn("reader");
        // The bookmark is made on the server directly, so the list opened next must show exactly
        // that one item.
        TestServer.call("PUT", "/bookmark", token, "{\"public_id\":\"n5\",\"isBookmarked\":true}");
        MainActivity b = open(true, 1);
        assertEquals("New metro line opens to commuters on Monday.", text(row(b, 0), R.id.contentHeading));
        long end = System.currentTimeMillis() + 1000; // the empty page at offset 21, asked for on binding the row, comes back
        waitFor(() -> System.currentTimeMillis() > end);
        // Even after the empty page comes back, the list still holds a row, so the go-to-feed link
        // stays hidden.
        assertEquals(View.GONE, b.findViewById(R.id.tvGotoFeed).getVisibility());
        String reader2 = TestServer.signIn("reader2");
        // The next open expects no bookmarks, so it runs as reader2, who has none yet; all three
        // empty-state views must show.
        MainActivity a = open(true, 0);
        int[] empty = {R.id.ivNoBookMarks, R.id.tvNoBookMarks, R.id.tvGotoFeed};
        waitFor(() -> a.findViewById(R.id.tvGotoFeed).getVisibility() == View.VISIBLE);
        for (int id : empty) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        // The link loads the 21-item feed and hides all three empty-state views.
        a.findViewById(R.id.tvGotoFeed).performClick();
        waitFor(() -> count(a) == 21);
        for (int id : empty) assertEquals(View.GONE, a.findViewById(id).getVisibility());
        a.findViewById(R.id.ivToolbarRightImage).performClick(); // the bookmarks again, still none
        waitFor(() -> a.findViewById(R.id.tvGotoFeed).getVisibility() == View.VISIBLE);
        TestServer.call("PUT", "/bookmark", reader2, "{\"public_id\":\"n5\",\"isBookmarked\":true}");
        // Once reader2 has a bookmark on the server, the same icon finds that one item and the
        // empty state goes away.
        a.findViewById(R.id.ivToolbarRightImage).performClick();
        waitFor(() -> count(a) == 1);
        for (int id : empty) assertEquals(View.GONE, a.findViewById(id).getVisibility());
    }

    @Test
    public void likeAndDislikeByIconsAndSwipesReachTheServer() throws Exception {
        token = TestServer.signIn("liker");
        MainActivity a = open(false, 21);
        // A signed-in feed carries one item decoration; the guest test below expects none.
        assertEquals(1, rv(a).getItemDecorationCount());
        // Each step checks its toast and the flags the server then holds. A second tap on the same
        // icon undoes the first.
        act(() -> row(a, 0).findViewById(R.id.ivLike).performClick(), "You have liked this post.", "true,false,false");
        assertTrue(shows(row(a, 0), R.id.ivLike, R.drawable.ic_thumbs_filled));
        act(() -> row(a, 0).findViewById(R.id.ivLike).performClick(), "You have unliked this post.", "false,false,false");
        act(() -> row(a, 0).findViewById(R.id.ivDislike).performClick(), "You have disliked this post.", "false,true,false");
        assertTrue(shows(row(a, 0), R.id.ivDislike, R.drawable.ic_sha));
        act(() -> row(a, 0).findViewById(R.id.ivDislike).performClick(), "Dislike removed", "false,false,false");
        // SwipeCallback is an inner class, so it is created on the activity.
        MainActivity.SwipeCallback swipe = a.new SwipeCallback();
        // A swipe to END likes the post and a swipe to START dislikes it. Disliking a liked post
        // clears the like, so the server reads false,true,false and the like icon is unfilled
        // again.
        act(() -> swipe.onSwiped(rv(a).findViewHolderForAdapterPosition(0), ItemTouchHelper.END), "You have liked this post.", "true,false,false");
        act(() -> swipe.onSwiped(rv(a).findViewHolderForAdapterPosition(0), ItemTouchHelper.START), "You have disliked this post.", "false,true,false");
        View r = row(a, 0);
        assertTrue(shows(r, R.id.ivDislike, R.drawable.ic_sha) && shows(r, R.id.ivLike, R.drawable.ic_thumb_up));
    }

    @Test
    public void longPressTogglesBookmarkAndIconTapShowsHint() throws Exception {
        token = TestServer.signIn("marker");
        MainActivity a = open(false, 21);
        // A tap on the bookmark icon only shows a hint; a long press on the card is what toggles
        // the bookmark.
        row(a, 0).findViewById(R.id.ivBookMark).performClick();
        assertEquals("Long press anywhere to bookmark/unbookmark a post.", ShadowToast.getTextOfLatestToast());
        act(() -> row(a, 0).findViewById(R.id.card_view).performLongClick(), "Added to bookmarks.", "false,false,true");
        assertTrue(shows(row(a, 0), R.id.ivBookMark, R.drawable.ic_book_filled));
        act(() -> row(a, 0).findViewById(R.id.card_view).performLongClick(), "Bookmark removed.", "false,false,false");
        assertTrue(shows(row(a, 0), R.id.ivBookMark, R.drawable.ic_book));
    }

    @Test
    public void guestIsSentToSignUpToLikeDislikeOrBookmark() {
        MainActivity a = open(false, 21);
        assertEquals(0, rv(a).getItemDecorationCount());
        // For a guest, like, dislike and a long press on the card must each start SignUpActivity
        // with IS_ERROR_SIGN_UP set. Each pass pops one started intent, so each action must start
        // one.
        for (int id : new int[] {R.id.ivLike, R.id.ivDislike, R.id.card_view}) {
            View v = row(a, 0).findViewById(id);
            if (id == R.id.card_view) v.performLongClick(); else v.performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(SignUpActivity.class.getName(), i.getComponent().getClassName());
            assertTrue(i.getBooleanExtra("IS_ERROR_SIGN_UP", false));
        }
    }

    @Test
    public void toolbarToggleRefreshSettingsAndBackTwiceToExit() {
        MainActivity a = open(false, 21);
        View bar = a.findViewById(R.id.toolbar);
        // The toolbar starts hidden, and each tap on a card toggles it.
        assertEquals(View.GONE, bar.getVisibility());
        row(a, 0).findViewById(R.id.card_view).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        row(a, 0).findViewById(R.id.card_view).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // A third tap shows the bar again, so its right icon can be used after scrolling to row 5.
        // That hides the bar and brings the list back to the top.
        row(a, 0).findViewById(R.id.card_view).performClick();
        row(a, 5);
        a.findViewById(R.id.ivToolbarRightImage).performClick();
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) rv(a).getLayoutManager()).findFirstVisibleItemPosition());
        a.findViewById(R.id.ivToolbarSettingImage).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The first back press only warns. After the 2000 ms wait, the next press warns again
        // instead of exiting, and only a quick second press finishes the activity.
        a.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
