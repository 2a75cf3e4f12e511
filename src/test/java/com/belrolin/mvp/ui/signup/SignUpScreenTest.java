/*
 * Robolectric tests of the sign-up screen in its two modes, chosen by the boolean IS_ERROR_SIGN_UP
 * extra that open() puts on the launch intent. The guest test follows the click into MainActivity
 * by building that activity from the exact intent the screen started, so its IS_GUEST_USER extra
 * takes effect there. The legal-links test reads the spans of the terms text and clicks each link
 * twice: first online, where it expects a WebViewActivity launch, then with no active network,
 * where it expects only a toast.
 */
package com.belrolin.mvp.ui.signup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belrolin.mvp.TestServer;
import com.belrolin.mvp.ui.main.MainActivity;
import com.belrolin.mvp.ui.webview.WebViewActivity;
import com.kiki.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpScreenTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * click listeners are set before the test touches them.
     */
    private SignUpActivity open(boolean errorSignUp) {
        return Robolectric.buildActivity(SignUpActivity.class, new Intent().putExtra("IS_ERROR_SIGN_UP", errorSignUp)).setup().get();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void guestOpensFeedWithoutSettings() {
        SignUpActivity activity = open(false);
        assertEquals("Join Kiki", text(activity, R.id.tvJoinKiki1));
        activity.findViewById(R.id.btnContinueGuest).performClick();
        // Robolectric hands back and removes the oldest recorded launch, so each call sees a new
        // intent or null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("IS_GUEST_USER", false));
        // MainActivity is built from the captured intent rather than a fresh one, so the guest
        // flag reaches it; the test then expects the settings icon to be hidden.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        assertEquals(View.GONE, main.get().findViewById(R.id.ivToolbarSettingImage).getVisibility());
        main.destroy();
    }

    @Test
    public void errorSignUpAsksToJoinWithoutGuest() {
        SignUpActivity activity = open(true);
        assertEquals("Liked our content?", text(activity, R.id.tvJoinKiki1));
        assertEquals(View.GONE, activity.findViewById(R.id.btnContinueGuest).getVisibility());
    }

    @Test
    public void legalLinksOpenWebViewOrToastOffline() {
        SignUpActivity activity = open(false);
        TextView terms = activity.findViewById(R.id.tvTermsConditions);
        Spanned text = (Spanned) terms.getText();
        // Only the first colour span is checked; it is expected to cover exactly the " and " that
        // joins the two link texts.
        ForegroundColorSpan black = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(" and ", text.subSequence(text.getSpanStart(black), text.getSpanEnd(black)).toString());
        String[][] links = {{"Terms of Use", "https://app.example/terms-conditions/"}, {"Privacy Policy", "https://app.example/privacy-policy/"}};
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The loop pairs spans[i] with links[i], so it relies on getSpans returning the Terms of
        // Use span before the Privacy Policy span.
        for (int i = 0; i < 2; i++) {
            assertEquals(links[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // onClick is called directly with the TextView as its view, which skips touch
            // handling. Each click must queue exactly one WebViewActivity launch that carries the
            // URL and uses the link text as HEADING.
            spans[i].onClick(terms);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(links[i][1], started.getStringExtra("URL"));
            assertEquals(links[i][0], started.getStringExtra("HEADING"));
        }
        // A null active network means offline; from here on, each click is expected to show the
        // offline toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ClickableSpan span : spans) {
            // Clearing earlier toasts makes sure the toast read below comes from this click.
            ShadowToast.reset();
            span.onClick(terms);
            assertEquals("Internet is not connected.Please come online and try again.", ShadowToast.getTextOfLatestToast());
            // This holds only because the online loop drained every launch it caused.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
