/*
 * Robolectric tests that run MainActivity's feed against the local TestServer and check what each
 * FeedAdapter row shows and does. Rows are reached through static helpers imported from
 * MainActivityTest. Those helpers scroll the RecyclerView and idle the main looper, so the adapter
 * has bound a row before its views are read. The video test swaps in a new FeedAdapter over the
 * same feed list with a proxy listener. That way every player the adapter reports as ready is
 * recorded, while the activity still gets each call.
 */
package com.belrolin.mvp.ui;

import static com.belrolin.mvp.TestServer.waitFor;
import static com.belrolin.mvp.ui.main.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.ui.main.MainActivity;
import com.belrolin.mvp.ui.webview.WebViewActivity;
import com.kiki.android.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedAdapterTest {

    @Before
    public void setUp() {
        // The activity asks for its first page during setup, so the server must be running before
        // any activity is built.
        TestServer.start();
    }

    /**
     * Returns the visibility of each given child of a row, in the order of ids, so one
     * assertArrayEquals can check a whole media layout at once.
     */
    private static int[] visibility(View row, int... ids) {
        int[] v = new int[ids.length];
        for (int i = 0; i < ids.length; i++) v[i] = row.findViewById(ids[i]).getVisibility();
        return v;
    }

    @Test
    public void imageAndVideoRowsAndTrendingMark() {
        // The plain feed's first page holds 21 items. Row 0 is an image item marked trending: its
        // image, blur and trending views show and its player is gone. Row 1 carries no trending
        // mark. Row 3 is a video: only the player shows, and its full-screen button stays hidden.
        MainActivity a = open(false, 21);
        int[] media = {R.id.ivContentImage, R.id.dogBlurImageView, R.id.ytPlayerView, R.id.ivTrending};
        View image = row(a, 0);
        assertArrayEquals(new int[] {View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE}, visibility(image, media));
        assertEquals("Read more", text(image, R.id.tvReadMore));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.ivTrending).getVisibility());
        View video = row(a, 3);
        assertArrayEquals(new int[] {View.GONE, View.GONE, View.VISIBLE, View.GONE}, visibility(video, media));
        assertEquals(View.GONE, video.findViewById(R.id.fullscreen_button).getVisibility());
        assertEquals("Watch video", text(video, R.id.tvReadMore));
    }

    @Test
    public void videoIsCuedWhenReadyScrollStopPausesNeighboursAndDestroyReleases() {
        // The activity is built here rather than through open, so the controller is kept for the
        // pause, stop and destroy at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        waitFor(() -> count(a) == 21);
        Map<Integer, YouTubePlayerView.Player> ready = new HashMap<>();
        Class<?> type = FeedAdapter.FeedActionListener.class;
        // The proxy stores the position and player from each onVideoReady call and then forwards
        // every method to the activity, so the activity's own handling still runs.
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
            if (m.getName().equals("onVideoReady")) ready.put((Integer) args[0], (YouTubePlayerView.Player) args[1]);
            return m.invoke(a, args);
        });
        RecyclerView rv = rv(a);
        // The new adapter reuses the current feed list, so rows bound after this point report
        // through the proxy, while the data and lifecycle stay the same.
        rv.setAdapter(new FeedAdapter(((FeedAdapter) rv.getAdapter()).getFeedList(), (FeedAdapter.FeedActionListener) listener, a.getLifecycle()));
        // ScrollListener is an inner class, so it is created on the activity. Calling
        // onScrollStateChanged with SCROLL_STATE_IDLE by hand stands for a scroll coming to rest.
        MainActivity.ScrollListener scroll = a.new ScrollListener();
        // Binding row 3 cues its video, and the test waits for the ready callback before checking
        // that the cued id is the one taken from the item's URL.
        row(a, 3);
        waitFor(() -> ready.containsKey(3));
        assertEquals("dQw4w9WgXcQ", ready.get(3).getVideoId());
        scroll.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(ready.get(3).isPaused());
        row(a, 8);
        waitFor(() -> ready.containsKey(8));
        assertEquals("9bZkp7q19f0", ready.get(8).getVideoId());
        // Row 8 is a second video. Coming to rest at row 9 must pause row 8's player and leave row
        // 3's alone; coming back to row 2 then pauses row 3's.
        row(a, 9);
        scroll.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(ready.get(8).isPaused());
        assertFalse(ready.get(3).isPaused());
        row(a, 2);
        scroll.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(ready.get(3).isPaused());
        // Ending the activity through its lifecycle must release every recorded player, paused or
        // not.
        screen.pause().stop().destroy();
        for (YouTubePlayerView.Player p : ready.values()) assertTrue(p.isReleased());
    }

    @Test
    public void shareOpensChooserAndReadMoreOpensSourceOnlyOnline() {
        MainActivity a = open(false, 21);
        View r = row(a, 0);
        r.findViewById(R.id.ivShare).performClick();
        // Share starts a chooser that wraps an ACTION_SEND whose text is the item's share link.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://feeds.example/?id=n1", send.getStringExtra(Intent.EXTRA_TEXT));
        r.findViewById(R.id.tvReadMore).performClick();
        // Read more opens WebViewActivity and passes the story address under the "URL" extra.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/story/1", web.getStringExtra("URL"));
        // With no active network, the same click starts nothing and shows the offline toast
        // instead.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        r.findViewById(R.id.tvReadMore).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Internet is not connected.Please come online and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extractVideoIdFromUrlForms() {
        // A holder around a bare View is enough to call extractVideoId here.
        FeedAdapter.FeedViewHolder h = new FeedAdapter.FeedViewHolder(new View(RuntimeEnvironment.getApplication()));
        // The id is taken from a short link, from a watch link's v parameter up to the next &,
        // from a plain path segment, and from an embed path up to the ?. An address carrying no
        // video id gives "error".
        assertEquals("9bZkp7q19f0", h.extractVideoId("https://youtu.be/9bZkp7q19f0"));
        assertEquals("dQw4w9WgXcQ", h.extractVideoId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=5"));
        assertEquals("76979871", h.extractVideoId("https://vimeo.com/videos/76979871"));
        assertEquals("kJQP7kiw5Fk", h.extractVideoId("https://www.youtube.com/embed/kJQP7kiw5Fk?rel=0"));
        assertEquals("error", h.extractVideoId("https://images.example/1.jpg"));
    }
}
