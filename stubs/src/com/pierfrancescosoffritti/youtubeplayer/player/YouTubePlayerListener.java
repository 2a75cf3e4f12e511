// Stand-in for the unserved old com.pierfrancescosoffritti YouTube player library's player listener.
package com.pierfrancescosoffritti.youtubeplayer.player;

/** Player events; only readiness is used. */
public interface YouTubePlayerListener {
    void onReady();
}
