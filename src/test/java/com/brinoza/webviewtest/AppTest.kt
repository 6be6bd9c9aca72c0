/*
 * Robolectric tests that launch MainActivity and check its WebView setup, the delayed first-launch
 * reload, how links are routed, and token refresh by the registered service. The tests share state
 * through the "firebase-prefs" preferences and the stub FirebaseMessaging singleton's offline
 * flag, so that flag is reset afterwards.
 */
package com.brinoza.webviewtest

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val shop = "https://shop.example/mobile/"
    /**
     * A getter, so each use fetches the preferences again and sees what the app has just written.
     */
    private val prefs get() = getApplication().getSharedPreferences("firebase-prefs", MODE_PRIVATE)

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<WebView>(R.id.webview)

    @Test
    fun launchLoadsShopPageAndHandsTokenToPage() {
        // When offline, the stub token task fails, so the bridge must return whatever the
        // preferences hold rather than a fresh token.
        for (offline in listOf(false, true)) {
            FirebaseMessaging.getInstance().offline = offline
            val webView = launch()
            assertTrue(webView.settings.javaScriptEnabled)
            assertEquals(shop, shadowOf(webView).lastLoadedUrl)
            val bridge = shadowOf(webView).getJavascriptInterface("Android") as FarmaJavascriptInterface
            assertEquals(prefs.getString("firebase-token", null), bridge.getToken())
        }
        FirebaseMessaging.getInstance().offline = false
    }

    @Test
    fun firstLaunchOnlyLoadsPageAgainAfterDelay() {
        for (first in listOf(true, false)) {
            val webView = launch()
            webView.loadUrl("about:blank")
            // Advances the main looper's clock by 5 seconds so a delayed reload can run. On the
            // first pass "first-time" is unset and counts as true, so the shop page replaces
            // about:blank. On the second pass the flag is already false, so about:blank stays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
            assertEquals(if (first) shop else "about:blank", shadowOf(webView).lastLoadedUrl)
            assertFalse(prefs.getBoolean("first-time", true))
        }
    }

    @Test
    fun linksGoToDialerWebViewOrOtherApps() {
        val webView = launch()
        fun open(url: String): Pair<String, Uri>? {
            // Every URL is claimed by the client, so each result comes from the next started
            // activity or from the WebView's last loaded URL.
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url))
            return shadowOf(getApplication()).nextStartedActivity?.let { it.action to it.data }
        }
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:5551234"), open("tel:5551234"))
        // The host is compared case-insensitively, so an uppercase host over https stays in the
        // WebView.
        assertNull(open("https://SHOP.example/cart"))
        assertEquals("https://SHOP.example/cart", shadowOf(webView).lastLoadedUrl)
        // A plain http scheme or a foreign host is handed to other apps instead.
        for (url in listOf("http://shop.example/cart", "https://other.example/")) {
            assertEquals(Intent.ACTION_VIEW to Uri.parse(url), open(url))
        }
        // From here on, an intent starts only if some activity resolves it, so these links start
        // nothing.
        shadowOf(getApplication()).checkActivities(true)
        assertNull(open("market://details?id=x"))
        assertNull(open("tel:5551234"))
    }

    @Test
    fun registeredServiceOverwritesTokenOnRefresh() {
        val push = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(getApplication().packageName)
        assertEquals(NotificationService::class.java.name, getApplication().packageManager.resolveService(push, 0).serviceInfo.name)
        prefs.edit().putString("firebase-token", "old").apply()
        // Overwrites the stored "old" value with "new".
        Robolectric.buildService(NotificationService::class.java).create().get().onNewToken("new")
        assertEquals("new", prefs.getString("firebase-token", null))
    }
}
