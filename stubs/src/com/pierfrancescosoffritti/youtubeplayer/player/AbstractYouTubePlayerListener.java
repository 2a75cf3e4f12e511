// Stand-in for the unserved old com.pierfrancescosoffritti YouTube player library's no-op listener base.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** A listener that ignores every event; override what is needed. */
public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }
}
