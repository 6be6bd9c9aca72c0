/*
 * Shows a single site in a full-screen WebView, keeping https links to its host inside the view
 * and handing other links to system apps. Before loading, it fetches a Firebase messaging token
 * and stores it in the "firebase-prefs" preferences. It then exposes the token to page scripts
 * through a JavaScript interface named "Android". If the fetch fails, the last stored token or a
 * default is used instead. On the first launch only, a second load runs five seconds later.
 */
package com.brinoza.webviewtest

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Runs on every launch, before the WebView from the layout is set up, so these database
        // files never outlive a restart.
        deleteDatabase("webview.db")
        deleteDatabase("webviewCache.db")

        val sharedPreferences: SharedPreferences = getSharedPreferences("firebase-prefs", MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()

        // Returned by getString when "firebase-token" was never written, and reused below if the
        // token fetch fails.
        val defaultToken: String = "sin-token"
        val firebaseToken: String? = sharedPreferences.getString("firebase-token", defaultToken)
        val isFirstTime: Boolean = sharedPreferences.getBoolean("first-time", true)

        val webView = findViewById<WebView>(R.id.webview)
        // Scale 1 together with overview mode and wide viewport makes pages open zoomed out to the
        // screen width.
        webView.setInitialScale(1)

        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.reload()

        webView.settings.loadWithOverviewMode = true;
        webView.settings.useWideViewPort = true;
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false)




        webView.settings.javaScriptEnabled = true
        // Only https URLs whose host matches this one, compared case-insensitively, are loaded
        // inside the WebView.
        val appHost: String? = Uri.parse("https://shop.example/mobile/").host
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.d("APP", "No activity for: $url")
                    }
                } else {
                    val uri = Uri.parse(url)
                    if (uri.scheme.equals("https", ignoreCase = true) &&
                        uri.host.equals(appHost, ignoreCase = true)) {
                        view.loadUrl(url)
                    } else {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (e: ActivityNotFoundException) {
                            Log.d("APP", "No activity for: $url")
                        }
                    }
                }
                return true
            }
        }

        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        // The token fetch is asynchronous, so the page loads only from this listener, after the
        // "Android" interface is attached.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(OnCompleteListener<String?> { task ->
                if (task.isSuccessful) {
                    val res = task.getResult()
                    editor.putString("firebase-token", res)
                    editor.apply()
                    Log.d("APP", "onCreate: $res")

                    webView.addJavascriptInterface(FarmaJavascriptInterface(this,res ?: "sin token"), "Android")

                    webView.loadUrl("https://shop.example/mobile/")
                } else {
                    // Uses the token saved earlier, which may have been written by
                    // NotificationService, or the default.
                    webView.addJavascriptInterface(FarmaJavascriptInterface(this, firebaseToken ?: defaultToken), "Android")
                    webView.loadUrl("https://shop.example/mobile/")
                }
            })


        // Load delayed
        if (isFirstTime) {
            // Loads the site again after 5000 ms and clears the flag, so later launches skip this
            // step.
            Handler(Looper.getMainLooper()).postDelayed({
                webView.loadUrl("https://shop.example/mobile/")
                editor.putBoolean("first-time", false)
                editor.apply()
            }, 5000)
        }
    }
}
