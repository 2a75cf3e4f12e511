/*
 * Shows a page in a WebView. The URL and the toolbar title come from the launching intent's "URL"
 * and "HEADING" extras. The toolbar image acts as back, and the hardware back key steps back
 * through WebView history before it leaves the activity. A connectivity flag is checked again on
 * resume.
 */
package com.belrolin.mvp.ui.webview

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kiki.android.R
import com.belrolin.mvp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {
    private var connected: Boolean = false
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        url = intent.getStringExtra("URL")
        webView.loadUrl(url)
        ivToolbarImage.setOnClickListener {
            onBackPressed()
        }
        tvToolbarTitle.text = intent.getStringExtra("HEADING")
        webView.settings.javaScriptEnabled=true
        webView.settings.setSupportZoom(false)
        webView.webViewClient=ErrorWebViewClient()

    }

    override fun onResume() {
        super.onResume()
        if (connected) {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            // A missing active network (null) is treated the same as a disconnected one.
            if (activeNetwork?.isConnectedOrConnecting != true) {
                connected = false
            }
        }
    }

    // Nested rather than inner, so it keeps no reference to the activity.
    class ErrorWebViewClient: WebViewClient() {
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
            super.onReceivedError(view, request, e)
        }

        override fun onPageFinished(view: WebView?, s: String?) {

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only when the WebView has history; otherwise default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown( keyCode, event)
    }
}
