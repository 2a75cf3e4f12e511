// Stand-in for the unserved com.google.firebase:firebase-auth entry point; a sign-in service, so a plain singleton.
package com.google.firebase.auth;

/** The app-wide auth entry point; only {@link #getInstance()} is used. */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }
}
