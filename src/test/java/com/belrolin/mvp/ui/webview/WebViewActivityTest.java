/*
 * Checks that WebViewActivity loads the URL extra and shows HEADING as the toolbar title. It also
 * checks that the back key steps through page history first and that the toolbar icon finishes the
 * screen.
 */
package com.belrolin.mvp.ui.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.kiki.android.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsUrlShowsHeadingAndBackWalksHistoryFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", "https://example.com/terms").putExtra("HEADING", "Terms of Use");
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
        assertEquals("Terms of Use", ((TextView) a.findViewById(R.id.tvToolbarTitle)).getText().toString());

        // The shadow WebView builds back history from pushEntryToHistory, so both pages are pushed
        // by hand, giving exactly one step back, from the "more" page to the terms page.
        shadowOf(web).pushEntryToHistory("https://example.com/terms");
        web.loadUrl("https://example.com/more");
        shadowOf(web).pushEntryToHistory("https://example.com/more");
        // The back key must be consumed (true) and return to the terms page without finishing;
        // with no history left, the toolbar icon then finishes the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("https://example.com/terms", web.getUrl());
        assertFalse(a.isFinishing() || web.canGoBack());
        a.findViewById(R.id.ivToolbarImage).performClick();
        assertTrue(a.isFinishing());
    }
}
