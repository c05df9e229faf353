/*
 * Sets RESULT_OK on the login activity and leaves finishing it to the caller, since setResult
 * alone does not close it.
 */
package com.ixnevex.fc.user.router.nav

import android.app.Activity

/**
 * 登录后的去向: 本程序没有主页面, 登录页的调用方从页面结果得知登录成功.
 */
object MainNavigator {

    fun onLoginSuccess(activity: Activity) {
        activity.setResult(Activity.RESULT_OK)
    }
}
