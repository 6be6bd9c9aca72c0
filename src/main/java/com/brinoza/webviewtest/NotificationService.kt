/*
 * Saves each refreshed Firebase messaging token under the key MainActivity falls back to when its
 * own token fetch fails.
 */
package com.brinoza.webviewtest

import android.content.SharedPreferences

import com.google.firebase.messaging.FirebaseMessagingService

class NotificationService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("firebase-prefs", MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("firebase-token", token)
        editor.apply()
    }


}
