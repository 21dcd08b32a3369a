/*
 * Shows one web page in a WebView built in code, with no layout file.
 */
package com.dornetec.resplash.ui.web

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows the page extra_web_url under the title extra_web_title. */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("extra_web_title")
        // orEmpty keeps a missing url extra from passing null to loadUrl.
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("extra_web_url").orEmpty()) })
    }
}
