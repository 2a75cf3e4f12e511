package com.belrolin.mvp;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

import io.paperdb.Paper;
import timber.log.Timber;

/**
 * Starts Paper and Timber and holds the flags the screens share.
 */
public class App extends Application {

    private static WeakReference<Context> context;
    private static boolean fromProfile;
    private static boolean refreshRequired;

    @Override
    public void onCreate() {
        super.onCreate();
        context = new WeakReference<>(getApplicationContext());
        Paper.init(this);
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static WeakReference<Context> getMyApplicationContext() {
        return context;
    }

    /**
     * Set when the profile screen changed the theme, so back from it opens a fresh feed.
     */
    public static boolean isFromProfile() {
        return fromProfile;
    }

    public static void setFromProfile(boolean fromProfile) {
        App.fromProfile = fromProfile;
    }

    public static void setRefreshRequired(boolean refreshRequired) {
        App.refreshRequired = refreshRequired;
    }
}
