package com.belrolin.mvp.data.paper;

import android.content.Context;

import com.belrolin.mvp.App;
import com.belrolin.mvp.data.model.LoginData;
import com.belrolin.mvp.data.network.NetworkManager;
import com.belrolin.mvp.data.preferences.TokenStore;
import com.kiki.android.R;

import java.util.HashMap;
import java.util.Map;

import io.paperdb.Paper;

/**
 * The presenters' way to the server and to the stored session.
 */
public class DataManager {

    private static NetworkManager networkManager;
    private final TokenStore tokenStore;

    public DataManager(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
        synchronized (DataManager.class) {
            if (networkManager == null) {
                Context context = App.getMyApplicationContext().get();
                networkManager = new NetworkManager(context.getString(R.string.base_url));
            }
        }
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    /**
     * Headers of every request: the stored access token, when there is one.
     */
    public static Map<String, String> getHeaderMap() {
        Map<String, String> headers = new HashMap<>();
        String token = TokenStore.getAccessToken();
        if (token != null) {
            headers.put("Authorization", token);
        }
        return headers;
    }

    /**
     * Keeps the signed-in user's details where the profile screen reads them.
     */
    public static void saveLoginData(LoginData loginData) {
        Paper.book("USER_DATA").write("USER_DETAILS", loginData);
    }

    /**
     * Keeps a verified phone user's details and signs them in with their token.
     */
    public static void saveUserDetails(LoginData loginData) {
        saveLoginData(loginData);
        Paper.book().write("PREF_ACCESS_TOKEN", loginData.getToken());
    }

    /**
     * The server refused the session: it ends here too.
     */
    public static void logout() {
        clearSession();
    }

    public static void clearSession() {
        Paper.book().delete("PREF_ACCESS_TOKEN");
        Paper.book().delete("IS_FIRST_LOGIN");
        Paper.book("USER_DATA").destroy();
    }
}
