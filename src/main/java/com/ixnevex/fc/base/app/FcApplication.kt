package com.ixnevex.fc.base.app

import android.app.Application
import com.ixnevex.fc.base.user.FcUserManger
import me.bravanex.android.devkit.act.ActivityStack

class FcApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FcUserManger.getInstance().init(this)
        registerActivityLifecycleCallbacks(ActivityStack.getInstance())
    }
}
