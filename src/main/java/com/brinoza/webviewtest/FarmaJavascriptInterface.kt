/*
 * Gives page scripts the token string supplied at construction, through one getter that scripts
 * are allowed to call.
 */
package com.brinoza.webviewtest

import android.content.Context
import android.webkit.JavascriptInterface

// Added to the WebView as "Android", so the shop's page can read the push token.
class FarmaJavascriptInterface(context: Context, private val token: String) {
    @JavascriptInterface
    fun getToken(): String = token
}
