package com.belrolin.mvp.util.social.facebook;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;

import java.util.Arrays;
import java.util.Collection;

/**
 * Holds what a Facebook login needs: where it starts from and the manager its result comes back
 * through.
 */
public class FacebookLoginManager {

    public static final Collection<String> PERMISSIONS = Arrays.asList("public_profile", "email");

    public Activity activity;
    public Fragment fragment;
    public CallbackManager callbackManager;

    public FacebookLoginManager(Activity activity) {
        this.activity = activity;
    }
}
