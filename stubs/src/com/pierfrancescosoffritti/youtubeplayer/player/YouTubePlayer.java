// Stand-in for the unserved old com.pierfrancescosoffritti YouTube player library's player interface.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** A YouTube player as handed to {@link YouTubePlayerInitListener#onInitSuccess}. */
public interface YouTubePlayer {
    void cueVideo(String videoId, float startSeconds);

    void pause();

    void addListener(YouTubePlayerListener listener);
}
