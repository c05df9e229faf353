/*
 * Holds the login screen's network state. sendCode, login and switchSite each enqueue one UserApi
 * call and publish the outcome through LiveData that the screen observes. A successful code
 * request starts a countdown driven by a main-thread Handler. A login is saved to FcUserManger
 * before it is reported. onCleared cancels any countdown step that is still pending.
 */
package com.ixnevex.fc.user.ui

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixnevex.fc.base.network.Api
import com.ixnevex.fc.base.network.NetDataUtil
import com.ixnevex.fc.base.network.TResult
import com.ixnevex.fc.base.user.FcUserManger
import com.ixnevex.fc.user.api.UserApi
import me.bravanex.android.views.b.ToastUtils

class LoginViewModel(app: Application) : AndroidViewModel(app) {
    private val countdown = MutableLiveData<Int>()
    /**
     * Holds 1 after a login has been saved and 0 after any failure.
     */
    private val loginResult = MutableLiveData<Int>()
    /**
     * An empty string means the switch failed or returned no data.
     */
    private val siteUrl = MutableLiveData<String>()
    /**
     * Bound to the main looper, so each countdown step sets LiveData.value on the main thread, as
     * setValue requires.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun countdown(): LiveData<Int> = countdown
    fun loginResult(): LiveData<Int> = loginResult
    fun siteUrl(): LiveData<String> = siteUrl

    private fun api() = Api.create(getApplication(), UserApi::class.java)

    private fun showError(error: TResult.Error) = ToastUtils.showWarning(getApplication(), NetDataUtil.getMessage(error))

    fun sendCode(phone: String) {
        Api.enqueue(api().sendCode(mapOf("phone" to phone))) {
            if (it is TResult.Error) showError(it) else tick(COUNTDOWN_SECONDS)
        }
    }

    private fun tick(seconds: Int) {
        // Starting from 60, this publishes 60, 59, … down to 0, one value per second, and
        // schedules nothing after 0.
        countdown.value = seconds
        if (seconds > 0) handler.postDelayed({ tick(seconds - 1) }, 1000L)
    }

    fun login(phone: String, code: String) {
        Api.enqueue(api().login(mapOf("phone" to phone, "code" to code))) {
            // A Success whose data is null counts as a failure, so loginResult becomes 0 and no
            // toast is shown.
            val user = (it as? TResult.Success)?.data
            if (user != null) {
                FcUserManger.getInstance().save(user)
                loginResult.value = 1
            } else {
                if (it is TResult.Error) showError(it)
                loginResult.value = 0
            }
        }
    }

    fun switchSite(site: String) {
        Api.enqueue(api().switchSite(mapOf("site" to site))) {
            siteUrl.value = (it as? TResult.Success)?.data ?: ""
        }
    }

    override fun onCleared() {
        // Drops queued countdown steps so that none of them runs after the ViewModel is gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val COUNTDOWN_SECONDS = 60
    }
}
