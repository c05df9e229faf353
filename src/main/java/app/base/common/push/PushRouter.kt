package app.base.common.push

import android.content.Context
import android.content.Intent

/**
 * Hands a push payload to the app. The program has no news screens: the default handler starts
 * the app's launch activity with the payload in [EXTRA_PAYLOAD].
 */
object PushRouter {
    const val EXTRA_PAYLOAD = "push_payload"

    interface Handler {
        fun route(context: Context, payload: String)
    }

    @JvmField
    var handler: Handler = object : Handler {
        override fun route(context: Context, payload: String) {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_PAYLOAD, payload)
            context.startActivity(intent)
        }
    }
}
