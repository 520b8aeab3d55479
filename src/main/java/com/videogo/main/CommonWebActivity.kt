package com.videogo.main

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.videogo.app.BaseActivity

/**
 * The shared web page: shows "url", posting "postData" when there is any; with "cangoBack", back
 * goes through the page's history first.
 */
@Route(path = "/main/common/web")
class CommonWebActivity : BaseActivity() {
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        // With a WebViewClient set, followed links load inside this WebView rather than in another
        // app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Without a "url" extra this throws and the screen fails to open.
        val url = intent.getStringExtra("url")!!
        val postData = intent.getStringExtra("postData")
        // A non-empty postData is sent as a POST body of its UTF-8 bytes; otherwise the address is
        // loaded with a GET.
        if (postData.isNullOrEmpty()) webView.loadUrl(url) else webView.postUrl(url, postData.toByteArray())
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Without cangoBack, or once the page has no history left, back closes the screen.
        if (intent.getBooleanExtra("cangoBack", false) && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
