// Stand-in for the unserved old com.pierfrancescosoffritti YouTube player library's view; renders no video, keeps what it is told.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain container in place of the YouTube player view. No video is loaded or rendered; the
 * player only records the video it was told to cue and whether it was paused.
 */
public class YouTubePlayerView extends FrameLayout {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posts the creation of a player, then hands it to listener.onInitSuccess. */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        post(() -> listener.onInitSuccess(new Player(this)));
    }

    /** The player handed out by {@link #initialize}; tests can read what it was told. */
    public static class Player implements YouTubePlayer {
        private static final int UNSTARTED = 0;
        private static final int CUED = 1;
        private static final int PAUSED = 2;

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

        /** The id of the last video cued, or null. */
        public String getVideoId() {
            return videoId;
        }

        public boolean isPaused() {
            return state == PAUSED;
        }
    }
}
