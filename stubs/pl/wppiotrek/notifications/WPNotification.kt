// Stand-in for the private wppiotrek notifications library (not served): registers the FCM token at the address the app builds.
package pl.wppiotrek.notifications

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object WPNotification {
    private var registrationUrl: ((String) -> String)? = null
    var icon: Int = 0
        private set
    var startIntent: (() -> Intent)? = null
        private set

    fun init(context: Context, icon: Int, startIntent: () -> Intent, registrationUrl: (String) -> String) {
        this.icon = icon
        this.startIntent = startIntent
        this.registrationUrl = registrationUrl
    }

    /** The app's launch screen. */
    fun getDefaultStartIntent(context: Context): () -> Intent = {
        context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).setPackage(context.packageName)
    }

    /** Asks FCM for the token and sends it; without Firebase set up nothing is sent. */
    fun requestToken() {
        val url = registrationUrl ?: return
        try {
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                OkHttpClient().newCall(Request.Builder().url(url(token)).build()).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.w("WPNotification", e)
                    }
                    override fun onResponse(call: Call, response: Response) = response.close()
                })
            }
        } catch (e: IllegalStateException) {
            Log.w("WPNotification", "Firebase not initialised: " + e.message)
        }
    }
}
