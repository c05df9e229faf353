/*
 * Asks UserApi.config for a single key and publishes the whole RespConfig as LiveData; a failure
 * only shows a warning toast.
 */
package com.ixnevex.fc.user.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixnevex.fc.base.network.Api
import com.ixnevex.fc.base.network.NetDataUtil
import com.ixnevex.fc.base.network.TResult
import com.ixnevex.fc.user.api.UserApi
import com.ixnevex.fc.user.pojo.ReqConfig
import com.ixnevex.fc.user.pojo.RespConfig
import me.bravanex.android.views.b.ToastUtils

class TxtViewModel(app: Application) : AndroidViewModel(app) {
    private val config = MutableLiveData<RespConfig>()

    fun config(): LiveData<RespConfig> = config

    fun loadConfig(key: String) {
        // The request carries a list with just this one key.
        val req = ReqConfig().apply { keys = arrayListOf(key) }
        Api.enqueue(Api.create(getApplication(), UserApi::class.java).config(req)) {
            // On an error the config LiveData keeps its previous value, so observers are not
            // notified.
            when (it) {
                is TResult.Success -> config.value = it.data
                is TResult.Error -> ToastUtils.showWarning(getApplication(), NetDataUtil.getMessage(it))
            }
        }
    }
}
