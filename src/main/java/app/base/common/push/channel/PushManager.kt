package app.base.common.push.channel

import android.content.Context

/**
 * The push channel's token, kept in SharedPreferences.
 */
object PushManager {
    private const val SP_NAME = "sp_push"
    private const val KEY_TOKEN = "key_token"

    fun tag() = "Push"

    fun saveToken(context: Context, token: String) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply()
    }
}
