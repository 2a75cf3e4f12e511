/*
 * Robolectric tests of small helpers: the Parcel round trip of SocialUser, values kept in Paper by
 * PaperStorage and TokenStore, and how Logger hands off to Timber. Each test runs after
 * TestServer.start().
 */
package com.belrolin.mvp.util;

import static org.junit.Assert.assertEquals;
import android.os.Parcel;
import android.util.Log;
import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.data.paper.PaperStorage;
import com.belrolin.mvp.data.preferences.TokenStore;
import com.belrolin.mvp.util.social.SocialUser;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;
import io.paperdb.Paper;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void socialUserSurvivesAParcel() {
        // Ten strings are written in the order the SocialUser creator reads them; the test later
        // reads them back from the parcel that writeToParcel fills.
        String[] fields = {"Ann", "Lee", "f", "a@b.in", "+91 98", "p.png", "acc", "s1", "google", "sec"};
        Parcel in = Parcel.obtain();
        for (String field : fields) in.writeString(field);
        in.setDataPosition(0);
        SocialUser user = SocialUser.CREATOR.createFromParcel(in);
        Parcel out = Parcel.obtain();
        user.writeToParcel(out, 0);
        out.setDataPosition(0);
        SocialUser back = SocialUser.CREATOR.createFromParcel(out);
        List<String> expected = new ArrayList<>(Arrays.asList(fields));
        // remove(4) drops the fifth field, "+91 98", which has no getter compared here; the parcel
        // check below still expects it to be written back in place.
        expected.remove(4);
        assertEquals(expected, Arrays.asList(back.getFirstName(), back.getLastName(), back.getGender(),
                back.getEmail(), back.getPhotoUrl(), back.getAccessToken(), back.getSocialId(),
                back.getSocialType(), back.getSecretToken()));
        out.setDataPosition(0);
        for (String field : fields) assertEquals(field, out.readString());
    }

    @Test
    public void paperStorageAndTokenStore() {
        // The count is expected to start at zero while nothing is stored yet.
        assertEquals(0, PaperStorage.getNotificationCount());
        PaperStorage.saveNotificationCount(3);
        assertEquals(3, PaperStorage.getNotificationCount());
        HashMap<String, String> push = new HashMap<>();
        push.put("title", "Breaking");
        PaperStorage.savePushData(push);
        assertEquals(push, Paper.book().read("paper_push_data"));
        TokenStore.saveDeviceToken("device-1");
        // The key is read exactly as written, trailing space included.
        assertEquals("device-1", Paper.book().read("PREF_DEVICE_TOKEN "));
    }

    @Test
    public void loggerForwardsEveryArgumentToTimber() {
        List<String> logged = new ArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(priority + ":" + message);
            }
        };
        Timber.plant(tree);
        try {
            // The first call has arguments and is expected to be formatted. The second has none,
            // so its bare % must reach Timber unchanged as "Download 100% done". Both must arrive
            // at DEBUG priority.
            Logger.log("%s bookmarked %s", "Nadia", "n5");
            Logger.log("Download 100% done");
        } finally {
            // The tree is uprooted in finally so the recording tree never stays planted for later
            // tests.
            Timber.uproot(tree);
        }
        assertEquals(List.of(Log.DEBUG + ":Nadia bookmarked n5", Log.DEBUG + ":Download 100% done"), logged);
    }
}
