// Stand-in for Firebase Cloud Messaging, which needs Google's servers: its token is random, made
// once per process; getToken fails while offline.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * Setting this changes nothing here; the real flag controls automatic token generation.
     */
    var isAutoInitEnabled = false
    var offline = false
    private val token = UUID.randomUUID().toString()

    fun getToken(): Task<String?> = Task(token.takeUnless { offline })

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?) = null
}
