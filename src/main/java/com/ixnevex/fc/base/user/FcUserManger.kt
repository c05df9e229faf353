/*
 * Keeps the signed-in user's session values in one lazily created instance. Each value is cached
 * in memory and refilled from the "sp_user" preferences file when the cached value is empty. init
 * must run first: until it stores a context, getters return only what save put in memory, and save
 * and reToLogin write nothing. save overwrites memory and preferences together. reToLogin clears
 * both by saving an empty user, then hands control to the login flow.
 */
package com.ixnevex.fc.base.user

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import me.bravanex.android.devkit.act.ActivityStack
import me.bravanex.android.devkit.b.SharedPrefs
import org.greenrobot.eventbus.EventBus

/**
 * Process-wide holder of the signed-in user. Each field is cached in memory and refilled from the
 * preferences under its key when it is empty.
 */
class FcUserManger private constructor() {

    /**
     * Application context from init; every preference read or write is guarded by a null check on
     * it.
     */
    private var mCtx: Context? = null

    // token
    private var mToken: String? = null

    // ak
    private var mAK: String? = null

    // 租户名称
    private var mRentName: String? = null

    // 手机号
    private var mPhone: String? = null

    private var mHeadPic: String? = null

    private var mUserName: String? = null

    // 用户ID
    private var mUserId: Long? = null

    // 是否是SDK模式
    private var mIsSdkModel: Boolean = false

    private object SingleHolder {
        /**
         * Created the first time getInstance touches the holder; JVM class initialization runs
         * once, so every caller shares this instance.
         */
        private val manager = FcUserManger()

        fun getINSTANCE() = manager
    }

    companion object {
        private const val KEY_NAME = "key_rent_name"
        private const val KEY_TOKEN = "key_token"
        private const val KEY_AK = "key_ak"
        private const val KEY_PHONE = "key_phone"
        private const val KEY_HEAD_PIC = "key_head_pic"
        private const val KEY_USER_NAME = "key_user_name"
        private const val KEY_USER_ID = "key_user_id"

        private const val SP_NAME = "sp_user"

        @JvmStatic
        fun getInstance() = SingleHolder.getINSTANCE()
    }

    fun init(ctx: Context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        mCtx = ctx.applicationContext
    }

    fun getToken(): String? {
        // isEmpty covers both null and "", so while the cache is empty each call reads preferences
        // again; the other string getters follow the same pattern.
        if (TextUtils.isEmpty(mToken) && mCtx != null) {
            mToken = SharedPrefs(mCtx!!, SP_NAME).getString(KEY_TOKEN)
        }
        return mToken
    }

    fun getAK(): String? {
        if (TextUtils.isEmpty(mAK) && mCtx != null) {
            mAK = SharedPrefs(mCtx!!, SP_NAME).getString(KEY_AK)
        }
        return mAK
    }

    fun getRentName(): String? {
        if (TextUtils.isEmpty(mRentName) && mCtx != null) {
            mRentName = SharedPrefs(mCtx!!, SP_NAME).getString(KEY_NAME)
        }
        return mRentName
    }

    fun getPhone(): String? {
        if (TextUtils.isEmpty(mPhone) && mCtx != null) {
            mPhone = SharedPrefs(mCtx!!, SP_NAME).getString(KEY_PHONE)
        }
        return mPhone
    }

    fun getHeadPic(): String? {
        if (TextUtils.isEmpty(mHeadPic) && mCtx != null) {
            mHeadPic = SharedPrefs(mCtx!!, SP_NAME).getString(KEY_HEAD_PIC)
        }
        return mHeadPic
    }

    fun getUserName(): String? {
        if (TextUtils.isEmpty(mUserName) && mCtx != null) {
            mUserName = SharedPrefs(mCtx!!, SP_NAME).getString(KEY_USER_NAME)
        }
        return mUserName
    }

    fun getUserId(): Long? {
        // Null and 0 both count as unset, matching save, which stores 0 for a null id.
        if ((mUserId == null || mUserId == 0L) && mCtx != null) {
            mUserId = SharedPrefs(mCtx!!, SP_NAME).getLong(KEY_USER_ID)
        }
        return mUserId
    }

    fun save(user: FcUser) {
        mRentName = user.rentName
        mAK = user.accessKey
        mToken = user.token
        mPhone = user.phone
        mHeadPic = user.headPic
        mUserName = user.userName
        mUserId = user.userId

        // All seven values go into one editor and are committed together by apply.
        if (mCtx != null) {
            SharedPrefs(mCtx!!, SP_NAME).edit().let {
                it.putString(KEY_TOKEN, user.token)
                it.putString(KEY_AK, user.accessKey)
                it.putString(KEY_NAME, user.rentName)
                it.putString(KEY_USER_NAME, user.userName)
                it.putString(KEY_PHONE, user.phone)
                it.putString(KEY_HEAD_PIC, user.headPic)
                it.putLong(KEY_USER_ID, user.userId ?: 0L)
                it.apply()
            }
        }
    }

    /**
     * 清空用户数据、跳转登录界面（通过 EventBus 通知外层应用）、杀死所有已打开的 Activity
     */
    fun reToLogin() {
        if (mCtx != null) {
            // Only the string fields are cleared explicitly; userId keeps whatever FcUser starts
            // with and is saved as 0 if that is null.
            val user = FcUser()
            user.rentName = null
            user.token = null
            user.accessKey = null
            user.phone = null
            user.headPic = null
            user.userName = null
            save(user)
            if (mIsSdkModel) {
                // In SDK mode the host app handles navigation: an instance of the named class is
                // posted on EventBus. Any failure to load or create it is swallowed, so nothing is
                // posted.
                try {
                    val clazz = Class.forName("com.ixnevex.fc.live.android.sdk.a")
                    EventBus.getDefault().post(clazz.newInstance())
                } catch (e: Exception) {
                }
            } else {
                val actStack = ActivityStack.getInstance()
                val list = actStack.getActivities()
                val intent = Intent(mCtx!!, Class.forName("com.ixnevex.fc.user.ui.LoginActivity"))
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mCtx?.startActivity(intent)
                // The activities fetched before login was launched are finished, so going back
                // does not return to signed-in screens.
                for (activity in list) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * 是否启用 SDK 模式，默认为 false（非 SDK 模式）
     */
    fun enableSDKModel(mIsSdkModel: Boolean) {
        this.mIsSdkModel = mIsSdkModel
    }
}
