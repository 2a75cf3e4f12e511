// Stand-in for the unserved old com.pierfrancescosoffritti YouTube player library's view; renders no video, keeps what it is told.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A plain container in place of the YouTube player view. No video is loaded or rendered; the
 * player only records the video it was told to cue and whether it was paused. Observing a
 * lifecycle, the view releases its players when that lifecycle is destroyed.
 */
public class YouTubePlayerView extends FrameLayout implements LifecycleEventObserver {

    private final java.util.List<Player> players = new java.util.ArrayList<>();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posts the creation of a player, then hands it to listener.onInitSuccess. */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        Player player = new Player(this);
        players.add(player);
        post(() -> listener.onInitSuccess(player));
    }

    /** Releases every player this view handed out. */
    private void release() {
        for (Player player : players) player.release();
        players.clear();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) release();
    }

    /** The player handed out by {@link #initialize}; tests can read what it was told. */
    public static class Player implements YouTubePlayer {
        private static final int UNSTARTED = 0;
        private static final int CUED = 1;
        private static final int PAUSED = 2;
        private static final int RELEASED = 3;

        private final View host;
        private final java.util.List<YouTubePlayerListener> listeners = new java.util.ArrayList<>();
        private String videoId;
        private int state = UNSTARTED;

        Player(View host) {
            this.host = host;
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            this.videoId = videoId;
            this.state = CUED;
        }

        @Override
        public void pause() {
            this.state = PAUSED;
        }

        /** Keeps the listener and posts its onReady(). */
        @Override
        public void addListener(final YouTubePlayerListener listener) {
            listeners.add(listener);
            host.post(listener::onReady);
        }

        void release() {
            listeners.clear();
            this.state = RELEASED;
        }

        public boolean isReleased() {
            return state == RELEASED;
        }

        /** The id of the last video cued, or null. */
        public String getVideoId() {
            return videoId;
        }

        public boolean isPaused() {
            return state == PAUSED;
        }
    }
}
