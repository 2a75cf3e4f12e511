// Stand-in for the unserved old com.pierfrancescosoffritti YouTube player library's initialization listener.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Receives the player once {@link YouTubePlayerView#initialize} has created it. */
public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
