/*
 * Robolectric tests that open MainActivity against the REST server from TestServer and check feed
 * loading, likes, bookmarks, session expiry and error messages end to end. Answers arrive on
 * network threads, so each check goes through waitFor, which idles the main looper until the
 * condition holds or ten seconds pass. setUp clears the stored session before each test, so each
 * test starts signed out unless it calls signIn.
 */
package com.belrolin.mvp.data.network;

import static com.belrolin.mvp.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.data.network.retrofit.ApiError;
import com.belrolin.mvp.data.preferences.TokenStore;
import com.belrolin.mvp.ui.FeedAdapter;
import com.belrolin.mvp.ui.main.*;
import com.belrolin.mvp.ui.signup.SignUpActivity;
import com.google.gson.JsonParseException;
import com.kiki.android.R;
import org.junit.*;
import org.robolectric.shadows.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.net.*;
import io.paperdb.Paper;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * The FROMBOOKMARKS extra chooses the bookmarks list (true) or the feed (false).
     */
    private static MainActivity open(boolean bookmarks) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("FROMBOOKMARKS", bookmarks)).setup().get();
    }

    private static RecyclerView list(MainActivity a) {
        // The feed list is the RecyclerView with id vPager.
        return a.findViewById(R.id.vPager);
    }

    private static FeedAdapter adapter(MainActivity a) {
        return (FeedAdapter) list(a).getAdapter();
    }

    /**
     * Wrapping the exception as AssertionError lets this run inside a waitFor lambda, since
     * BooleanSupplier cannot throw checked exceptions.
     */
    private static boolean likedOnServer(String token) {
        try {
            // True when item n1 in the server's headlines for this token carries isLiked true.
            return TestServer.call("GET", "/TopHeadlines", token, null).matches("(?s).*\"n1\",\"type\":\"\\w+\",\"isLiked\":true.*");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstPageComesBehindTheLoadingDialog() {
        MainActivity a = open(false);
        // The loading dialog is the latest one shown, recognised by its image view.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.custom_loading_imageView));
        FeedAdapter ad = adapter(a);
        // Once the adapter holds 21 items, the dialog must already be dismissed.
        waitFor(() -> ad.getItemCount() == 21);
        assertFalse(loading.isShowing());
        assertEquals("n1", ad.getFeedList().get(0).getShareId());
    }

    @Test
    public void likeIsStoredAndComesBackWithTheNextPage() throws Exception {
        String token = TestServer.signIn("net-like");
        MainActivity a = open(false);
        FeedAdapter ad = adapter(a);
        waitFor(() -> ad.getItemCount() == 21);
        // Clicks the like button of the first row.
        list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLike).performClick();
        waitFor(() -> likedOnServer(token));
        // Keeping the old list lets the wait below tell a reloaded list from the current one,
        // which also has 21 items.
        Object old = ad.getFeedList();
        // Clicking the toolbar's right image reloads the feed.
        a.findViewById(R.id.ivToolbarRightImage).performClick();
        waitFor(() -> ad.getFeedList() != old && ad.getItemCount() == 21);
        assertTrue(ad.getFeedList().get(0).isLike());
        // Only the liked item comes back liked, so the flag is per item.
        assertFalse(ad.getFeedList().get(1).isLike());
    }

    @Test
    public void bookmarksOfSignedInUserAndExpiredSessionEndsAtSignUp() throws Exception {
        String token = TestServer.signIn("net-bookmark");
        // Bookmarks item n5 directly on the server, so the bookmarks screen must show just that
        // one item.
        TestServer.call("PUT", "/bookmark", token, "{\"public_id\":\"n5\",\"isBookmarked\":true}");
        MainActivity a = open(true);
        waitFor(() -> adapter(a).getItemCount() == 1);
        assertEquals("n5", adapter(a).getFeedList().get(0).getShareId());
        // A token the server rejects makes the next bookmarks request fail, which must show the
        // server's message, start sign-up, finish the screen and clear the stored token.
        Paper.book().write("PREF_ACCESS_TOKEN", "expired");
        MainActivity b = open(true);
        waitFor(b::isFinishing);
        assertEquals("Session expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(SignUpActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertNull(TokenStore.getAccessToken());
    }

    @Test
    public void serverAndNetworkErrorsReachTheScreen() throws Exception {
        TestServer.signIn("net-errors");
        MainActivity a = open(false);
        waitFor(() -> adapter(a).getItemCount() == 21);
        // A second presenter attached to the same activity lets the test call likePost and
        // handleApiError directly.
        MainPresenterImpl<MainView> p = new MainPresenterImpl<>();
        p.attachView(a);
        // Liking an id the server does not know makes its error message reach a toast.
        p.likePost(true, "nope");
        waitFor(() -> "News item not found.".equals(ShadowToast.getTextOfLatestToast()));
        // Each exception type, passed with no ApiError, must show its own string resource.
        Object[][] cases = {{new ConnectException(), R.string.error_no_internet_connection},
                {new UnknownHostException(), R.string.error_bad_connection_try_again},
                {new SocketTimeoutException(), R.string.error_remote_server_failed},
                {new JsonParseException("x"), R.string.error_parsing},
                {new IllegalStateException(), R.string.error_unexpected_error}};
        for (Object[] c : cases) {
            p.handleApiError(null, (Throwable) c[0]);
            assertEquals(a.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
        }
        // An ApiError with any other status shows its message but leaves the activity open and the
        // token stored.
        p.handleApiError(new ApiError(0, "Odd answer."), null);
        assertEquals("Odd answer.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNotNull(TokenStore.getAccessToken());
    }
}
